/*
 * Persists a keyed item as one file in the app cache directory, named by the subclass's
 * getFileName. It supplies the file streams that FilePersistable reads and writes. The safe
 * wrappers turn any exception from load or save into a reported error and a false return.
 */
package com.cyvotia.app330374.cache.store;

import android.content.Context;

import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.cache.Keyed;
import com.cyvotia.app330374.error.ErrorReporter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class AndroidCachePersistable extends FilePersistable implements Keyed {
	
	private File file;
		
	public final File getFile(Context context) {
		// The path is resolved once and then reused, so later changes to getFileName do not affect
		// it.
		if (file == null) {
    		File cacheDir = SystemManager.getInstance().getApiCompat().getCompat().getCacheDirectory(context);
    
			file = new File(cacheDir.getAbsolutePath()
					+ System.getProperty("file.separator") + getFileName());
		}
    	return file;
   	}
	
    @Override
    public final long getFileSize(Context context) {
    	File file = getFile(context);
    	// A file that does not exist counts as size 0.
    	return (file == null || !file.exists() ? 0L : file.length());
    }
    
	@Override
	public boolean deleteOnRemove(Context context, boolean removeFromFilesystem) {
		// If removeFromFilesystem is false or the file does not exist, nothing is deleted and true
		// is returned. Otherwise the result of File.delete is returned.
		if (removeFromFilesystem) {
	    	File file = getFile(context);
	    	if (file != null && file.exists()) {
	    		ServiceModule.getLogger().debug("Deleting file " + file.getAbsolutePath() + " in onRemove()");
				return file.delete();
			}
		}
		return true;
	}
    
	public abstract String getFileName();
	
	@Override
	public final boolean saveSafely(Context context) {
		try {
			return save(context);
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}
		return false;
	}
	
	@Override
	public final boolean loadSafely(Context context) {
		try {
			return load(context);
		} catch (Exception e) {
			ErrorReporter.logException(e);
		}

		return false;
	}
	
	@Override
	protected final OutputStream openOutputStream(Context context) throws FileNotFoundException {
		// FileOutputStream replaces the contents of an existing file.
		return new FileOutputStream(getFile(context));
	}

	@Override
	protected final InputStream openInputStream(Context context) throws FileNotFoundException {
		// When the file is missing, this throws FileNotFoundException; under FilePersistable.load,
		// loadSafely reports it and returns false.
		return new FileInputStream(getFile(context));
	}
	
}
