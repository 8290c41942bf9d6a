/*
 * Zoom-out page transform for the main ViewPager2: pages more than one width from center are
 * hidden, and the others shrink toward 75%, slide back toward the center and fade toward half
 * opacity.
 */
package app.listeners;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.welmedor.status_downloader.activities.MainActivity;

public class MainZoomPageTransformer implements ViewPager2.PageTransformer {
    public MainZoomPageTransformer(MainActivity activity) {
    }

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        if (position < -1 || !(position <= 1)) {
            page.setAlpha(0.0f);
        } else {
            float minScale = 0.75f;
            float absPosition = Math.abs(position);
            float scaleFactor = Math.max(minScale, 1 - absPosition);
            float scaledHeight = (pageHeight * (1 - scaleFactor)) / 2;
            float scaledWidth = (pageWidth * (1 - scaleFactor)) / 2;

            if (position < 0) {
                page.setTranslationX(scaledWidth - (scaledHeight / 2));
            } else {
                page.setTranslationX(-scaledWidth + (scaledHeight / 2));
            }

            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            // At position 0.1 the scale is 0.9 and alpha is (0.15/0.25)*0.5+0.5 = 0.8; from
            // position 0.25 outward the scale stays at 0.75 and alpha at 0.5.
            page.setAlpha((scaleFactor - minScale) / (1 - minScale) * 0.5f + 0.5f);
        }
    }
}
