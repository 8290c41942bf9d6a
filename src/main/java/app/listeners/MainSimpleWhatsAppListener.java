/*
 * Click handler that switches the main screen to the simple variant through
 * MainActivity.applyWpVariant, then marks the matching drawer item as checked so the navigation
 * drawer shows the current choice.
 */
package app.listeners;

import android.view.View;

import androidx.annotation.NonNull;

import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.MainActivity;

public class MainSimpleWhatsAppListener implements View.OnClickListener {

    @NonNull
    public final MainActivity activity;

    public MainSimpleWhatsAppListener(@NonNull MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.applyWpVariant(R.id.drawer_switch_wp_simple);
        activity.navigationView.setCheckedItem(R.id.drawer_switch_wp_simple);
    }

}
