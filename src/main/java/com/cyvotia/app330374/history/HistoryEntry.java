/*
 * Holds a history entry's URL, title and position, with equality and hashing taken from the URL
 * alone, so entries sharing a URL match whatever their title or position.
 */
package com.cyvotia.app330374.history;

/**
 * History entry.
 * 
 */
public final class HistoryEntry {
    /**
     * Url.
     */
    public String url;

    public String title;

    public int position;

    /**
     * Returns the hashcode.
     * {@inheritDoc}
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null URL contributes 0, giving a hash of 31 * 1 + 0 = 31.
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        return result;
    }

    /**
     * Equals on URL.
     * {@inheritDoc}
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final HistoryEntry other = (HistoryEntry) obj;
        // Two entries whose URLs are both null count as equal.
        if (url == null) {
            if (other.url != null)
                return false;
        } else if (!url.equals(other.url))
            return false;
        return true;
    }
}
