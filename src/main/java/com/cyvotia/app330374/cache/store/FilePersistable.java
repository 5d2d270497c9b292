/*
 * Writes an item's toMap values as text lines of the form Base64 key, colon, Base64 value, through
 * streams the subclass opens, and reads such lines back into restore. Both methods close the
 * stream they opened even on error, and return true when they complete.
 */
package com.cyvotia.app330374.cache.store;

import android.content.Context;

import com.cyvotia.app330374.util.Base64;
import com.cyvotia.app330374.util.StreamUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class FilePersistable extends AbstractPersistable {

	/**
	 * Reads lines of encoded key:value pairs and restores them into this item.
	 * Returns false if no input stream could be opened.
	 */
	public boolean load(Context context) throws IOException {
		InputStream is = null;
		try {
			is = openInputStream(context);
			if (is != null) {

				Map values = new HashMap();
				// The colon is not in the Base64 alphabet, so splitting on it separates each key
				// from its value.
				String[] lines = StreamUtils.readLines(is);
				String[] line;
				for (String s : lines) {
					line = s.split(":");
					values.put(Base64.decodeToString(line[0]), Base64.decodeToString(line[1]));
				}

				restore(values);
			} else {
				// A null stream returns false without calling restore.
				return false;
			}
		} finally {
			if (is != null) {
				is.close();
			}
		}
		
		return true;
	}
	
	/**
	 * Writes this item's non-null values as encoded key:value pairs, separated by line breaks.
	 */
	public boolean save(Context context) throws IOException {
		OutputStream os = null;
		try {
			os = openOutputStream(context);

			// Null values are skipped, so restore sees only the keys that had values.
			Map values = toMap();
			Set keys = values.keySet();
			String value;
			for (Object key : keys) {
				value = (String) values.get(key);
				if (value != null) {
					// getBytes uses the platform default charset.
					os.write(Base64.encode(key.toString().getBytes()));
					os.write(":".getBytes());
					os.write(Base64.encode(value.getBytes()));
					os.write("\n".getBytes());
				}
			}

			os.flush();
		} finally {
			if (os != null) {
				os.close();
			}
		}

		return true;
	}
	
	protected abstract OutputStream openOutputStream(Context context) throws FileNotFoundException;
	
	protected abstract InputStream openInputStream(Context context) throws FileNotFoundException;

}
