/*
 * Mutable holder for the values MillennialAdProvider hands to the MMAdView constructor. Each field
 * uses same-name overloads as its getter and setter.
 */
package com.cyvotia.app330374.ads.millennial;

import java.util.Hashtable;

public final class MillennialAdRequest {
	private String apid;
	private String adType;
    /**
     * No setter exists, so this value stays -1.
     */
    private int refreshInterval = -1;
    private Hashtable metadata;
    /**
     * freeze only sets this flag, and the setters still change fields after it is set.
     */
    private boolean frozen = false;

    public String apid() {
        return apid;
    }

    public void apid(String apid) {
        this.apid = apid;
    }

    public String adType() {
        return adType;
    }

    public void adType(String adType) {
        this.adType = adType;
    }

    public int refreshInterval() {
        return refreshInterval;
    }

    public Hashtable metadata() {
        return metadata;
    }

    public void metadata(Hashtable metadata) {
        this.metadata = metadata;
    }

    /**
     * Tells whether or not this request is frozen.
     *
     * @return True if this request is frozen.
     */
    public boolean isFrozen() {
        return frozen;
    }

    /**
     * Freezes this request.
     */
    public void freeze() {
        this.frozen = true;
    }

}
