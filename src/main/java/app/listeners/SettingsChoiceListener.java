/*
 * Language dialog handler: the chosen index picks a code from the activity's languageCodes, which
 * is applied before the settings screen is recreated with a transition and the dialog is
 * dismissed.
 */
package app.listeners;

import android.content.DialogInterface;

import com.welmedor.status_downloader.activities.ActivitySettings;

public class SettingsChoiceListener implements DialogInterface.OnClickListener {
    public final ActivitySettings activity;

    public SettingsChoiceListener(ActivitySettings activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setAppLanguage(activity.languageCodes[which]);
        ActivitySettings.recreateWithTransition(activity);
        dialog.dismiss();
    }
}
