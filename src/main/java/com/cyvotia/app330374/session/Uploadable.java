package com.cyvotia.app330374.session;

import java.io.IOException;

/**
 * A false result means the session was not accepted and stays queued.
 */
public interface Uploadable {
  /** Uploads a session to the server via HTTP.
   *
   * @return TRUE if successfully uploaded.
   */
  boolean upload() throws IOException;
}
