/*
 * Click handler for the selection toolbar's back button that leaves selection mode through
 * MediaGridFragment.clearSelection.
 */
package app.status.media;

import android.view.View;

public class BackClickListener implements View.OnClickListener {
    public final MediaGridFragment fragment;

    public BackClickListener(final MediaGridFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final View view) {
        this.fragment.clearSelection();
    }
}
