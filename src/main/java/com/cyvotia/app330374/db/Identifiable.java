package com.cyvotia.app330374.db;

/**
 * EntityDiffer casts every incoming item to this type, so incoming collections must hold only
 * Identifiable items.
 */
public interface Identifiable
{

    /**
     * Return an object that allows use of a contains() method from objects
     * that are internal java structures (like booleans, numbers or java.util.
     * Date) or implement equals() and hashCode() methods.
     */
    public abstract Object getIdentifier();
}
