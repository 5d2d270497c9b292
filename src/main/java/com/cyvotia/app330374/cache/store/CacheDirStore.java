/*
 * A FileStore that keeps its one named file in the cache directory returned by SystemManager's
 * getApiCompat().getCompat().
 */
package com.cyvotia.app330374.cache.store;

import android.content.Context;

import com.cyvotia.app330374.SystemManager;

import java.io.File;

public final class CacheDirStore extends FileStore {
	
	public CacheDirStore(String fileName) {
		super(fileName);
	}

	@Override
	public final File getDirectory(Context context) {
		return SystemManager.getInstance().getApiCompat().getCompat().getCacheDirectory(context);
	}

}
