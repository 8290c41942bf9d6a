/*
 * Saves the current status into the save folder, by renaming it when move-on-save is set or
 * copying it otherwise, then updates shared state: the name leaves the activity's mediaPaths and
 * joins StatusSettings.savedStatuses, the saved file goes to the media scanner with a MIME type
 * taken from its extension, and the pager reopens on the next item or finishes with a success
 * toast.
 */
package app.listeners;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import app.status.storage.StatusSettings;
import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.ActivityPagerMedia;

import java.io.File;

import common.Utils;

public class MoveMediaRunnable implements Runnable {
    public final ActivityPagerMedia activity;
    public final File sourceFile;
    public final File targetFile;
    public final String fileName;

    public MoveMediaRunnable(ActivityPagerMedia activity, File sourceFile, File targetFile, String fileName) {
        this.activity = activity;
        this.sourceFile = sourceFile;
        this.targetFile = targetFile;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            // Move the file when the setting allows it, otherwise keep the original and copy it
            if (StatusSettings.getInstance(activity).isMoveOnSave()) {
                // renameTo signals failure by returning false, not by throwing. A failed move
                // leaves the list and the viewer as they were.
                if (!sourceFile.renameTo(targetFile)) {
                    activity.showToast(activity.getString(R.string.failed_ta_save));
                    return;
                }
            } else {
                Utils.copyFile(sourceFile, targetFile);
            }

            // The index is read before removal, so the same index then names the following item;
            // saving index 0 of 3 reopens the pager on the old index 1.
            int index = activity.mediaPaths.indexOf(fileName);
            activity.mediaPaths.remove(index);

            StatusSettings.getInstance(activity).savedStatuses.add(fileName);

            // The text after the last dot is the extension, so clip.mp4 gives mp4; a name with no
            // dot yields the whole name, because lastIndexOf returns -1 and substring starts at 0.
            String extension = targetFile.getName().substring(targetFile.getName().lastIndexOf(".") + 1);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            MediaScannerConnection.scanFile(activity, new String[]{targetFile.getAbsolutePath()},
                    new String[]{mimeType}, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            activity.finish();

            if (activity.mediaPaths.size() > index) {
                String nextMedia = activity.mediaPaths.get(index);
                Intent intent = ActivityPagerMedia.createIntent(activity, activity.dirType, nextMedia, activity.fromService);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                activity.finishHandled = false;
                activity.showToast(activity.getString(R.string.save_successfully));
            }
        } catch (Exception e) {
            activity.showToast(activity.getString(R.string.failed_ta_save));
        }
    }

}
