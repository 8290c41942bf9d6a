/*
 * Toggles the floating sub-menu: a visible menu is closed through the activity, while a hidden one
 * is animated in with floatMenuLayAppear, made visible and given an animated menu-open icon on
 * floatMenuIcon.
 */
package app.listeners;

import android.view.View;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.MainActivity;

public class MainMenuToggleListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainMenuToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.subFloatLay.getVisibility() == View.VISIBLE) {
            activity.closeSubFloatMenu();
        } else {
            activity.subFloatLay.startAnimation(activity.floatMenuLayAppear);
            activity.subFloatLay.setVisibility(View.VISIBLE);

            AnimatedVectorDrawableCompat iconsAnimation = AnimatedVectorDrawableCompat.create(activity, R.drawable.ic_anim_menu_open);

            activity.floatMenuIcon.setImageDrawable(iconsAnimation);
            // create returns null if the drawable cannot be inflated, so start is guarded while
            // the icon is set either way.
            if (iconsAnimation != null) {
                iconsAnimation.start();
            }
        }
    }
}
