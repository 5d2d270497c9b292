package com.cyvotia.app330374.cache;

import android.content.Context;

import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.module.ServiceModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keyed entries in least recently used order. A reaper, run every reap cycle between start and
 * stop, drops entries older than the default TTL and the least recently used ones while the files
 * of all entries together exceed the byte limit. A limit or cycle of zero or less is off.
 */
public class BaseCache {

	protected Context context;

	private final LinkedHashMap<Comparable, Keyed> entries;
	private final Map<Comparable, Long> putTimes = new HashMap<Comparable, Long>();
	private final int maxCapacity;
	private EntryFactory refFactory;

	private long defaultTTL = -1;
	private long maxCapacityBytes = -1;
	private long reapCycle = -1;
	private Timer reaper;

	/**
	 * maxCapacity is the most entries kept; zero or less means no limit.
	 */
	public BaseCache(Context context, int initialCapacity, int maxCapacity) {
		this.context = context;
		this.entries = new LinkedHashMap<Comparable, Keyed>(Math.max(initialCapacity, 1), 0.75f, true);
		this.maxCapacity = maxCapacity;
	}

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * A missing entry is made by the factory and put, so a key always has an entry once a factory
	 * is set.
	 */
	public synchronized Keyed get(Comparable key) {
		Keyed value = entries.get(key);
		if (value == null && key != null && refFactory != null) {
			value = refFactory.createEntry(key);
			if (value != null) {
				put(key, value);
				value = entries.get(key);
			}
		}
		return value;
	}

	/**
	 * The entry is kept only when loadItem accepts it. An entry it replaces is released, its files
	 * stay.
	 */
	public synchronized void put(Comparable key, Keyed value) {
		if (key == null || value == null || !loadItem(key, value)) {
			return;
		}
		Keyed old = entries.put(key, value);
		putTimes.put(key, Long.valueOf(System.currentTimeMillis()));
		if (old != null && old != value) {
			old.deleteOnRemove(context, false);
		}
		if (maxCapacity > 0) {
			Iterator<Comparable> it = new ArrayList<Comparable>(entries.keySet()).iterator();
			while (entries.size() > maxCapacity && it.hasNext()) {
				Comparable eldest = it.next();
				if (!eldest.equals(key)) {
					remove(eldest, true);
				}
			}
		}
	}

	/**
	 * Runs for every entry put; subclasses prepare the entry here. false keeps it out of the cache.
	 */
	public boolean loadItem(Comparable key, Keyed value) {
		return value.loadSafely(context);
	}

	/**
	 * Empties the cache in memory; the entries' files stay.
	 */
	public synchronized void reset() {
		for (Keyed value : entries.values()) {
			value.deleteOnRemove(context, false);
		}
		entries.clear();
		putTimes.clear();
	}

	public synchronized Set getKeys() {
		return new LinkedHashSet<Comparable>(entries.keySet());
	}

	private synchronized void remove(Comparable key, boolean removeFromFilesystem) {
		Keyed value = entries.remove(key);
		putTimes.remove(key);
		if (value != null) {
			ServiceModule.getLogger().debug("Removing [" + key + "] from cache");
			value.deleteOnRemove(context, removeFromFilesystem);
		}
	}

	/**
	 * Drops expired entries, then the least recently used ones until the files fit the byte limit.
	 */
	protected synchronized void reap() {
		long now = System.currentTimeMillis();
		List<Comparable> keys = new ArrayList<Comparable>(entries.keySet());
		if (defaultTTL > 0) {
			for (Comparable key : keys) {
				Long putTime = putTimes.get(key);
				if (putTime != null && now - putTime.longValue() > defaultTTL) {
					remove(key, true);
				}
			}
		}
		if (maxCapacityBytes > 0) {
			long total = 0;
			for (Keyed value : entries.values()) {
				total += value.getFileSize(context);
			}
			keys = new ArrayList<Comparable>(entries.keySet());
			for (Comparable key : keys) {
				if (total <= maxCapacityBytes) {
					break;
				}
				total -= entries.get(key).getFileSize(context);
				remove(key, true);
			}
		}
	}

	public synchronized void start() {
		if (reaper == null && reapCycle > 0) {
			reaper = new Timer("CacheReaper", true);
			reaper.schedule(new TimerTask() {
				@Override
				public void run() {
					try {
						reap();
					} catch (Exception e) {
						ErrorReporter.logException(e);
					}
				}
			}, reapCycle, reapCycle);
		}
	}

	public synchronized void stop() {
		if (reaper != null) {
			reaper.cancel();
			reaper = null;
		}
	}

	public final void setRefFactory(EntryFactory refFactory) {
		this.refFactory = refFactory;
	}

	public final void setDefaultTTL(long defaultTTL) {
		this.defaultTTL = defaultTTL;
	}

	public final void setMaxCapacityBytes(long maxCapacityBytes) {
		this.maxCapacityBytes = maxCapacityBytes;
	}

	/**
	 * Takes effect on the next start.
	 */
	public final void setReapCycle(long reapCycle) {
		this.reapCycle = reapCycle;
	}
}
