/*
 * Holds the loadable, the logger callback and the context for one queued load. Only the
 * three-argument constructor sets them, and the no-argument constructor leaves all three null.
 */
package com.cyvotia.app330374.cache.loader;

import android.content.Context;

import com.cyvotia.app330374.log.Logger;

public final class LoadRequest {
	
	private Logger callback;
	private CacheLoadable loadable;
	private Context context;
	
	public LoadRequest() {
	}
	
	public LoadRequest(CacheLoadable loadable, Logger callback, Context context) {
		this();
		this.callback = callback;
		this.loadable = loadable;
		this.context = context;
	}
	
	public final Logger getCallback() {
		return callback;
	}

	public final CacheLoadable getLoadable() {
		return loadable;
	}

	public final Context getContext() {
		return context;
	}
	
	
}
