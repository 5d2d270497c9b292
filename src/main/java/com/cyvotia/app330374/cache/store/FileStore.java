/*
 * Saves every entry of a BaseCache into one gzip file and loads it back by recreating each item
 * from its class name. Each line holds the Base64 class name, then '|', then comma-separated pairs
 * of Base64 key, ':' and Base64 value taken from toMap. load instantiates the class reflectively,
 * calls restore and puts the item under its key. save moves the old file aside first and puts it
 * back if writing fails, while a load that throws deletes the file.
 */
package com.cyvotia.app330374.cache.store;

import android.content.Context;

import com.cyvotia.app330374.util.Base64;
import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.cache.BaseCache;
import com.cyvotia.app330374.cache.Keyed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class FileStore {
	
	private String fileName;
	/**
	 * Never changed in this class, so files are always written and read through gzip.
	 */
	private boolean compressed = true;
	/**
	 * The separators are outside the Base64 alphabet; split escapes them with a backslash because
	 * '|' is a regex metacharacter.
	 */
	private final String entrySeparator = "|";
	private final String keyValueSeparator = ":";
	private final String valueSeparator = ",";
	
	public FileStore(String fileName) {
		this.fileName = fileName;
	}
	
	public final void load(Context context, BaseCache cache) throws IOException,
			ClassNotFoundException, IllegalAccessException,
			InstantiationException {
		// The cache is emptied first, so a missing or empty file leaves it empty. A failure
		// partway leaves only the items read so far.
		cache.reset();

		String filePath = getDirectory(context).getAbsolutePath()
				+ System.getProperty("file.separator") + fileName;

		File file = new File(filePath);
		if (file.exists() && file.length() > 0) {
			boolean corrupted = false;
			InputStream is = null;
			try {
				is = new FileInputStream(file);

				if (compressed) {
					is = new GZIPInputStream(is);
				}
				InputStreamReader reader = new InputStreamReader(is);
				BufferedReader bReader = new BufferedReader(reader);
				String line = bReader.readLine();
				String mapEntry;
				MapPersistable item;
				Map values = new HashMap();
				// Reading stops at the end of the file or at the first blank line.
				while (line != null && line.trim().length() > 0) {
					// The same map is reused for every line, so restore must copy the values it
					// needs rather than keep the map.
					values.clear();
					String[] split = line.split("\\" + entrySeparator);
					// The named class needs a public no-argument constructor and must implement
					// MapPersistable, and also Keyed for the put below.
					item = (MapPersistable) Class.forName(
							new String(Base64.decode(split[0]))).newInstance();
					split = split[1].split("\\" + valueSeparator);
					if (split.length > 0) {
						for (int i = 0; i < split.length; i++) {
							mapEntry = split[i];
							// The limit keeps the empty value save writes for a null one.
							String[] keyValue = mapEntry
									.split("\\" + keyValueSeparator, -1);
							values.put(new String(Base64.decode(keyValue[0])),
									new String(Base64.decode(keyValue[1])));
						}
						item.restore(values);
					}
					cache.put(((Keyed) item).getKey(), (Keyed) item);
					line = bReader.readLine(); // next line
				}
			} catch (Exception e) {
				// Any exception marks the file as corrupt. It is rethrown after the stream closes
				// and the file is deleted, so the next load starts empty.
				corrupted = true;
				throw e;
			} finally {
				if (is != null) {
					is.close();
				}
				if (corrupted) {
					ServiceModule.getLogger().warn("Possible cache file corruption, purging cache");
					file.delete();
				}
			}
		}
	}
	
	public abstract File getDirectory(Context context);

	/**
	 * synchronized keeps two saves on this store from moving the same _tmp file at the same time.
	 */
	public final synchronized void save(Context context, BaseCache cache) throws IOException {
		Set set = cache.getKeys();

		File file = null;
		OutputStream os = null;
		
		String filePath = getDirectory(context).getAbsolutePath() + System.getProperty("file.separator") + this.fileName;
		String tmpPath = filePath + "_tmp";
		File tmpFile = null;

		try {
			file = new File(filePath);
			// With no existing file no temp copy is made, so a failed write has nothing to put
			// back.
			if (file.exists()) {
				tmpFile = new File(tmpPath);
				if (tmpFile.exists()) {
					if (! tmpFile.delete()) {
						throw new IOException("Could not delete temp file [" + tmpPath + "]"); 
					}
				}
				// renameTo reports failure by returning false rather than throwing, hence the
				// explicit IOException.
				if (! file.renameTo(tmpFile)) {
					throw new IOException("Could not rename store file [" + filePath + "] to temp file [" + tmpPath + "]");
				}
			}
			// The existing store file was moved to the temp file above, so opening the stream
			// starts a new store file.
			os = new FileOutputStream(file);
			if (compressed) {
				os = new GZIPOutputStream(os);
			}
			

			StringBuilder sb = new StringBuilder();
			Map values;
			Object value;
			MapPersistable persistable;
			Set mapKeys;
			String mapKey;
			int count;
			for (Object key : set) {
				persistable = (MapPersistable) cache.get((Comparable) key);
				// Keys whose value is null are skipped and produce no line.
				if (persistable != null
						&& persistable instanceof MapPersistable) {
					values = persistable.toMap();
					mapKeys = values.keySet();
					sb.append(Base64.encodeToString(persistable.getClass().getName()
							.getBytes()));
					sb.append(entrySeparator);
					Iterator iterator = mapKeys.iterator();
					count = 0;
					while (iterator.hasNext()) {
						mapKey = (String) iterator.next();
						if (count > 0) {
							sb.append(valueSeparator);
						}
						value = values.get(mapKey);
						sb.append(Base64.encodeToString(mapKey.getBytes()));
						sb.append(keyValueSeparator);
						// A null value still writes its key and ':', which load reads back as an
						// empty string.
						if (value != null) {
							sb.append(Base64.encodeToString(((String) value).getBytes()));
						}
						count++;
					}
					os.write(sb.toString().getBytes());
					// readLine in load accepts '\n', '\r' or '\r\n', so any platform line
					// separator reads back.
					os.write(System.getProperty("line.separator").getBytes());
				}
				// The builder is emptied after every key, including skipped ones, so it only ever
				// holds one line.
				sb.delete(0, sb.length());
			}
			os.flush();

		} catch (IOException e) {
			// restore tmp file if possible
			if (tmpFile != null && file != null) {
				// After an IO failure, the temp copy is moved back when the store file is missing
				// or was opened (and partly written) by this save, which is then dropped.
				if (tmpFile.exists() && (!file.exists() || (os != null && file.delete()))) {
					tmpFile.renameTo(file);
				}
			}
			throw e;
		} finally {
			if (os != null) {
				os.close();
			}

			// Once writing is over, the moved-aside copy is deleted.
			if (tmpFile != null && tmpFile.exists()) {
				tmpFile.delete();
			}
		}
	}

	
	
}
