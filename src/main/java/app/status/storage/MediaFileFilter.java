/*
 * Narrows a directory listing to image and video files whose lowercased name ends with one of
 * eight fixed extensions, and logs every name it is offered.
 */
package app.status.storage;

import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;

public class MediaFileFilter implements FilenameFilter {
    /**
     * The settings argument is ignored, so construction has no side effects.
     */
    public MediaFileFilter(StatusSettings statussettings) {
    }

    @Override
    public boolean accept(File pathname, String name) {
        Log.d("TAG_fileFilter", "accept: "+name );
        // For example "VID.3GP" becomes "vid.3gp" and passes, while "notes.txt" fails all eight
        // checks.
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
