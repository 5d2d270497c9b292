/*
 * Accepts text contents through a single write method.
 */
package com.cyvotia.app330374.log;

public interface MessageSink {
    public void write(String contents);
}
