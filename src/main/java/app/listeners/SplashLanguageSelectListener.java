/*
 * Splash language dialog handler that applies languages[which] through
 * ActivitySplash.setLanguageFrom, recreates the splash activity so its resources reload, and then
 * dismisses the dialog; which must index the array passed in.
 */
package app.listeners;

import android.content.DialogInterface;

import com.welmedor.status_downloader.activities.ActivitySplash;

public class SplashLanguageSelectListener implements DialogInterface.OnClickListener {
    public final ActivitySplash activity;
    public final String[] languages;

    public SplashLanguageSelectListener(ActivitySplash activity, String[] languages) {
        this.activity = activity;
        this.languages = languages;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActivitySplash.setLanguageFrom(activity, languages[which]);
        activity.recreate();
        dialog.dismiss();
    }
}
