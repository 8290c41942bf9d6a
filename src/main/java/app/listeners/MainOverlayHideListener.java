/*
 * Click handler that hides the main activity's insLay overlay by setting it to GONE, so it no
 * longer takes space in the layout.
 */
package app.listeners;

import android.view.View;

import com.welmedor.status_downloader.activities.MainActivity;

public class MainOverlayHideListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainOverlayHideListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.insLay.setVisibility(View.GONE);
    }
}
