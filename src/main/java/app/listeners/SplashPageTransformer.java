/*
 * Scroll animation for the onboarding pages. For every page within one page width of the centre it
 * moves, fades, scales or rotates the two images and lowers the text. Which effect runs depends on
 * which intro layout id the page contains. Position is the page's offset from the centre in page
 * widths.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.ActivitySplash;

public class SplashPageTransformer implements ViewPager2.PageTransformer {

    public SplashPageTransformer(ActivitySplash activitySplash) {
    }

    @Override
    public void transformPage(@NonNull View view, float position) {
        ImageView sIcon2E = view.findViewById(R.id.splash_intro1_img_2);
        ImageView sIcon1E = view.findViewById(R.id.splash_intro1_img_1);
        TextView text1 = view.findViewById(R.id.splash_intro1_txt_1);
        int width = view.getWidth();
        int height = view.getHeight();
        // Pages farther than one width away only get full alpha back. The negated comparison also
        // sends NaN here.
        if (position < -1 || !(position <= 1)) {
            view.setAlpha(1f);
            return;
        }
        if (view.findViewById(R.id.splash_intro_page1) != null) {
            sIcon1E.setTranslationX(-position * width / 2);
            // At position 0.5 the first image moves a quarter width left and its alpha is 1 - 0.65
            // = 0.35. The alpha reaches zero near position 0.77.
            sIcon1E.setAlpha(1 - 1.3f * Math.abs(position));
            sIcon2E.setTranslationX(((int) (width / 2.0)) * position);
            float scaler = 1f - position;
            sIcon2E.setTranslationY(height * position);
            sIcon2E.setScaleX(Math.abs(scaler));
            sIcon2E.setScaleY(Math.abs(scaler));
            sIcon2E.setAlpha(1 - 2 * Math.abs(position));
        } else if (view.findViewById(R.id.splash_intro_page2) != null) {
            // Only pages leaving to the left shift their images right by the distance scrolled,
            // which cancels the page's own slide and holds the images in place.
            if (position < 0) {
                sIcon1E.setTranslationX(-position * width);
                sIcon2E.setTranslationX(-position * width);
            }
            sIcon2E.setRotation(position * 90);
            sIcon2E.setScaleX(1f - 2 * Math.abs(position));
            sIcon2E.setScaleY(1f - 2 * Math.abs(position));
            sIcon2E.setAlpha(1 - 2 * Math.abs(position));
        } else if (view.findViewById(R.id.splash_intro_page3) != null) {
            sIcon1E.setTranslationX(-position * width);
            sIcon2E.setAlpha(1 - 2 * Math.abs(position));
            sIcon2E.setScaleX(1f + Math.abs(position) * 0.5f);
            sIcon2E.setScaleY(1f + Math.abs(position) * 0.5f);
            sIcon2E.setRotation(-position * 180);
        }
        text1.setTranslationY(height * Math.abs(position) / 3);
    }
}
