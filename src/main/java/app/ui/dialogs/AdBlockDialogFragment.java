/*
 * Builds a title-less dialog that shows ad-block status from the timestamp in StatusSettings. A
 * stored 101 shows the free message, a future time shows the days and hours left, and a past time
 * shows the expired message. Its button shows a long, centred toast through MainActivity.makeToast
 * and then dismisses. The window gets a custom animation, a transparent background, top gravity
 * and a width based on the screen.
 */
package app.ui.dialogs;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.status.storage.StatusSettings;

import common.Utils;

import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.MainActivity;

import java.util.Objects;

public class AdBlockDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_ad_block);
        dialog.findViewById(R.id.dialog_show_ad).setOnClickListener(v -> {
            // getActivity() is cast to MainActivity, so this dialog must be hosted by MainActivity.
            Toast toast = ((MainActivity) Objects.requireNonNull(getActivity()))
                    .makeToast("This feature coming on next update", -1);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
            dismiss();
        });
        long timeStamp = StatusSettings.getInstance(getActivity()).getTimestamp(true);
        TextView adBlockTxt = dialog.findViewById(R.id.dialog_adBlock_txt);
        TextView timeTxt = dialog.findViewById(R.id.dialog_timing);
        // 101 is checked before the time comparisons, because as a millisecond time it lies in the
        // past and would otherwise take the expired branch.
        if (timeStamp == 101) {
            adBlockTxt.setText(R.string.block_ad_100_free);
            timeTxt.setVisibility(View.GONE);
        } else if (timeStamp >= System.currentTimeMillis()) {
            timeTxt.setVisibility(View.VISIBLE);
            // Index 0 is used as days and index 1 as hours, and the hours are shown plus one. For
            // example, [1, 4] renders as "1day 5hours" and [0, 0] as "1hour".
            int[] days_hours = Utils.toDaysHours(timeStamp - System.currentTimeMillis());
            timeTxt.setText(days_hours[0] == 0 ?
                    String.valueOf(days_hours[1] + 1) + (days_hours[1] < 1 ? "hour" : "hours") :
                    (String.valueOf(days_hours[0]) + (days_hours[0] < 2 ? "day " : "days ") +
                            String.valueOf(days_hours[1] + 1) + (days_hours[1] < 1 ? "hour" : "hours")));
            adBlockTxt.setText(R.string.ad_block_end_in);
        } else {
            adBlockTxt.setText(R.string.premium_time_expired);
            timeTxt.setVisibility(View.GONE);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.dialogHelpAnimation;
        }

        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

        final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        int width;
        // In portrait the width is 90% of the screen width. In landscape it is 120% of the screen
        // height. For example, 1080x2340 gives 972 px and 2340x1080 gives 1296 px.
        width = screenHeight > screenWidth ? (int) (screenWidth * 0.9) : (int) (screenHeight * 1.2);
        layoutParams.width = width;
        layoutParams.gravity = Gravity.TOP;
        dialog.getWindow().setAttributes(layoutParams);
        return dialog;
    }
}
