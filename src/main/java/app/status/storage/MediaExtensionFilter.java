/*
 * Narrows a directory listing to image and video files by checking whether the file name ends with
 * one of eight media extensions, ignoring case, without logging or configuration.
 */
package app.status.storage;

import java.io.File;
import java.io.FilenameFilter;

public final class MediaExtensionFilter implements FilenameFilter {
  @Override public boolean accept(File file, String fileName) {
    // Each lowercased check also covers the exact-case ones before it, so "PHOTO.JPEG" matches
    // through ".jpeg" and "a.Mkv" through ".mkv".
    return fileName.endsWith(".jpg") ||
                 fileName.endsWith(".mp4") ||
			fileName.toLowerCase().endsWith(".jpg") ||
                 fileName.toLowerCase().endsWith(".mp4") ||
                 fileName.toLowerCase().endsWith(".png") ||
                 fileName.toLowerCase().endsWith(".3gp") ||
                 fileName.toLowerCase().endsWith(".gif") ||
                 fileName.toLowerCase().endsWith(".avi") ||
			fileName.toLowerCase().endsWith(".jpeg") ||
                 fileName.toLowerCase().endsWith(".mkv");
  }
}
