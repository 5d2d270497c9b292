/*
 * Storage loader that places each downloaded feed in the platform cache directory, under a name
 * derived from its URL, and marks those files as temporary.
 */
package com.cyvotia.app330374.feed.loader;

import android.content.Context;

import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.loader.Source;
import com.cyvotia.app330374.loader.UrlHolder;
import com.cyvotia.app330374.net.Downloader;
import com.cyvotia.app330374.util.Md5Utils;

import java.io.File;

public final class FeedFileStorage extends FeedParser {
	/**
	 * The MD5 hex of the URL gives a fixed-length, filesystem-safe file name, so the same URL
	 * always resolves to the same file. The source must be a UrlHolder.
	 */
	public final File resolveFile(Context context, Source source) {
		UrlHolder ref = (UrlHolder) source;
		
		File dir = SystemManager.getInstance().getApiCompat().getCompat().getCacheDirectory(context);
		String fileName = Md5Utils.md5Hex(ref.getUrl());
		
		return new File(dir.getAbsolutePath() + System.getProperty("file.separator") + fileName);
	}

	public FeedFileStorage(com.cyvotia.app330374.feed.FeedParser parser, Downloader downloader) {
		super(parser, downloader);
	}

	public final boolean isTemporary() {
		return true;
	}

}
