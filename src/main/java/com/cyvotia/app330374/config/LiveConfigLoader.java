/*
 * Gets the config from one of three sources in order: a fresh downloaded copy, then a new
 * download, then the bundled asset. init must run before load, because load reads liveFile, and a
 * downloader must be set. A download goes to a .tmp file and replaces the live copy only after it
 * parses, so a download that fails to parse leaves the existing copy in place.
 */
package com.cyvotia.app330374.config;

import android.content.Context;

import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.net.Downloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

/**
 * Loads the app's config from the server and keeps the downloaded copy in the files directory.
 * The copy is reused while it is younger than the max life (-1: never stale); when a download or
 * its parsing fails, the bundled asset is used.
 */
public final class LiveConfigLoader extends ConfigLoader {
    private final String url;
    private Downloader downloader;
    private long maxLife = -1L;
    private File liveFile;

    public LiveConfigLoader(String asset, String baseUrl, int appId) {
        super(asset);
        this.url = baseUrl + "/config?app=" + appId;
    }

    public final void init(Context context) {
        liveFile = new File(context.getFilesDir(), "live_" + asset);
    }

    public final void setDownloader(Downloader downloader) {
        this.downloader = downloader;
    }

    public final void setMaxLife(long maxLife) {
        this.maxLife = maxLife;
    }

    @Override
    public final AppInfo load(Context context) throws IOException, JSONException {
        // Example: with maxLife 3600000, a copy modified two hours ago is stale and is downloaded
        // again, while -1 skips the age test entirely.
        if (liveFile.exists() && (maxLife == -1L || System.currentTimeMillis() - liveFile.lastModified() < maxLife)) {
            try {
                return parseFile(context, liveFile);
            } catch (JSONException e) {
                ErrorReporter.logException(e);
            }
        }

        File tmp = new File(liveFile.getPath() + ".tmp");
        int status;
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            status = downloader.download(url, out, null);
        } finally {
            // The stream is closed before the status is tested, so the tmp file is complete when
            // it is parsed.
            out.close();
        }

        // 0x01000000 marks a successful download, as in net/BaseDownloader.
        if ((status & 0x11000000) == 0x01000000) {
            try {
                AppInfo info = parseFile(context, tmp);
                // The old copy is deleted first and tmp then takes its name, so the next load
                // finds the new file.
                liveFile.delete();
                tmp.renameTo(liveFile);
                return info;
            } catch (JSONException e) {
                ErrorReporter.logException(e);
            }
        }
        // Reached on a failed status or a parse error. The bundled asset is the last source, and
        // its errors propagate to the caller.
        tmp.delete();
        ServiceModule.getLogger().warn("Live config not loaded [" + url + "], using " + asset);
        return super.load(context);
    }

    private AppInfo parseFile(Context context, File file) throws IOException, JSONException {
        InputStream is = new FileInputStream(file);
        try {
            return parse(context, is);
        } finally {
            is.close();
        }
    }
}
