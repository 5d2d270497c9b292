package com.cyvotia.app330374.db;

import com.cyvotia.app330374.log.MessageSink;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Syncs stored items with an incoming set. Subclasses supply the storage queries and writes;
 * diff() decides what to add and what to remove.
 */
public abstract class EntityDiffer
{
    /**
     * Return a collection of all items currently loaded out of a persistent 
     * storage.
     */
    public abstract Collection getStoredItems();
    
    /**
     * Return a subset of the current items which match incoming items.
     */
    public abstract Collection getMatchingItems(Collection items);
    
    /**
     * Add a collection of items to a persistent storage.
     */
    public abstract int addItems(Collection items);

    /**
     * Delete a collection of items from a persistent storage.
     */
    public abstract int removeItems(Collection items);

    /**
     * Compare current in-storage items with a set of incoming items and return
     * a <code>DiffResult</code> object that describes what modification should
     * be done on current data to make it up to date. 
     */
    public final DiffResult diff(Collection incoming, MessageSink messageSink)
    {
        DiffResult result = new DiffResult();
        
        // create a collection of current stored items
        // (existing items are excluded from current list)
        Collection itemsToMatch = getMatchingItems(incoming);
        // Must be non-null and mutable: size() is called on it and removeAll changes it.
        Collection storedItems = getStoredItems();
        
        if (storedItems != null && itemsToMatch != null)
        {
            // What remains in storedItems has no incoming match and is deleted below. removeAll
            // relies on equals() between stored and matching elements.
            storedItems.removeAll(itemsToMatch);
        }        
        
        // Progress total. For example, 3 stored leftovers plus 5 incoming gives 8 steps, so each
        // step adds 12.5%.
        int actionsCount = storedItems.size() + incoming.size();
        
        List toStore = new LinkedList();
        List toRemove = new LinkedList();
        
        // With no matches at all, every incoming item is treated as new.
        if (itemsToMatch != null && itemsToMatch.size() > 0)
        {
            for (Iterator i = incoming.iterator(); i.hasNext(); )
            {
                Identifiable item = (Identifiable) i.next();
                
                Object identifier = item.getIdentifier();
                // Matches are looked up by identifier, so getMatchingItems() must hold
                // identifiers, and it must be mutable.
                if (!itemsToMatch.contains(identifier))
                {
                    toStore.add(item);
                }
                
                // remove item that has been validated from the collection
                itemsToMatch.remove(identifier);
                
                result.processed++;
                reportProgress(result, messageSink, actionsCount);
            }
            
            // clear validated items set
            itemsToMatch.clear();
        }
        else
        {
            // if matching items set was empty store all of them
            for (Iterator i = incoming.iterator(); i.hasNext(); )
            {
                Identifiable item = (Identifiable) i.next();
                toStore.add(item);
                
                result.processed++;
                reportProgress(result, messageSink, actionsCount);
            }
        }

        // collect items to delete from store
        if (storedItems.size() > 0)
        {
            // Every stored item left after removeAll is queued for deletion.
            for (Iterator i = storedItems.iterator(); i.hasNext(); )
            {
                toRemove.add(i.next());

                result.processed++;
                reportProgress(result, messageSink, actionsCount);
            }
        }
        
        // do storage modification
        if (toStore.size() > 0)
        {
            // added and removed hold the counts returned by the subclass, not the list sizes. They
            // stay 0 when a list is empty.
            result.added = addItems(toStore);
        }
        
        if (toRemove.size() > 0)
        {
            result.removed = removeItems(toRemove);
        }

        return result;
    }
    
    /**
     * Posts "Updating...N%" per step, rounded to a whole percent. For example, 1 of 3 gives 33%
     * and 2 of 3 gives 67%.
     */
    private static void reportProgress(DiffResult result, MessageSink messageSink, int total)
    {
        if (messageSink != null)
        {
            int percentage = 
                Math.round((float) result.processed / total * 100);
            
            messageSink.write("Updating..." + String.valueOf(percentage) + "%");
        }
    }
}
