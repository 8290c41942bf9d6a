/*
 * Click handler that moves the onboarding pager back one page with smooth scrolling. On page 0
 * SplashPageChangeListener hides the previous button, so this is reached from later pages.
 */
package app.listeners;

import android.view.View;

import androidx.annotation.NonNull;

import com.welmedor.status_downloader.activities.ActivitySplash;

public class SplashPreviousClickListener implements View.OnClickListener {
    @NonNull
    public final ActivitySplash splash;

    public SplashPreviousClickListener(@NonNull ActivitySplash activitySplash) {
        splash = activitySplash;
    }

    @Override
    public void onClick(View v) {
        int i = splash.pager.getCurrentItem() - 1;
        splash.pager.setCurrentItem(i, true);
    }

}
