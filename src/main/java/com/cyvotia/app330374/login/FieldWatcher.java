/*
 * Watches both login text fields and keeps the submit button enabled only while each field holds
 * non-blank text.
 */
package com.cyvotia.app330374.login;

import android.text.Editable;
import android.text.TextWatcher;

final class FieldWatcher implements TextWatcher {

    private LoginActivity activity;

    FieldWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String username = activity.usernameField.getText().toString();
        String password = activity.passwordField.getText().toString();

        // Runs after an edit to either field, so both are read afresh. Text made only of spaces
        // counts as empty: a username of "  " disables the button whatever the password.
        if (username == null || username.trim().length() == 0
                || password == null || password.trim().length() == 0) {
            activity.submitButton.setEnabled(false);
        } else {
            activity.submitButton.setEnabled(true);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {

    }
}
