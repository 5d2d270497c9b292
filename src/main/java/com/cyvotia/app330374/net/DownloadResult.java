package com.cyvotia.app330374.net;

import java.io.InputStream;

/**
 * The result from a fetch method. It contains a stream and the length
 * and a status code (same as from the <code>Downloader</code> interface).
 * 
 */
public final class DownloadResult {
    /**
     * Status code.
     */
    public int status;
    
    /**
     * Length in bytes or -1 if not known. Maximum length is <code>Long.MAX_VALUE</code>
     */
    public long length = -1;
    
    /**
     * Stream or <code>null</code>.
     */
    public InputStream stream;
}
