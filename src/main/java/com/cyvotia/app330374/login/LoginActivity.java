/*
 * Shows the login form for a URL passed in an Intent extra. FieldWatcher enables the submit button
 * and SubmitClickListener starts the login. The package-private fields are shared state: the
 * listeners read the text fields, the URL and the secure-login flag, and the result callback
 * writes errorCode before showing dialog 1. Dialog 0 is the blocking progress indicator, and
 * dialog 1 reports the failure that errorCode selects.
 */
package com.cyvotia.app330374.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app330374.R;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.activity.BaseActivity;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity {

    String url;
    boolean encrypted;
    EditText usernameField;
    EditText passwordField;
    Button submitButton;
    int errorCode;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A null bundle means a fresh start, so the URL must come from the Intent; on recreation
        // it comes from the value saved in onSaveInstanceState.
        if (bundle == null) {
            Intent intent = getIntent();
            if (intent
                    .hasExtra("com.cyvotia.app330374.UiExtra.URL")) {
                url = intent
                        .getStringExtra("com.cyvotia.app330374.UiExtra.URL");
            } else {
                throw new InvalidParameterException();
            }
        } else {
            url = bundle
                    .getString("com.cyvotia.app330374.UiExtra.URL");
        }

        // A blank URL from either source is rejected the same way as a missing extra, before any
        // view is set up.
        if (url != null && url.trim().length() > 0) {

            // Read once per creation; SubmitClickListener uses it to decide whether to swap in the
            // client from Connectivity.
            encrypted = SystemManager.getInstance().getConfiguration().getConfig()
                    .isSecureLogin();
            setContentView(R.layout.login_activity);
            usernameField = (EditText) findViewById(R.id.login_activity_username_field);
            passwordField = (EditText) findViewById(R.id.login_activity_password_field);
            submitButton = (Button) findViewById(R.id.login_activity_submission_button);
            // One watcher serves both fields because afterTextChanged re-reads both of them each
            // time.
            FieldWatcher fieldWatcher = new FieldWatcher(this);
            usernameField.addTextChangedListener(fieldWatcher);
            passwordField.addTextChangedListener(fieldWatcher);
            submitButton.setOnClickListener(new SubmitClickListener(this));
        } else {
            throw new InvalidParameterException();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("com.cyvotia.app330374.UiExtra.URL", url);
    }

    /**
     * A managed dialog is built here only when it is first shown and is reused afterwards, so the
     * outcome message reflects errorCode as it was at build time.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {
            case 0:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog
                        .setMessage(getString(R.string.login_activity_progress_dialog_notification));
                // Not cancelable, so it stays up until the login callback removes it.
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                break;

            case 1:
                AlertDialog.Builder outcomeDialogBuilder = new AlertDialog.Builder(
                        this);
                outcomeDialogBuilder.setCancelable(false);

                String message = null;

                // The codes come from LoginTask: 1 is rejected credentials, 2 a bad server reply,
                // 3 an SSL failure and 4 another network failure; any other value gets the general
                // message.
                switch (errorCode) {
                    case 1:
                        message = getString(
                                R.string.login_activity_invalid_credentials_error_notification);
                        break;

                    case 2:
                        message = getString(
                                R.string.login_activity_server_error_notification);
                        break;

                    case 3:
                        message = getString(
                                R.string.login_activity_secure_connection_error_notification);
                        break;

                    case 4:
                        message = getString(
                                R.string.login_activity_network_error_notification);
                        break;

                    default:
                        message = getString(R.string.login_activity_general_error_notification);
                        break;
                }

                // The single button only dismisses the dialog, so the form stays open for another
                // attempt.
                outcomeDialogBuilder.setMessage(message)
                        .setNeutralButton(
                                getString(R.string.outcome_dialog_single_button_caption),
                                new DismissListener(this));
                dialog = outcomeDialogBuilder.create();
                break;

            default:
                break;
        }

        return dialog;
    }

}
