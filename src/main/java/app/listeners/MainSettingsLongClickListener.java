/*
 * Long-press handler for the settings floating button that shows an icon toast near the button;
 * its text and icon depend on whether StatusSettings reports the app as rated.
 */
package app.listeners;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import app.status.storage.StatusSettings;
import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.MainActivity;

public class MainSettingsLongClickListener implements View.OnLongClickListener {

    public final MainActivity activity;

    public MainSettingsLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        String text;
        int icon;
        // Rated users see the settings hint and icon; otherwise the toast invites them to rate the
        // app.
        if (StatusSettings.getInstance(activity).isRated()) {
            text = activity.getString(R.string.toast_float_btn_app_setting);
            icon = R.drawable.ic_settings;
        } else {
            text = activity.getString(R.string.toast_float_btn_rate_app);
            icon = R.drawable.ic_rate_us;
        }

        Toast toast = activity.makeToast(text, icon);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The toast sits 140dp from the end and 85dp from the bottom.
        float x = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, dm);
        // applyDimension turns dp into pixels using the display density, so 140dp at density 3
        // gives 420px.
        float y = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, dm);

        toast.setGravity(Gravity.END | Gravity.BOTTOM, (int) x, (int) y);
        toast.show();

        // Returning true consumes the long press, so no click follows it.
        return true;
    }

}
