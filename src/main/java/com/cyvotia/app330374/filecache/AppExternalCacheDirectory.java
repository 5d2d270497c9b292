/*
 * Picks the cache directory once and keeps it in the inherited cacheDir field. It prefers the
 * context's per-application external cache, and uses the parent class's choice when storage is
 * unmounted, the context gives null, or mkdirs fails.
 */
package com.cyvotia.app330374.filecache;

import android.content.Context;

import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.util.StorageUtils;

import java.io.File;

/**
 * Uses the new per application folder on SD card.  This is the default way for file I/O.
 */
public final class AppExternalCacheDirectory extends ExternalStorageCacheDirectory {

  /** {@inheritDoc} */
  @Override
  public final File getCacheDirectory(final Context context) {
    if (this.cacheDir == null) {
      if (StorageUtils.isExternalStorageMounted()) {
        cacheDir = context.getExternalCacheDir();
        if (cacheDir != null && !cacheDir.exists()) {
          if (!cacheDir.mkdirs()) {
            ServiceModule.getLogger().warn("Failed to create cache path [" + cacheDir + "]");
            cacheDir = super.getCacheDirectory(context);
          }
        } else {
          // Reached when the directory is null or already exists; only the null case needs the
          // fallback.
          if (cacheDir == null) {
            cacheDir = super.getCacheDirectory(context);
          }
        }
      } else {
        cacheDir = super.getCacheDirectory(context);
      }
    }
    return this.cacheDir;
  }
}
