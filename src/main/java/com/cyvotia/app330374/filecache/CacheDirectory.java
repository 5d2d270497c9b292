package com.cyvotia.app330374.filecache;

import android.content.Context;

import java.io.File;

/** Uses the application's internal cache directory; the fallback of the other directories. */
public class CacheDirectory implements CacheDirectoryProvider {

  /** {@inheritDoc} */
  @Override
  public File getCacheDirectory(final Context context) {
    return context.getCacheDir();
  }
}
