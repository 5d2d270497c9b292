/*
 * Opens the attachment source dialog, which MessagePostageActivity.onCreateDialog builds, when the
 * attachment button is tapped.
 */
package com.cyvotia.app330374.messagepostage;

import android.view.View;

final class AttachmentClickListener implements View.OnClickListener {

	private MessagePostageActivity activity;
	
	AttachmentClickListener(MessagePostageActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		activity.showDialog(MessagePostageActivity.ATTACHMENT_DIALOG);
	}

}
