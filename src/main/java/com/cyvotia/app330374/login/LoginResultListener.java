package com.cyvotia.app330374.login;

import android.content.Intent;

import com.cyvotia.app330374.Callback;
import com.cyvotia.app330374.activity.MainActivity;

/**
 * Receives LoginTask's outcome on the UI thread and drives LoginActivity through the click
 * listener that started the task.
 */
final class LoginResultListener implements Callback {

    private SubmitClickListener listener;

    LoginResultListener(SubmitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess() {
        // Login succeeded: open the main screen and finish this one with no transition in either
        // direction.
        Intent mainActivityIntent = new Intent(listener.activity,
                MainActivity.class);
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        listener.activity.startActivity(mainActivityIntent);
        listener.activity.finish();
        listener.activity.overridePendingTransition(0, 0);
    }

    @Override
    public final void onFailure(int errorCode) {

        // Only invalid credentials clear the password; the username is kept for retry.
        if (errorCode == 1) {
            listener.activity.passwordField.setText("");
        }

        // Must be set before showDialog(1), because onCreateDialog reads it to choose the message;
        // an earlier outcome dialog is dropped so that it is built again with this code.
        listener.activity.errorCode = errorCode;
        listener.activity.removeDialog(0);
        listener.activity.removeDialog(1);
        listener.activity.showDialog(1);
    }
}
