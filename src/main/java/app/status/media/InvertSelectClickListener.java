/*
 * Click handler that replaces the selection with its complement over allFiles, updates the count
 * label and rebinds the grid.
 */
package app.status.media;

import android.view.View;

import java.util.ArrayList;

public class InvertSelectClickListener implements View.OnClickListener
{
    public final MediaGridFragment fragment;

    public InvertSelectClickListener(final MediaGridFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final View view) {
        // Example: with allFiles [a, b, c] and selection [b], the copy becomes [a, c].
        final ArrayList<String> selectedFiles = new ArrayList<>(this.fragment.allFiles);
        selectedFiles.removeAll(this.fragment.selectedFiles);
        this.fragment.selectedFiles = selectedFiles;
        this.fragment.selectionText.setText(MediaGridFragment.selectionCountText(this.fragment, selectedFiles.size()));
        this.fragment.adapter.notifyDataSetChanged();
        // Inverting a full selection yields an empty list, which ends selection mode.
        if (this.fragment.selectedFiles.size() == 0) {
            this.fragment.clearSelection();
        }
    }
}
