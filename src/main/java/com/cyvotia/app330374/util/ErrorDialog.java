package com.cyvotia.app330374.util;

import android.app.AlertDialog;
import android.content.Context;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.error.ErrorReporter;

/**
 * 
 * Utility class for showing errors in a dialog
 *
 */
public final class ErrorDialog {

    /**
     * Description: shows an error alert; failures while showing it are reported instead of thrown
     * 
     * Params: 
     *      0 - the context that the alert is being shown in
     *      1 - the message that you want to show to your user 
     */
    public static final void showError(Context context, CharSequence msg) {
        // Any failure while building or showing the dialog, such as a context that cannot show
        // windows, is reported and not rethrown.
        try {
            //build the error dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // setCancelable(false) keeps the back key from closing the dialog; the OK button,
            // through DismissListener, closes it.
            builder.setMessage(msg).setTitle("Error").setIcon(R.drawable.error).setCancelable(false).setPositiveButton("OK", new DismissListener());
            //show the error message
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }

    }
}
