/*
 * Deletes one file from the pager activity's media directory, then removes its name from the
 * shared mediaPaths list, finishes the screen, rescans the deleted path and reopens the pager on
 * the next item if one remains.
 */
package app.listeners;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.ActivityPagerMedia;

import java.io.File;

public class DeleteMediaRunnable implements Runnable {
    public final ActivityPagerMedia activity;
    public final String fileName;

    public DeleteMediaRunnable(ActivityPagerMedia activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        File fileToDelete = new File(activity.mediaDir, fileName);

        if (!fileToDelete.exists()) {
            activity.showToast(activity.getString(R.string.failed_to_del));
            return;
        }

        // A failed delete leaves the list and the viewer as they were.
        if (!fileToDelete.delete()) {
            activity.showToast(activity.getString(R.string.failed_to_del));
            return;
        }

        // The index is read before removal so that afterwards it points at the following item:
        // deleting index 2 of 5 names leaves the old index 3 at index 2.
        int position = activity.mediaPaths.indexOf(fileName);
        activity.mediaPaths.remove(position);

        activity.finish();

        MediaScannerConnection.scanFile(activity, new String[]{activity.mediaDir + "/" + fileName},
                null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

        // A size equal to the index means the deleted item was last, so nothing is reopened and a
        // success toast is shown instead.
        if (activity.mediaPaths.size() > position) {
            String nextMedia = activity.mediaPaths.get(position);
            activity.startActivity(ActivityPagerMedia.createIntent(activity, activity.dirType, nextMedia, activity.fromService));
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            activity.finishHandled = false;
            activity.showToast(activity.getString(R.string.media_del_success));
        }
    }

}
