package com.cyvotia.app330374.messagepostage;

import android.content.DialogInterface;

/**
 * A <code>DismissClickListener</code> is responsible for dismissing an outcome dialog. An "outcome
 * dialog" notifies of either a successful attempt to send a message or of a failed attempt.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {

	private MessagePostageActivity activity;
	
	DismissClickListener(MessagePostageActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Only dismisses; SubmitCallback drops a failure dialog before the next one is shown.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
