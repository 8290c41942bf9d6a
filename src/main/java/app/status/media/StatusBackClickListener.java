/*
 * Click handler that calls StatusGridFragment.clearSelection, the status-grid counterpart of
 * BackClickListener.
 */
package app.status.media;

import android.view.View;

public class StatusBackClickListener implements View.OnClickListener {
    public final StatusGridFragment fragment;

    public StatusBackClickListener(final StatusGridFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final View view) {
        this.fragment.clearSelection();
    }
}
