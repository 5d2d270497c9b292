/*
 * Exposes a one-element array of attribute ids, so index 0 is backgroundAlpha.
 */
package com.cyvotia.app330374;

public final class ResourceIds {

    public static final int[] styleIds = {
            R.attr.backgroundAlpha
    };
}
