/*
 * Click handler for the grid's share action, which hands the selected names and the status folder
 * path to MainActivity.shareFiles.
 */
package app.status.media;

import android.view.View;

import app.status.storage.StatusSettings;

import com.welmedor.status_downloader.activities.MainActivity;

public class StatusShareClickListener implements View.OnClickListener {
    public final StatusGridFragment fragment;

    public StatusShareClickListener(StatusGridFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * fragment.activity must be a MainActivity or the cast throws, and the folder path is read
     * from static StatusSettings state at click time.
     */
    @Override
    public void onClick(View view) {

        // Nothing is done when the selection is empty.
        if (StatusGridFragment.checkSelection(fragment))
            ((MainActivity) fragment.activity).shareFiles(StatusSettings.statusFolderPath, fragment.selectedNames);
    }
}
