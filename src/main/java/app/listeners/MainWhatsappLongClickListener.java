/*
 * Long-press handler that shows the toast_float_btn_open_wa text with the ic_whatsapp icon, placed
 * from the bottom end corner at dp offsets turned into pixels for the current display.
 */
package app.listeners;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.MainActivity;

public class MainWhatsappLongClickListener implements View.OnLongClickListener {
    public final MainActivity activity;

    public MainWhatsappLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        String s = activity.getString(R.string.toast_float_btn_open_wa);

        Toast toast = activity.makeToast(s, R.drawable.ic_whatsapp);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // 175dp from the end and 2dp from the bottom, which is 525px and 6px at
        // density 3.
        float x = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 175, dm);
        float y = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm);

        // END with BOTTOM makes x count inward from the end edge and y upward from the bottom, so
        // in right-to-left locales the toast follows the layout direction.
        toast.setGravity(Gravity.END | Gravity.BOTTOM, (int) x, (int) y);
        toast.show();
        return true;
    }

}
