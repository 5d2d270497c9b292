/*
 * Click handler for the login outcome dialog's button; it only dismisses the dialog and does not
 * touch the activity.
 */
package com.cyvotia.app330374.login;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

    private LoginActivity activity;

    DismissListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
