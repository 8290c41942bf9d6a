/*
 * Rating prompt that builds its own dialog, keeps it in rateDialog and sends the rate, never and
 * cancel buttons to onClick. A change on the rating bar rates at once. When an activity is
 * attached, every path checks MainActivity.finishAdShown: if it is set the whole activity
 * finishes, otherwise only the dialog closes.
 */
package app.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import app.status.storage.StatusSettings;

import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.MainActivity;

import java.util.Objects;

public class RateDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set in onCreateDialog and returned as this fragment's dialog, so onClick and the rating
     * listener depend on onCreateDialog having run first.
     */
    public Dialog rateDialog;

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        // The cast also passes when activity is null, so each branch checks activity for null
        // before it uses mainActivity.
        MainActivity mainActivity = (MainActivity) activity;
        if (v.getId() == R.id.dialog_rate_btn) {
            rateDialog.dismiss();
            // rateDialog is dismissed before the null check, so the dialog closes even when the
            // fragment is detached.
            if (activity == null) return;
            mainActivity.rateApp();
            if (mainActivity.finishAdShown)
                activity.finish();
            else dismiss();
        } else if (v.getId() == R.id.dialog_rate_never && activity != null) {
            StatusSettings settings = StatusSettings.getInstance(activity);
            // Index 4 of the shared settings array is set to 1 before saveSettings is called, so
            // the saved state includes the never choice.
            settings.settings[4] = 1;
            settings.saveSettings();
            if (mainActivity.finishAdShown)
                activity.finish();
            else dismiss();
        } else if (v.getId() == R.id.dialog_rate_cancel) {
            if (activity == null) return;
            if (mainActivity.finishAdShown) {
                activity.finish();
            } else {
                dismiss();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rateDialog = new Dialog(getActivity());
        rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rateDialog.setContentView(R.layout.dialog_rate);
        rateDialog.findViewById(R.id.dialog_rate_btn).setOnClickListener(this);
        rateDialog.findViewById(R.id.dialog_rate_never).setOnClickListener(this);
        rateDialog.findViewById(R.id.dialog_rate_cancel).setOnClickListener(this);
        ((RatingBar) rateDialog.findViewById(R.id.dialog_rate_rateBar)).setOnRatingBarChangeListener(
                new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        RateDialogFragment.this.rateDialog.dismiss();
                        Activity activity = getActivity();
                        if (activity == null) return;
                        MainActivity mainActivity = (MainActivity) activity;
                        mainActivity.rateApp();
                        if (mainActivity.finishAdShown)
                            activity.finish();
                    }
                });
        Window window = rateDialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.dialogRateAnimation;
        }

        Objects.requireNonNull(rateDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = rateDialog.getWindow().getAttributes();

        final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        int width;
        // The window is a square of 90% of the shorter screen side. For example, 1080x2340 gives
        // 972x972 px.
        width = (screenHeight > screenWidth ?
                (int) (screenWidth * 0.9) : (int) (screenHeight * 0.9));
        layoutParams.width = width;
        layoutParams.height = width;
        layoutParams.gravity = Gravity.CENTER;
        rateDialog.getWindow().setAttributes(layoutParams);
        return rateDialog;
    }
}
