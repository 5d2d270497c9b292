package com.cyvotia.app330374.net;

import android.content.Context;

import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.log.MessageSink;
import com.cyvotia.app330374.module.ServiceModule;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Downloader that downloads a url by first trying to use the primary downloader
 * and using the secondary downloader if the primary one fails.
 * 
 */
public final class FallbackDownloader implements Downloader {
    private Downloader primary;

    private Downloader fallback;

    public FallbackDownloader(Downloader primary, Downloader fallback) {
        this.primary = primary;
        this.fallback = fallback;
    }

    /**
     * Downloads the given url. We first try the primary one, and when it
     * throws an exception or returns a failure status other than too large
     * or out of memory, we attempt to use the fallback.
     */
    public final int download(String url, OutputStream output,
            MessageSink sink) {

        // If primary throws, this generic failure stays in place and triggers the fallback.
        int status = 0x10000100;

        try {
            status = primary.download(url, output, sink);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }

        // Only failures trigger the fallback, except too large (0x10001010) and out of memory
        // (0x10000010), which are returned as they are.
        if ((status & 0x11000000) == 0x10000000
                && status != 0x10001010
                && status != 0x10000010) {

            ServiceModule
                    .getLogger()
                    .warn(
                            "Primary downloader ["
                                    + primary.getClass().getSimpleName()
                                    + "] failed, falling back to ["
                                    + fallback.getClass().getSimpleName() + "]");

            // The same output is passed on, emptied first (callers hand in a file stream) so bytes
            // the primary wrote before failing do not stay ahead of the fallback's. The fallback's
            // status is returned whatever it is, and its exceptions are not caught.
            if (output instanceof FileOutputStream) {
                try {
                    ((FileOutputStream) output).getChannel().truncate(0);
                } catch (IOException e) {
                    ErrorReporter.logException(e);
                    return status;
                }
            }
            status = fallback.download(url, output, sink);
        }

        return status;
    }
    
    public final DownloadResult fetch(String url, MessageSink sink) {
        DownloadResult result = new DownloadResult();
        // This stays the result if primary.fetch throws, which then causes the fallback to be
        // tried.
        result.status = 0x10000100;
        
        try {
            result = primary.fetch(url, sink);
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }

        if ((result.status & 0x11000000) == 0x10000000
                && result.status != 0x10001010
                && result.status != 0x10000010) {

            ServiceModule
                    .getLogger()
                    .warn(
                            "Primary downloader ["
                                    + primary.getClass().getSimpleName()
                                    + "] failed, falling back to ["
                                    + fallback.getClass().getSimpleName() + "]");

            // Any stream from the failed primary result is dropped here without being closed.
            result = fallback.fetch(url, sink);
        }

        return result;
    }

    /**
     * Both are initialized up front, even if the fallback is never used.
     */
    public final void init(Context context) {
        primary.init(context);
        fallback.init(context);
    }

    public final void release(Context context) {
        primary.release(context);
        fallback.release(context);
    }
}
