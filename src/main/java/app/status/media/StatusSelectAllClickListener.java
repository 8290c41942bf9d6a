/*
 * Click handler that toggles the status grid between selecting every name in statusNames and
 * calling its clearSelection, and it updates the count label when selecting.
 */
package app.status.media;

import android.view.View;

import java.util.ArrayList;

public class StatusSelectAllClickListener implements View.OnClickListener
{
    public final StatusGridFragment fragment;

    public StatusSelectAllClickListener(final StatusGridFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final View view) {
        // Only the sizes are compared, so a selection of equal size counts as a full selection and
        // the click clears it.
        if (this.fragment.selectedNames.size() != this.fragment.statusNames.size()) {
            this.fragment.selectedNames = new ArrayList<String>(this.fragment.statusNames);
            this.fragment.selectText.setText(StatusGridFragment.selectionText(this.fragment, this.fragment.selectedNames.size()));
            this.fragment.adapter.notifyDataSetChanged();
        }
        else {
            this.fragment.clearSelection();
        }
    }
}
