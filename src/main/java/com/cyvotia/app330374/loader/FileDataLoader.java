/*
 * Downloads the data at a Source's URL into a file, then parses that file and reports the outcome
 * through a Status. Subclasses choose the status object, the target file, whether the file is
 * temporary, and how it is parsed. load calls createStatus, then resolveFile, then the Downloader,
 * then parse, and checks isTemporary last. The Downloader's return value becomes the status code.
 * A masked check of that code decides whether the file is deleted or parsed, and a parse failure
 * overwrites the code.
 */
package com.cyvotia.app330374.loader;

import android.content.Context;

import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.log.Logger;
import com.cyvotia.app330374.net.Downloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public abstract class FileDataLoader {
    private Downloader provider;

    public FileDataLoader(Downloader provider) {
        this.provider = provider;
    }

    /**
     * A missing file or a parse failure never throws from here; it is logged and folded into the
     * returned status. Exceptions of other kinds still propagate, but the outer finally block
     * removes a temporary file first.
     */
    public final Status load(Context context, Source source, Logger l) {
        String url = source.getUrl();
        Status st = this.createStatus();
        // Declared outside the try blocks so the cleanup code can reach it; it stays null if
        // resolveFile throws.
        File resolvedFile = null;
        try {
            FileOutputStream out = null;
            try {
                resolvedFile = this.resolveFile(context, source);
                ServiceModule.getLogger().debug(
                        "Writing data to " + resolvedFile.getAbsolutePath());
                out = new FileOutputStream(resolvedFile);
                st.setStatus(this.provider.download(url, out, l));
                ServiceModule.getLogger().debug(
                        "Data written to " + resolvedFile.getAbsolutePath());
            } catch (FileNotFoundException e) {
                ErrorReporter.logException(e);
                // 0x10000011 keeps the 0x10000000 bit set, so the check below
                // removes the file instead of parsing it.
                st.setStatus(0x10000011);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        ErrorReporter.logException(e);
                    }
                }
            }
            // parse data only when the downloaded bit is set and the error bit is clear
            if ((st.getStatus() & 0x11000000) != 0x01000000) {
                // For example 0x10000011 & 0x11000000 is 0x10000000, not 0x01000000, so the file
                // is deleted; an untouched initial 0x10000000 from DefaultStatus would also land
                // here.
                ServiceModule
                        .getLogger().warn("Removing file due to error");
                if (resolvedFile != null) {
                    if (resolvedFile.exists()) {
                        resolvedFile.delete();
                    }
                }
            } else {
                FileInputStream fs = null;
                try {
                    fs = new FileInputStream(resolvedFile);
                    // parse gets the same Status so it can update it; a file reaching this branch
                    // was written by the download, so resolvedFile is non-null here.
                    this.parse(st, source, fs);
                } catch (SAXException e) {
                    st.setStatus(0x10000111);
                    ErrorReporter.logException(e);
                } catch (DOMException e) {
                    st.setStatus(0x10000111);
                    ErrorReporter.logException(e);
                } catch (ParserConfigurationException e) {
                    st.setStatus(0x10001011);
                    ErrorReporter.logException(e);
                } catch (Exception e) {
                    ErrorReporter.logError("Connection failure " + source.getUrl(), e);
                    st.setStatus(0x10000011);
                } finally {
                    if (fs != null) {
                        try {
                            fs.close();
                        } catch (IOException e) {
                            ErrorReporter.logException(e);
                        }
                    }
                }

            }

        } finally {
            // Runs whether loading succeeded or not, so a temporary file is removed only after
            // parsing has finished reading it.
            if (this.isTemporary()) {
                if (resolvedFile != null && resolvedFile.exists()) {
                    ServiceModule.getLogger().info(
                            "Removing temp file after downlaod");
                    resolvedFile.delete();
                }
            }
        }
        return st;
    }

    public abstract Status createStatus();

    public abstract File resolveFile(Context context, Source source);

    public abstract boolean isTemporary();

    public abstract void parse(Status status, Source source, InputStream stream)
            throws IOException, ParserConfigurationException, SAXException;


}
