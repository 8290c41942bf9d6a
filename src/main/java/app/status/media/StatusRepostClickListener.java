/*
 * Click handler for the grid's repost action, which sends the selected names from the static
 * status folder path to MainActivity.shareToWhatsApp.
 */
package app.status.media;

import android.view.View;

import app.status.storage.StatusSettings;

import com.welmedor.status_downloader.activities.MainActivity;

public class StatusRepostClickListener implements View.OnClickListener {

    public final StatusGridFragment fragment;

    public StatusRepostClickListener(StatusGridFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * fragment.activity must be a MainActivity, or the cast throws ClassCastException, and the
     * folder comes from static StatusSettings state, not from the fragment.
     */
    @Override
    public void onClick(View view) {

        // Nothing is shared when the selection is empty.
        if (StatusGridFragment.checkSelection(fragment))
            ((MainActivity) fragment.activity).shareToWhatsApp(StatusSettings.statusFolderPath, fragment.selectedNames);
    }
}
