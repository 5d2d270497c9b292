package com.cyvotia.app330374.net;

import android.content.Context;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.log.MessageSink;
import com.cyvotia.app330374.module.ServiceModule;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Utility functions for downloader implementations.
 * 
 */
public abstract class BaseDownloader implements Downloader {
    protected Context context;
    
    // Default maximum size is 5MB
    private long maxSize = 5 * 1024 * 1024;

    private int bufferSize = 4 * 1024;
    
    private final NumberFormat percentFormat = new DecimalFormat("##0");

    private final NumberFormat sizeFormat = new DecimalFormat("##,##0KB");

    public BaseDownloader(Context context) {
        this.context = context;
    }

    /**
     * Downloads the given url to the target output stream.
     * @param url url
     * @param output output stream to write to
     * @param sink message sink
     * @return status code
     */
    public final int download(String url, OutputStream output,
            MessageSink sink) {

        // Every path out of the loop or the catch reassigns this value.
        int status = 0x10000011;
        InputStream in = null;

        try {
            DownloadResult result = fetch(url, sink);
            
            // 0x01000000 marks success, 0x10000000 marks failure
            if ((result.status & 0x11000000) != 0x01000000) {
                if (sink != null) {
                    sink.write(context.getString(R.string.net_error));
                }
                
                return result.status;
            }
            
            in = result.stream;
            
            if (sink != null) {
                sink.write(context.getString(R.string.net_downloading));
            }
            
            // The buffer matches the read array, so one read moves at most 4096 bytes.
            BufferedInputStream bin = new BufferedInputStream(in, bufferSize);
            
            byte[] b = new byte[bufferSize];
            long size = 0;
            long expected = result.length;

            while (true) {
                int s = bin.read(b, 0, b.length);
                
                if (s > 0) {
                    ServiceModule.getLogger().debug("Read [" + s + "] bytes");
                    size += s;
                    
                    if (sink != null) {
                        // A length of zero or less means unknown, so kilobytes are shown instead:
                        // 2048 of 8192 bytes gives "25%", and 1536000 bytes of unknown length
                        // gives "1,500KB".
                        if (expected > 0) {
                            sink.write(context.getString(R.string.net_downloading)
                                + percentFormat.format(size / (float) expected * 100) + "%");
                        } else {
                            sink.write(context.getString(R.string.net_downloading)
                                + sizeFormat.format(size / 1024f));
                        }
                    }
                    
                    // The check comes before the write, so the chunk that crosses the limit is
                    // dropped and output holds at most maxSize bytes. A limit of zero or less
                    // disables the check.
                    if (getMaxSize() > 0 && size > getMaxSize()) {
                        status = 0x10001010; // too large
                        break;
                    } else {
                        ServiceModule.getLogger().debug("Writing [" + s + "] bytes");
                        output.write(b, 0, s);
                    }
                }
                
                // Only end of stream (-1) yields the ok status.
                if (s < 0) {
                    status = 0x01000001; // ok
                    break;
                }

            }

            // This also runs after a too-large break, so the partial data already written is
            // flushed.
            output.flush();
        } catch (IOException e) {
            ErrorReporter.logException(e);
            status = 0x10000011; // connection failure
        } finally {
            // download() is where the fetched stream gets closed. A close failure is logged and
            // does not change the status.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    ErrorReporter.logException(e);
                }
            }
        }

        return status;
    }

    /**
     * Implementations return the stream open and set a status carrying the success or failure
     * marker bit.
     */
    public abstract DownloadResult fetch(String url, MessageSink sink);

   /**
    * Returns the maximum size this downloader is willing to accept in bytes.
    * Defaults to 5MB (5 * 1024 * 1024)
    * A value of zero or less disables the check while streaming
    * @return the maximum size this downloader is willing to accept in bytes
    */
    public final long getMaxSize() {
       return maxSize;    
   }

    /**
     * Sets the maximum size this downloader is willing to accept.
     * @param maxsize the maxsize in bytes to set
     */
    public final void setMaxSize(long maxsize) {
        this.maxSize = maxsize;
    }
}
