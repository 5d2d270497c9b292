package com.cyvotia.app330374.db;

/**
 * Filled by EntityDiffer.diff(). processed counts incoming items plus deleted items.
 */
public final class DiffResult
{
    /**
     * Number of records actually added.
     */
    public int added;
    
    /**
     * Number of records actually removed.
     */
    public int removed;
    
    /**
     * Number of items processed so far.
     */
    public int processed;
}
