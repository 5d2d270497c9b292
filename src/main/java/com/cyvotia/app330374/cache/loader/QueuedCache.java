/*
 * A cache whose loadItem either queues a background load for a stored CacheLoadable or reports the
 * item's existing result to the callback. init must run before loadItem, because it creates and
 * starts the LoadTaskQueue that loadItem uses.
 */
package com.cyvotia.app330374.cache.loader;

import android.content.Context;

import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.cache.BaseCache;
import com.cyvotia.app330374.log.Logger;

public class QueuedCache extends BaseCache  {
	
	private LoadTaskQueue queue;
	
	private int maxAttempts = 5;
	
	public QueuedCache(Context context, int initialCapacity, int maxCapacity) {
		super(context, initialCapacity, maxCapacity);
	}

	@Override
	public void init(Context context) {
		super.init(context);
	    queue = new LoadTaskQueue();
	    queue.start();
	}
	
	/**
	 * Only the running load is cancelled; requests already queued stay queued.
	 */
	public final void clear() {
		if (queue != null) {
			queue.cancelCurrent();
		}
	}

	public final void loadItem(Comparable key, Logger callback) {
		// The stored value must be a CacheLoadable, otherwise the cast throws ClassCastException.
		CacheLoadable loadable = (CacheLoadable) super.get(key);
		if (loadable != null) {
			int result = loadable.getResult();
			boolean needsRefresh = shouldForceLoad()
				|| (loadable.getResult() & 0x11000000) == 0x01000000;
			
			// An item is refreshed when forced, when its result masked with 0x11000000 equals
			// 0x01000000, or otherwise while its attempts do not exceed maxAttempts. With the
			// default of 5, an item with 6 attempts just gets its stored result reported. A
			// maxAttempts of 0 or less removes the cap.
			if (! needsRefresh) {
				if (maxAttempts > 0 && loadable.getAttempts() > maxAttempts) {
					needsRefresh = false;
					ServiceModule.getLogger().info("Max attempts for [" + key + "] of [" + maxAttempts + "] exceeded");
				} else {
					needsRefresh = true;
				}
			}
			
			if (needsRefresh) {
				// An already loaded item is not queued; the callback receives 0x01000010 on both
				// methods.
				if (loadable.isLoaded()) {
					callback.logValue(loadable, 0x01000010);
					callback.logMessage(loadable, 0x01000010);
				} else {
					// Attempts are counted when a load is queued, not when it finishes.
					loadable.incrementAttempts();
					// If the worker loop has ended, start builds a new worker before the request
					// is added.
					if (queue.isFinished()) {
						ServiceModule.getLogger().error("CacheableLoadDataTaskQueue is dead!  Restarting");
						queue.start();
					}
					queue.enqueue(new LoadRequest(loadable, callback, context));
				}
			} else {
				callback.logValue(loadable, result);
				callback.logMessage(loadable, result);
			}
		} else {
			// An unknown key is reported with a null loadable and the code 0x10000001.
			callback.logValue(null, 0x10000001);
			callback.logMessage(null, 0x10000001);
		}
	}

	protected boolean shouldForceLoad() {
		return false;
	}

	public final void setMaxAttempts(int maxAttempts) {
		this.maxAttempts = maxAttempts;
	}
	
}
