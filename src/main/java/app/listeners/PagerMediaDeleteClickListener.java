/*
 * Handles the delete button in the media pager: it sets finishHandled, then either deletes the
 * current media at once through DeleteMediaRunnable when the settings flag allows it, or shows a
 * non-cancelable confirmation dialog whose buttons use the activity's own dialog listeners.
 */
package app.listeners;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import androidx.core.content.ContextCompat;

import app.status.storage.StatusSettings;
import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.ActivityPagerMedia;

public class PagerMediaDeleteClickListener implements View.OnClickListener {
    public final ActivityPagerMedia activity;

    public PagerMediaDeleteClickListener(ActivityPagerMedia activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Set before either path; DeleteMediaRunnable resets it to false when the deleted item was
        // the last one.
        activity.finishHandled = true;

        StatusSettings settings = StatusSettings.getInstance(activity);
        // When the flag is set, delete right away without the confirmation dialog
        boolean isEnabled = settings.settings[3] == 1;

        if (isEnabled) {
            String fileName = activity.currentMediaName;
            // run is called directly, so the delete finishes synchronously on the clicking thread
            // before pendingAdAction is set.
            new DeleteMediaRunnable(activity, fileName).run();
            settings.pendingAdAction = 1;
        } else {
            // A new checkbox replaces dontAskCheckBox on every click and becomes the dialog's
            // custom view.
            activity.dontAskCheckBox = new CheckBox(activity);
            activity.dontAskCheckBox.setText(R.string.dlg_dint_show);
            activity.dontAskCheckBox.setTextColor(Color.rgb(210, 170, 0));

            new AlertDialog.Builder(activity).setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_nav_delete))
                    .setTitle(R.string.meda_del_sts)
                    .setMessage(R.string.once_you_del)
                    .setView(activity.dontAskCheckBox)
                    .setPositiveButton(R.string.i_m_sure, activity.deleteDialogListener)
                    .setNegativeButton(activity.getString(R.string.exit_cancel), activity.cancelDialogListener)
                    .setCancelable(false).show();
        }
    }

}
