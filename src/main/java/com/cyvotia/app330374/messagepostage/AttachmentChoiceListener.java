/*
 * Starts the image source picked in the attachment dialog, either a gallery pick or a camera
 * capture, for a result that MessagePostageActivity.onActivityResult turns into the attachment
 * file.
 */
package com.cyvotia.app330374.messagepostage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

final class AttachmentChoiceListener implements DialogInterface.OnClickListener {

	private CharSequence[] choiceNames;
	
	private String galleryItemName;
	
	private MessagePostageActivity activity;
	
	AttachmentChoiceListener(MessagePostageActivity activity,CharSequence[] choiceNames, String galleryItemName) {
		this.activity = activity;
		this.choiceNames = choiceNames;
		this.galleryItemName = galleryItemName;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		// The choice is matched by its label, not its position, so galleryItemName must equal the
		// gallery entry in choiceNames; any other entry starts the camera.
		if (choiceNames[which].equals(galleryItemName)) {
			Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			activity.startActivityForResult(galleryIntent, MessagePostageActivity.GALLERY_PHOTO_INTENT);
		} else {
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes into the activity's cameraPictureFile, which onActivityResult
			// later adopts as the attachment.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.cameraPictureFile));
			activity.startActivityForResult(cameraIntent, MessagePostageActivity.CAMERA_PHOTO_INTENT);
		}
	}
	
}
