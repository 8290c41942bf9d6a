/*
 * Click handler that toggles between selecting every file in allFiles and clearing the selection,
 * then updates the count label and overlays.
 */
package app.status.media;

import android.view.View;

import java.util.ArrayList;

public class SelectAllClickListener implements View.OnClickListener
{
    public final MediaGridFragment fragment;

    public SelectAllClickListener(final MediaGridFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final View view) {
        // Only the sizes are compared. For example, with 4 files and 4 selected, the click clears
        // the selection instead of selecting again.
        if (this.fragment.selectedFiles.size() != this.fragment.allFiles.size()) {
            this.fragment.selectedFiles = new ArrayList<String>(this.fragment.allFiles);
            this.fragment.selectionText.setText(MediaGridFragment.selectionCountText(this.fragment, this.fragment.selectedFiles.size()));
            this.fragment.adapter.notifyDataSetChanged();
        }
        else {
            this.fragment.clearSelection();
        }
    }
}
