package app.listeners;

import androidx.viewpager2.widget.ViewPager2;

import com.welmedor.status_downloader.activities.ActivityPagerMedia;

public class PagerMediaPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final ActivityPagerMedia activity;

    public PagerMediaPageChangeListener(ActivityPagerMedia activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // An empty list leaves currentMediaName unchanged; the size check avoids an
        // out-of-range get.
        if (activity.mediaPaths.size() != 0) {
            activity.currentMediaName = activity.mediaPaths.get(position);
        }
    }
}
