package app.status.media;

import android.view.View;

public class BackClickListener2 implements View.OnClickListener {
    public final StatusGridFragment fragment;

    public BackClickListener2(final StatusGridFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final View view) {
        // Leaves selection mode or refreshes the status grid.
        this.fragment.clearSelection();
    }
}
