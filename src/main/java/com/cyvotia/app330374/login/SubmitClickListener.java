/*
 * Starts a login when the submit button is pressed. It shows the progress dialog, builds a
 * LoginTask from the current field text, and runs the task with a LoginResultListener that reports
 * back to the same activity.
 */
package com.cyvotia.app330374.login;

import android.view.View;

import com.cyvotia.app330374.util.Connectivity;

final class SubmitClickListener implements View.OnClickListener {

    final LoginActivity activity;

    SubmitClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        LoginResultListener resultListener = new LoginResultListener(this);

        activity.showDialog(0);

        String username = activity.usernameField.getText().toString();
        String password = activity.passwordField.getText().toString();

        LoginTask loginTask = new LoginTask(activity.url, username,
                password, resultListener);

        // The client is swapped in before execute so that the background request uses the
        // secure-login client.
        if (activity.encrypted) {
            loginTask.setHttpClient(Connectivity.createHttpClient());
        }

        loginTask.execute();
    }
}
