package com.cyvotia.app330374.history;

import java.util.Stack;

/**
 * Browsing history, limited in size.
 * 
 */
public final class History {
    private HistoryEntry current;

    private int maxSize = 10;
    
    private final HistoryEntry root = new HistoryEntry();

    private Stack stack = new Stack();

    /**
     * Makes a new current entry, pushing the previous current one on the stack.
     * @param url url
     * @param title title
     * @param position position
     * @return history entry
     */
    public HistoryEntry push(String url, String title, int position) {
        // Trimming happens before pushing, so the stack plus current never exceeds maxSize. The
        // oldest entries go first: with 9 stacked plus a current one, one is dropped, giving 9
        // stacked plus the new current.
        while (this.stack.size() + (this.current == null ? 0 : 1) >= this.maxSize) {
            this.stack.remove(this.stack.firstElement());
        }

        HistoryEntry e = new HistoryEntry();
        e.url = url;
        e.position = position;
        e.title = title;
        
        if (this.current != null) {
            this.stack.add(this.current);
        }

        this.current = e;

        return e;
    }
    
    /**
     * The current entry is replaced by the previous one and discarded. When the stack is empty,
     * null is returned and current is kept.
     */
    public HistoryEntry pop() {
        if (this.stack.size() == 0) {
            return null;
        } else {
            current = (HistoryEntry) this.stack.pop();

            return this.current;
        }
    }
}
