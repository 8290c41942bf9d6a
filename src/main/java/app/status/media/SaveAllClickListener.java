/*
 * Handles the save-all button for the grid's current selection. With the monitor setting on, each
 * selected file is moved into the save folder right here in the click, removed from the grid and
 * recorded as saved. Otherwise the save progress panel is shown, and a SaveTask copies the files
 * on a new thread and reports back through the fragment's posted runnables. An empty selection is
 * rejected by checkSelection before either path runs.
 */
package app.status.media;

import android.view.View;

import app.status.storage.StatusSettings;

import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.MainActivity;

import java.io.File;
import java.util.List;

public class SaveAllClickListener implements View.OnClickListener {

    public final StatusGridFragment fragment;

    public SaveAllClickListener(StatusGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // checkSelection shows a toast and leaves selection mode when nothing is picked, so both
        // paths below see at least one name.
        if (StatusGridFragment.checkSelection(fragment)) {
            if (StatusSettings.getInstance(fragment.activity).isMonitorEnabled()) {
                for (String name : fragment.selectedNames) {
                    File src = new File(StatusSettings.statusFolderPath + "/" + name);
                    File dst = new File(StatusSettings.saveFolder, name);
                    // renameTo returns false rather than throwing, so a failed move only shows the
                    // toast and leaves that name in the grid.
                    if (src.renameTo(dst)) {
                        StatusSettings.getInstance(fragment.activity).savedStatuses.add(name);
                        int index = fragment.statusNames.indexOf(name);
                        fragment.statusNames.remove(name);
                        fragment.adapter.notifyItemRemoved(index);

                    } else {
                        ((MainActivity) fragment.activity).makeToast(fragment.getString(R.string.failed_ta_save), -1).show();
                    }
                }
                // The moved names are gone from the grid, so the selection ends as after a copy.
                fragment.clearSelection();
                ((MainActivity) fragment.activity).showAdWithDelay(true);
            } else {

                fragment.saveProgressLayout.setVisibility(View.VISIBLE);
                fragment.progressBar.setProgress(0);
                List<String> selectedNames = fragment.selectedNames;
                fragment.saving = true;
                int selectionLength = selectedNames.size();
                fragment.progressBar.setMax(selectionLength);
                SaveTask saveTask = new SaveTask(fragment, selectionLength, selectedNames, StatusSettings.getInstance(fragment.activity).savedStatuses);
                new Thread(saveTask).start();

            }

        }

    }
}
