package com.cyvotia.app330374.loader;

/**
 * Status of the download and parsing. The Initial status is defined in the creation process.
 */
public interface Status {
    /**
     * Holds a bit set; FileDataLoader.load tests bits 0x10000000 and 0x01000000 to decide whether
     * to parse.
     */
    int getStatus();

    void setStatus(int status);
}
