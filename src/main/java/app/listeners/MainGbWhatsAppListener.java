/*
 * Click handler that applies the variant identified by R.id.drawer_switch_wp_gb through
 * MainActivity.applyWpVariant, then checks that same item in the navigation drawer so the
 * selection stays in step.
 */
package app.listeners;

import android.view.View;

import androidx.annotation.NonNull;

import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.MainActivity;

public class MainGbWhatsAppListener implements View.OnClickListener {

    @NonNull
    public final MainActivity activity;

    public MainGbWhatsAppListener(@NonNull MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.applyWpVariant(R.id.drawer_switch_wp_gb);
        activity.navigationView.setCheckedItem(R.id.drawer_switch_wp_gb);
    }

}
