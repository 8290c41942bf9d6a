/*
 * Long-press handler for the share floating button: it builds an icon toast with the share-app
 * text, anchors it to the bottom end corner at dp offsets converted to pixels, and shows it.
 */
package app.listeners;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.MainActivity;

public class MainShareLongClickListener implements View.OnLongClickListener {
    public final MainActivity activity;

    public MainShareLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        String s = activity.getString(R.string.toast_float_btn_share_app);

        Toast toast = activity.makeToast(s, R.drawable.ic_share_shadow);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The offsets are 50dp and 130dp; at density 2
        // they become 100px and 260px.
        float x = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, dm);
        float y = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, dm);

        // The int casts truncate the pixel values, so an offset of 100.5px becomes 100.
        toast.setGravity(Gravity.END | Gravity.BOTTOM, (int) x, (int) y);
        toast.show();
        // True consumes the event, so the view's normal click does not also fire.
        return true;
    }

}
