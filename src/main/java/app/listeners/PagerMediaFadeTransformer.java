/*
 * Page transform for the media pager that hides pages more than one width from center and scales
 * and fades the rest according to their distance from center.
 */
package app.listeners;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.welmedor.status_downloader.activities.ActivityPagerMedia;

public class PagerMediaFadeTransformer implements ViewPager2.PageTransformer {
    public PagerMediaFadeTransformer(ActivityPagerMedia activity) {
    }

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || !(position <= 1)) {
            page.setAlpha(0.0f);
        } else {
            float minScale = 0.65f;
            float minAlpha = 0.35f;
            float absPosition = Math.abs(position);
            float scaleFactor = Math.max(minScale, 1 - absPosition);

            // Alpha runs from 1.0 at the center down to minAlpha at the scale floor.
            page.setAlpha(minAlpha + (scaleFactor - minScale) / (1 - minScale) * (1 - minAlpha));
            // At position 0 the scale is 0.65+1*0.35 = 1.0; at position 0.5 the factor is 0.65,
            // giving a scale of 0.65+0.2275 = 0.8775 and an alpha of 0.35.
            page.setScaleY(minScale + scaleFactor * 0.35f);
            page.setScaleX(minScale + scaleFactor * 0.35f);
        }
    }
}
