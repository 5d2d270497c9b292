package com.cyvotia.app330374.filecache;

import android.content.Context;

import java.io.File;

/**
 * Implementations choose where cached files go for a given context.
 */
public interface CacheDirectoryProvider {
  /**
   * Retrieves a reference to the cache directory.
   * @param context Context for current Android application.
   * @return Cache directory.
   */
  public File getCacheDirectory(final Context context);
}
