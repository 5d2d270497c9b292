package com.cyvotia.app330374.filecache;

/**
 * Provides a simple method of querying if the file cache is supported.
 */
public final class FileCacheSupport {
  private static boolean hasExternalFilesDir = false;

  static {
    try {
      // Probed by reflection so this loads even where Context lacks getExternalFilesDir; the
      // answer is fixed once, at class load.
      Class.forName("android.content.Context").getDeclaredMethod("getExternalFilesDir", String.class);
      hasExternalFilesDir = true;
    } catch (NoSuchMethodException e) {
      // Do nothing.
    } catch (ClassNotFoundException e) {
      // Context always exists on Android, so a missing class is treated as fatal.
      throw new RuntimeException(e);
    }
  }

  /**
   * Determines if a APIs that support per application external files are available.
   * @return TRUE if Context#getExternalFilesDir is available.
   */
  public static boolean isExternalFilesDirSupported() {
    return hasExternalFilesDir;
  }
}
