/*
 * Deletes saved status files by name from the save folder and removes each from the fragment's
 * grid list. For every name still on disk, it records whether a file of the same name exists in
 * the status folder, drops the entry from allFiles, and notifies the adapter. After a successful
 * delete it asks the media scanner to rescan the path.
 */
package app.status.media;

import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;
import java.util.List;

import app.status.storage.StatusSettings;

public class DeleteFilesTask implements Runnable {

    public final MediaGridFragment fragment;
    public final List paths; //Files

    public DeleteFilesTask(final MediaGridFragment fragment, final List paths) {
        this.fragment = fragment;
        this.paths = paths;
    }

    public void run() {
        for (final String fileName : (List<String>) this.paths) {
            // Names are resolved against the save folder, and names whose file is already gone are
            // skipped without touching the list.
            final File file = new File(StatusSettings.saveFolder, fileName);
            if (!file.exists()) {
                continue;
            }
            final String name = file.getName();
            // The status folder is listed again for each file, and a null result from a missing
            // folder leaves inStatusFolder false.
            final String[] list = new File(StatusSettings.statusFolderPath).list();
            boolean inStatusFolder = false;
            if (list != null && list.length > 0) {
                for (final String s2 : list) {
                    if (s2.equals(name)) {
                        inStatusFolder = true;
                        break;
                    }
                }
            }
            if (inStatusFolder) {
                StatusSettings.getInstance(this.fragment.activity).statuses.add(name);
            }
            // The entry is removed from the adapter's list before the file is deleted, so it
            // leaves the grid even if the delete fails. notifyItemRemoved must get the same index.
            final int index = this.fragment.allFiles.indexOf(fileName);
            this.fragment.allFiles.remove(index);
            this.fragment.adapter.notifyItemRemoved(index);
            if (file.delete()) {
                // The rescan lets the system media index drop the deleted path, and the completion
                // callback ignores the result.
                MediaScannerConnection.scanFile(this.fragment.activity, new String[] {
                        file.getAbsolutePath()
                }, (String[])null, (MediaScannerConnection.OnScanCompletedListener)new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(final String s, final Uri uri) {
                    }
                });
            }
        }
    }
}
