/*
 * A FilePersistable that keeps its data in one named file in the app's private internal storage,
 * opened through Context's file methods.
 */
package com.cyvotia.app330374.cache.store;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class InternalStoragePersistable extends FilePersistable {
	
	private String fileName;
	
	public InternalStoragePersistable(String fileName) {
		this.fileName = fileName;
	}
	
	@Override
	protected final OutputStream openOutputStream(Context context) throws FileNotFoundException {
		// MODE_PRIVATE replaces any existing file.
		return context.openFileOutput(fileName, Context.MODE_PRIVATE);
	}

	@Override
	protected final InputStream openInputStream(Context context) throws FileNotFoundException {
		// openFileInput throws FileNotFoundException when the file does not exist.
		return context.openFileInput(fileName);
	}
	
	public final void deleteFile(Context context) {
		// getFilesDir is the directory that openFileOutput writes to, so this removes the same
		// file; a missing file is left alone.
		File file = new File(context.getFilesDir().getAbsolutePath()
				+ System.getProperty("file.separator") + fileName);
		if (file.exists()) {
			file.delete();
		}
	}
	
}
