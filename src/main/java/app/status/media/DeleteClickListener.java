/*
 * Click handler for the toolbar delete button. When the selection is not empty, it deletes the
 * selected saved files, then resets the selection state and hides the download toolbar views.
 */
package app.status.media;

import android.view.View;

import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.MainActivity;

import java.util.ArrayList;

public class DeleteClickListener implements View.OnClickListener {
    public final MediaGridFragment fragment;

    public DeleteClickListener(final MediaGridFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final View view) {
        if (MediaGridFragment.hasSelection(this.fragment)) {
            // run is called directly, so every file is deleted on the click thread before the
            // selection is reset.
            new DeleteFilesTask(this.fragment, this.fragment.selectedFiles).run();
            // The task keeps the old list object, so replacing the field here does not change what
            // it iterates.
            this.fragment.selectedFiles = new ArrayList<String>();
            ((MainActivity)this.fragment.activity).setDldToolbarVisible(false);
            ((MainActivity)this.fragment.activity).setDnldViewVisible(false);
            this.fragment.selectionText.setText(R.string.selection_zero_item);
            this.fragment.selectionMode = false;
        }
    }
}
