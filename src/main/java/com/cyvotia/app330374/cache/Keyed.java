package com.cyvotia.app330374.cache;

import android.content.Context;

/**
 * An entry a BaseCache holds under its key, with the file it keeps on disk.
 */
public interface Keyed {

	public Comparable getKey();

	public long getFileSize(Context context);

	public boolean deleteOnRemove(Context context, boolean removeFromFilesystem);

	public boolean saveSafely(Context context);

	public boolean loadSafely(Context context);
}
