/*
 * Drawer click handler that asks the main activity to apply the variant tied to
 * drawer_switch_wp_parallel and then marks that same drawer item as checked in the navigation
 * view.
 */
package app.listeners;

import android.view.View;

import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.MainActivity;

public class MainDrawerWpParallelListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainDrawerWpParallelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.applyWpVariant(R.id.drawer_switch_wp_parallel);
        activity.navigationView.setCheckedItem(R.id.drawer_switch_wp_parallel);
    }
}
