package com.cyvotia.app330374.login;

import android.content.Intent;

import com.cyvotia.app330374.Callback;
import com.cyvotia.app330374.activity.MainActivity;

/**
 * Receives LoginTask's outcome on the UI thread and drives LoginActivity through the click
 * listener that started the task.
 */
final class LoginResultListener implements Callback {

    private SubmitClickListener activity;

    LoginResultListener(SubmitClickListener activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess() {
        // Login succeeded: open the main screen and finish this one with no transition in either
        // direction.
        Intent mainActivityIntent = new Intent(activity.activity,
                MainActivity.class);
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.activity.startActivity(mainActivityIntent);
        activity.activity.finish();
        activity.activity.overridePendingTransition(0, 0);
    }

    @Override
    public final void onFailure(int errorCode) {

        // Only invalid credentials clear the password; the username is kept for retry.
        if (errorCode == 1) {
            activity.activity.passwordField.setText("");
        }

        // Must be set before showDialog(1), because onCreateDialog reads it to choose the message;
        // an earlier outcome dialog is dropped so that it is built again with this code.
        activity.activity.errorCode = errorCode;
        activity.activity.removeDialog(0);
        activity.activity.removeDialog(1);
        activity.activity.showDialog(1);
    }
}
