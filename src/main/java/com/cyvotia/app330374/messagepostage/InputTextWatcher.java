/*
 * Enables the submit button only while the message holds a non-whitespace character, so a blank
 * message cannot be sent with it.
 */
package com.cyvotia.app330374.messagepostage;

import android.text.Editable;
import android.text.TextWatcher;

final class InputTextWatcher implements TextWatcher {

	private MessagePostageActivity activity;
	
	InputTextWatcher(MessagePostageActivity activity) {
		this.activity = activity;
	}
	
	public final void afterTextChanged(Editable s) {
		final String text = s.toString();
		// For example, "   " trims to length 0 and disables the button, while " a " enables it.
		if (text == null || text.trim().length() == 0) {
			activity.submitButton.setEnabled(false);
		} else {
			activity.submitButton.setEnabled(true);
		}
	}

	/**
	 * Does nothing
	 */
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	/**
	 * Does nothing
	 */
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}
	
}
