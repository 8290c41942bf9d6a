/*
 * Splash continue button: on Android 6.0 and later without read access to external storage, it
 * shows the permission layout and requests read and write storage access; otherwise it hides the
 * splash layout, starts MainActivity and finishes the splash screen.
 */
package app.listeners;

import android.Manifest.permission;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.ActivitySplash;
import com.welmedor.status_downloader.activities.MainActivity;

public class SplashPermissionClickListener implements View.OnClickListener {
    public final ActivitySplash activity;

    public SplashPermissionClickListener(ActivitySplash activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Before API 23, storage permissions are granted at install time, so the check is skipped
        // and the app goes straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.permissionLayout.setVisibility(View.VISIBLE);
            activity.requestPermissions(new String[]{
                    permission.READ_EXTERNAL_STORAGE,
                    permission.WRITE_EXTERNAL_STORAGE
            }, 12);
        } else {
            activity.findViewById(R.id.activity_splash_lay).setVisibility(View.GONE);
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
    }
}
