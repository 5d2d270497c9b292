package com.cyvotia.app330374.util;

import android.content.DialogInterface;

/**
 * Click handler that dismisses the dialog it belongs to.
 */
final class DismissListener implements DialogInterface.OnClickListener {

    private Marker owner = null;

    /**
     * Dismiss the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Dismisses whichever button fired; the which value is ignored.
        dialog.dismiss();
    }

}
