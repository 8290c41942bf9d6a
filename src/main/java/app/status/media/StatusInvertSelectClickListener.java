/*
 * Click handler that inverts the status grid's selection. It rewrites the fragment's
 * selectedNames, selection label and adapter in place.
 */
package app.status.media;

import android.view.View;

import java.util.ArrayList;

public class StatusInvertSelectClickListener implements View.OnClickListener {
    public final StatusGridFragment fragment;

    public StatusInvertSelectClickListener(final StatusGridFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final View view) {
        // Every status that is not selected becomes selected. Inverting a full selection leaves
        // none, which ends selection mode.
        final ArrayList<String> selectedNames = new ArrayList<>(this.fragment.statusNames);
        // Example: statuses {a, b, c} with {a} selected leave {b, c}, and removeAll drops every
        // copy of a selected name.
        selectedNames.removeAll(this.fragment.selectedNames);
        this.fragment.selectedNames = selectedNames;
        this.fragment.selectText.setText(StatusGridFragment.selectionText(this.fragment, selectedNames.size()));
        // Every cell is rebound, since any of them may have changed state.
        this.fragment.adapter.notifyDataSetChanged();
        if (this.fragment.selectedNames.size() == 0) {
            this.fragment.clearSelection();
        }
    }
}
