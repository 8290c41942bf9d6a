/*
 * Page callback for the onboarding pager. On every scroll step it blends the pager background
 * between neighbouring dotColors entries, sets the previous, next and skip controls for the
 * current page, and highlights the matching dot through ActivitySplash.selectDot. It writes the
 * activity's public views directly, so those must exist before registration.
 */
package app.listeners;

import android.transition.TransitionManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.ActivitySplash;

public class SplashPageChangeListener extends ViewPager2.OnPageChangeCallback {
    @NonNull
    public final ActivitySplash splash;
    public final FragmentStateAdapter adapter;

    public SplashPageChangeListener(@NonNull ActivitySplash splash, FragmentStateAdapter adapter) {
        this.splash = splash;
        this.adapter = adapter;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Both bounds keep position + 1 a valid dotColors index even when there are more pages
        // than colours. For example, position 0 with offset 0.5 gives a colour halfway between
        // dotColors[0] and dotColors[1]. Otherwise the last colour is used.
        if (position < (adapter.getItemCount() - 1)
                && position < (splash.dotColors.length - 1)) {
            splash.pager.setBackgroundColor(
                    (Integer) splash.argbEvaluator.evaluate(positionOffset,
                            splash.dotColors[position], splash.dotColors[position + 1]));
        } else {
            splash.pager.setBackgroundColor(
                    splash.dotColors[splash.dotColors.length - 1]);
        }
        // The visibility and text changes below are animated within the splash layout.
        TransitionManager.beginDelayedTransition(splash.findViewById(R.id.activity_splash_lay));
        if (position == 0) {
            splash.prevButton.setVisibility(View.GONE);
            splash.nextButton.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            splash.prevButton.setVisibility(View.VISIBLE);
            splash.nextButton.setVisibility(View.VISIBLE);
            splash.skipText.setVisibility(View.VISIBLE);
            splash.nextButton.setText(R.string.splash_next);
        } else {
            splash.prevButton.setVisibility(View.VISIBLE);
            splash.skipText.setVisibility(View.GONE);
            splash.nextButton.setText(R.string.splash_finish);
        }
        ActivitySplash.selectDot(splash, position);
    }

}
