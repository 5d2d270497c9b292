/*
 * Converts dp to pixels by multiplying by display density and truncating, e.g. 10 dp at 1.5 gives
 * 15.
 */
package com.cyvotia.app330374.util;

import com.cyvotia.app330374.SystemManager;

public final class DensityUtils {

    public static int dpToPx(int dp) {
        // Zero returns at once without reading display metrics.
        return (dp != 0) ? (int) (dp * SystemManager.getInstance().getSettings().getDisplayMetrics().density) : dp;
    }

}
