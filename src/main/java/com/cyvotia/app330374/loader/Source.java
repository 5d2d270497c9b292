/*
 * Supplies the URL that FileDataLoader.load downloads from.
 */
package com.cyvotia.app330374.loader;

public interface Source {
    String getUrl();
}
