/*
 * Click handler that shows a new RateDialogFragment on the activity's support fragment manager,
 * with no tag, and then closes every open drawer of the activity's drawer layout.
 */
package app.listeners;

import android.view.View;

import androidx.annotation.NonNull;

import app.ui.dialogs.RateDialogFragment;

import com.welmedor.status_downloader.activities.MainActivity;

public class MainRateDialogClickListener implements View.OnClickListener {

    @NonNull
    public final MainActivity activity;

    public MainRateDialogClickListener(@NonNull MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new RateDialogFragment().show(activity.getSupportFragmentManager(), null);
        activity.drawerLayout.closeDrawers();
    }
}
