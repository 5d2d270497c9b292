/*
 * Extends MessageSink with logging of messages, values and exceptions, each tagged with a message
 * type.
 */
package com.cyvotia.app330374.log;

public interface Logger extends MessageSink {

    public void logMessage(Object entity, Integer messageType);

    public void logValue(Object entity, Integer messageType);

    public void logException(Exception error, Integer messageType);
}
