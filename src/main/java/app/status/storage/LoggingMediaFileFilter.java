/*
 * Narrows a directory listing to image and video files by checking whether the lowercased name
 * ends with one of eight fixed extensions, and writes each name it checks to the debug log.
 */
package app.status.storage;

import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;

public class LoggingMediaFileFilter implements FilenameFilter {
    /**
     * The settings argument is neither read nor stored, so every instance filters the same way.
     */
    public LoggingMediaFileFilter(StatusSettings statussettings) {
    }

    @Override
    public boolean accept(File pathname, String name) {
        Log.d("TAG_fileFilter", "accept: "+name );
        // Only the ending is checked, so "Clip.MP4" passes as "clip.mp4", while "clip.mp4.tmp" and
        // a bare "mp4" without a dot are rejected.
        return name.toLowerCase().endsWith(".jpg") ||
               name.toLowerCase().endsWith(".mp4") ||
               name.toLowerCase().endsWith(".png") ||
               name.toLowerCase().endsWith(".3gp") ||
               name.toLowerCase().endsWith(".gif") ||
               name.toLowerCase().endsWith(".avi") ||
               name.toLowerCase().endsWith(".jpeg") ||
               name.toLowerCase().endsWith(".mkv");
    }
}
