package com.cyvotia.app330374.session;

import java.io.File;
import java.io.FileFilter;

/**
 * Matches the session_ files in the filesystem.
 */
public final class SessionFileFilter implements FileFilter {
  /**{@inheritDoc} */
  @Override
  public final boolean accept(final File file) {
    // Directories are skipped even when their name starts with "session_".
    return file.isFile() && file.getName().startsWith("session_");
  }
}
