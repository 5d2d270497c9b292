/*
 * Storage loader for cached feeds that points the loader at the file each CacheFeedRef names
 * itself, and reports that file as non-temporary.
 */
package com.cyvotia.app330374.feed.loader;

import android.content.Context;

import com.cyvotia.app330374.loader.Source;
import com.cyvotia.app330374.feed.cache.CacheFeedRef;
import com.cyvotia.app330374.net.Downloader;

import java.io.File;

public final class FeedCacheFileStorage extends FeedParser {
	/**
	 * The source must be a CacheFeedRef; any other type fails the cast.
	 */
	public final File resolveFile(Context context, Source source) {
		return ((CacheFeedRef) source).getFile(context);
	}

	public final boolean isTemporary() {
		return false;
	}

	public FeedCacheFileStorage(com.cyvotia.app330374.feed.FeedParser parser, Downloader downloader) {
		super(parser, downloader);
	}

}
