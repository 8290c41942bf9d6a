/*
 * Touch listener that closes the floating sub-menu on any touch of the view and returns false, so
 * the touch still reaches the view's normal handling.
 */
package app.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.welmedor.status_downloader.activities.MainActivity;

public class MainTouchListener implements View.OnTouchListener {
    public final MainActivity activity;

    public MainTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.closeSubFloatMenu();
        return false;
    }
}
