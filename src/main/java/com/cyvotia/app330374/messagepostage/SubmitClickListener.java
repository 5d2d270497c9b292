/*
 * Starts a submission on a tap: it shows the progress dialog, then runs a MessageSubmitTask with
 * the activity's URL, current text and attachment, and SubmitCallback turns the result into dialog
 * changes.
 */
package com.cyvotia.app330374.messagepostage;

import android.view.View;

import com.cyvotia.app330374.util.Connectivity;

final class SubmitClickListener implements View.OnClickListener {

	final MessagePostageActivity activity;
	
	SubmitClickListener(MessagePostageActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {

		SubmitCallback callback = new SubmitCallback(this);
		
		// Display the progress dialog
		activity.showDialog(MessagePostageActivity.PROGRESS_DIALOG);
		
		// Try to send the message
		MessageSubmitTask task = new MessageSubmitTask(
				activity.targetUrl, 
				activity.messageEditor.getText().toString(), 
				activity.attachmentFile, 
				callback
			);
		// With extra data enabled, the client from Connectivity.createHttpClient replaces the
		// task's default, and it has to be set before execute.
		if (activity.extraDataEnabled) {
			task.setHttpClient(Connectivity.createHttpClient());
		}
		task.execute();
	}
	
}
