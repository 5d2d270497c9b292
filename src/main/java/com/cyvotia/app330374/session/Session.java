package com.cyvotia.app330374.session;

import com.cyvotia.app330374.cache.store.InternalStoragePersistable;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles tracking the data for a user session: its start and end times.
 */
public class Session extends InternalStoragePersistable {
  /** Start time (Unix Epoch millis). */
  private long startTimeMs = -1;

  /** End time (Unix Epoch millis). */
  private long endTimeMs = -1;

  /** Backing map returned by toMap(). */
  private final Map data = new HashMap();

  /**
   * Creates a new Session record, generating the filename.
   */
  public Session() {
    // The name carries the creation time, e.g. "session_1700000000000"; the prefix is what
    // SessionFileFilter matches.
    super("session_" + System.currentTimeMillis());
  }

  /**
   * Restores an existing session.
   * @param filename Name of file to load.
   */
  public Session(final String filename) {
    super(filename);
  }

  /**
   * Retrieves a Map view of this session.
   * @return Map view
   */
  @Override
  public final Map toMap() {
    // Times are stored as strings, with -1 meaning unset; the same map is refilled on every call.
    data.put("startTimeMS", String.valueOf(startTimeMs));
    data.put("endTimeMS", String.valueOf(endTimeMs));
    return data;
  }

  /**
   * Restores data from disk.
   *
   * @param map Restored data table (with String-based keys).
   */
  @Override
  public final void restore(final Map map) {
    // A missing key restores as -1; a present non-numeric value throws NumberFormatException.
    startTimeMs = map.get("startTimeMS") == null ? -1 : Long.parseLong((String) map.get("startTimeMS"));
    endTimeMs = map.get("endTimeMS") == null ? -1 : Long.parseLong((String) map.get("endTimeMS"));
  }

  /**
   * Retrieves the time when this session began, in milliseconds (System.currentTimeMillis() convention).
   * @return Start time or -1 if markStarted() has not been called.
   */
  public final long getStartTimeMs() {
    return startTimeMs;
  }

  /** Sets the current time as the start time. */
  public final void markStarted() {
    this.startTimeMs = System.currentTimeMillis();
  }
}
