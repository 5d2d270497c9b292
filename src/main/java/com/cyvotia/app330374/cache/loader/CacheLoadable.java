/*
 * Contract for a keyed cache item that is loaded in the background and tracks its int load result,
 * how many load attempts it has had and whether it is loaded.
 */
package com.cyvotia.app330374.cache.loader;

import android.content.Context;

import com.cyvotia.app330374.cache.Keyed;
import com.cyvotia.app330374.log.Logger;

public interface CacheLoadable extends Keyed {

	/**
	 * NOTE:  Called in a background thread
	 */
	public int load(Context context, Logger callback);
	
	public void setResult(int result);
	
	public int getResult();
	
	public int getAttempts();
	
	public void incrementAttempts();
	
	public boolean isLoaded();
}
