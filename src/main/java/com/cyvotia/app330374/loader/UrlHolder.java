/*
 * A Source that returns the URL string given to its constructor, unchanged.
 */
package com.cyvotia.app330374.loader;

public final class UrlHolder implements Source {
    private String url;

    public UrlHolder(String url) {
        this.url = url;
    }

    @Override
    public final String getUrl() {
        return this.url;
    }

}
