/*
 * Copies a list of status files into the save folder off the UI thread, one at a time in list
 * order. After each copy, the bookkeeping and the grid update are posted to the activity's
 * handler. Every item, copied or failed, posts the fragment's progressRunnable. The finishing
 * runnable is posted 100 ms after the loop, so it is queued behind those earlier posts.
 */
package app.status.media;

import app.status.storage.StatusSettings;

import common.Utils;

import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.MainActivity;

import java.io.File;
import java.util.List;

public class SaveTask implements Runnable {

    public final int count;
    public final List names;
    public final StatusGridFragment fragment;
    /**
     * Receives each copied name; SaveAllClickListener passes the settings' saved-status list.
     */
    public final List copiedNames;

    public SaveTask(StatusGridFragment fragment, int count, List names, List copiedNames) {
        this.fragment = fragment;
        this.count = count;
        this.names = names;
        this.copiedNames = copiedNames;
    }

    @Override
    public void run() {
        for (int i = 0; i < count; i++) {
            // progressRunnable reads this as progress + 1, so while item i is handled the bar
            // shows i + 1; with count 3, the last item sets it to 3, which is the bar's max.
            fragment.progress = i;
            String fileName = (String) names.get(i);
            File source = new File(StatusSettings.statusFolderPath, fileName);
            File dest = new File(StatusSettings.saveFolder, fileName);
            try {
                Utils.copyFile(source, dest);
                // The lists the grids read change on the UI thread, and the grid is told at once.
                ((MainActivity) fragment.activity).handler.post(new Runnable() {
                    @Override
                    public void run() {
                        copiedNames.add(fileName);
                        fragment.statusNames.remove(fileName);
                        fragment.adapter.notifyDataSetChanged();
                        StatusGridFragment.scanFileAfterSave(fragment, dest);
                    }
                });
            } catch (Exception e) {
                ((MainActivity) fragment.activity).handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) fragment.activity).makeToast(fragment.getString(R.string.failed_ta_save), -1).show();
                    }
                });
            } finally {
                ((MainActivity) fragment.activity).handler.post(fragment.progressRunnable);
            }
        }
        ((MainActivity) fragment.activity).handler.postDelayed(fragment.finishRunnable, 100);
    }
}
