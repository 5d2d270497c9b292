package com.cyvotia.app330374.cache;

/**
 * Makes the entry for a key that is not in the cache yet.
 */
public interface EntryFactory {

	public Keyed createEntry(Comparable key);
}
