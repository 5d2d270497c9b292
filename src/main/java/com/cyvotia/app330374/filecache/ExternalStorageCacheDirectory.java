/*
 * Builds a cache path under the external storage root as Android/data, then the package name, then
 * cache. It creates that path if it is absent and keeps it in cacheDir, the field the subclass
 * also fills. When storage is unmounted or mkdirs fails, the parent CacheDirectory's choice is
 * used instead. Once the field is set, it is returned without checking again.
 */
package com.cyvotia.app330374.filecache;

import android.content.Context;
import android.os.Environment;

import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.util.StorageUtils;

import java.io.File;

/** Uses a folder under "Android/data" on the SD card. */
public class ExternalStorageCacheDirectory extends CacheDirectory {
  /** Cache directory. */
  protected File cacheDir = null;

  /** {@inheritDoc} */
  @Override
  public File getCacheDirectory(final Context context) {
    if (this.cacheDir == null) {
      if (StorageUtils.isExternalStorageMounted()) {
        cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" +
                context.getPackageName() + "/cache/");
        if (!cacheDir.exists()) {
          if (!cacheDir.mkdirs()) {
            ServiceModule.getLogger().warn("Failed to create cache path [" + cacheDir + "]");
            cacheDir = super.getCacheDirectory(context);          }
        }
      } else {
        cacheDir = super.getCacheDirectory(context);
      }
    }
    return this.cacheDir;
  }
}
