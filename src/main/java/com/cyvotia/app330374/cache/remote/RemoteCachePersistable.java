/*
 * A cache item keyed by its url and stored in a file named by the MD5 hex of that url. Its
 * background load asks the subclass's checkStatus and may call the subclass's fetchFromProvider.
 * Fetches run only while the connection state is CONNECTED. The result, the url and the time of
 * the last successful fetch round-trip through toMap and restore.
 */
package com.cyvotia.app330374.cache.remote;

import android.content.Context;

import com.cyvotia.app330374.util.Md5Utils;
import com.cyvotia.app330374.module.ConnectionState;
import com.cyvotia.app330374.module.ServiceModule;
import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.cache.loader.CacheLoadable;
import com.cyvotia.app330374.cache.store.AndroidCachePersistable;
import com.cyvotia.app330374.loader.Source;
import com.cyvotia.app330374.log.Logger;

import java.util.HashMap;
import java.util.Map;

public abstract class RemoteCachePersistable extends AndroidCachePersistable implements CacheLoadable, Source {

	protected String url;
	/**
	 * The initial value masked with 0x11000000 gives 0x01000000, so QueuedCache.loadItem treats a
	 * new item as needing a refresh.
	 */
	private int result = 0x01111111;
	/**
	 * Stays -1 until a fetch ends with a masked result of 0x01000000.
	 */
	private long lastLoadTime = -1;
	/**
	 * Not written by toMap, so a freshly created instance filled by restore starts again at 0.
	 */
	private int attempts = 0;
	
	@Override
	public final Comparable getKey() {
		return url;
	}

	@Override
	public final String getUrl() {
		return url;
	}
	
	public final void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public final int getResult() {
		return result;
	}
	
	@Override
	public final void setResult(int result) {
		this.result = result; 
	}
	
	@Override
	public final String getFileName() {
		// AndroidCachePersistable.getFile caches the File on its first call, so a setUrl after
		// that does not move the file.
		return Md5Utils.md5Hex(url);
	}
	
	/**
	 * Reads stored values back in to the item.
	 * 
	 * @param values A Map of values
	 */
	@Override
	public final void restore(Map values) {
		// All three keys must be present. A missing result or time gives parseInt or parseLong a
		// null, which throws NumberFormatException.
		result = Integer.parseInt((String) values.get("result"));
		lastLoadTime = Long.parseLong((String) values.get("lastTimeLoadedFromProvider"));
		url = (String) values.get("url");
	}

	/**
	 * Stores this as a map.
	 */
	@Override
	public final Map toMap() {
		Map values = new HashMap();
		values.put("result", String.valueOf(result));
		values.put("url", url);
		values.put("lastTimeLoadedFromProvider", String.valueOf(lastLoadTime));
		
		return values;
	}

	@Override
	public final int load(Context context, Logger callback) {
		int status = checkStatus(context);
		
		// A fetch happens when the masked status matches this code. lastLoadTime changes only when
		// the masked fetch result equals 0x01000000.
		if ((status & 0x11000000) == 0x10000000) {
			status = loadFromProvider(context, callback);
			if ((status & 0x11000000) == 0x01000000) {
				lastLoadTime = System.currentTimeMillis();
			}
		} else if (status == 0x00000100) {
			ServiceModule.getLogger().info(url + " has expired, force load from provider...");
			int reloadStatus = loadFromProvider(context, callback);
			if ((reloadStatus & 0x11000000) == 0x01000000) {
				status = reloadStatus;
				lastLoadTime = System.currentTimeMillis();
			}
		}
		
		return status;
	}
	
	private int loadFromProvider(Context context, Logger callback) {
		if (SystemManager.getInstance().getConnectionStatus().getConnectionState().equals(ConnectionState.CONNECTED)) {
			return fetchFromProvider(context, callback);
		} else {
			// Without a connection, 0x10001110 is returned and fetchFromProvider is not called.
			return 0x10001110;
		}
	}

	/**
	 * Because this override reads nothing, loadSafely returns true for these items without opening
	 * their file.
	 */
	@Override
	public final boolean load(Context context) {
		// no local load
		return true;
	}

	@Override
	public final int getAttempts() {
		return attempts;
	}

	@Override
	public final void incrementAttempts() {
		attempts++;
	}

	protected abstract int fetchFromProvider(Context context, Logger callback);

	protected abstract int checkStatus(Context context);
	
	
}
