/*
 * Picks how the external cache directory is found, based on platform level. Versions newer than
 * ECLAIR_MR1 get AppExternalCacheDirectory, and older ones get ExternalStorageCacheDirectory. The
 * choice is made at start and cleared on release, so getCompat returns null before start and after
 * stop.
 */
package com.cyvotia.app330374.module;

import android.content.Context;
import android.os.Build;

import com.cyvotia.app330374.filecache.AppExternalCacheDirectory;
import com.cyvotia.app330374.filecache.CacheDirectoryProvider;
import com.cyvotia.app330374.filecache.ExternalStorageCacheDirectory;

public final class ApiCompatModule extends Module {
    private CacheDirectoryProvider compat;

    @Override
    protected final boolean init(Context context) {
        if (compat == null) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                compat = new AppExternalCacheDirectory();
            } else {
                compat = new ExternalStorageCacheDirectory();
            }
        }
        return true;
    }

    @Override
    protected final void release(Context context) {
        compat = null;
    }

    public final CacheDirectoryProvider getCompat() {
        return compat;
    }
}
