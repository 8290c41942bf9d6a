/*
 * Handles the save button: it targets a file of the same name in StatusSettings.saveFolder,
 * reports an existing one with a toast, and otherwise posts a MoveMediaRunnable to the activity's
 * handler so the save runs later on that handler's thread.
 */
package app.listeners;

import android.view.View;

import app.status.storage.StatusSettings;
import com.welmedor.status_downloader.activities.ActivityPagerMedia;

import java.io.File;

public class SaveMediaClickListener implements View.OnClickListener {
    public final ActivityPagerMedia activity;

    public SaveMediaClickListener(ActivityPagerMedia activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishHandled = true;
        String fileName = activity.currentMediaName;

        File sourceFile = new File(activity.mediaDir, fileName);
        File targetFile = new File(StatusSettings.saveFolder, fileName);

        // An existing target stops the save, so a file already saved is never overwritten.
        if (targetFile.exists()) {
            activity.showToast("File already saved");
        } else {
            activity.handler.post(new MoveMediaRunnable(activity, sourceFile, targetFile, fileName));
            StatusSettings.getInstance(activity).pendingAdAction = 1;
        }

        StatusSettings.getInstance(activity).pendingAdAction = 1;
    }

}
