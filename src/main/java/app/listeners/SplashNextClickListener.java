/*
 * Moves the onboarding pager forward one page per click. On the page at index 2 it either asks for
 * storage permission or, when reading storage is already granted, leaves the splash for
 * MainActivity.
 */
package app.listeners;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.ActivitySplash;
import com.welmedor.status_downloader.activities.MainActivity;

public class SplashNextClickListener implements View.OnClickListener {
    @NonNull
    public final ActivitySplash splash;

    public SplashNextClickListener(@NonNull ActivitySplash activitySplash) {
        splash = activitySplash;
    }

    @Override
    public void onClick(View v) {
        // Index 2 is handled as the last page, and the early return keeps the pager from being
        // advanced past it.
        if (splash.pager.getCurrentItem() == 2) {
            // The runtime check only runs from API 23 (M) on, because older versions grant
            // permissions at install time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    splash.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                splash.permissionLayout.setVisibility(View.VISIBLE);
                // Request code 12 is passed back to the activity's permission-result callback so
                // that callback can tell which request it is answering.
                splash.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
            } else {
                splash.findViewById(R.id.activity_splash_lay).setVisibility(View.GONE);
                splash.startActivity(new Intent(splash, MainActivity.class));
                // Finishing the splash removes it from the back stack, so Back from MainActivity
                // does not return here.
                splash.finish();
            }
            return;
        }
        int i = splash.pager.getCurrentItem() + 1;
        splash.pager.setCurrentItem(i, true);
    }

}
