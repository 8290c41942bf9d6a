/*
 * Builds a title-less help dialog. Its OK button dismisses it, and its try-it button dismisses it
 * and calls MainActivity.openWhatsApp(true), so the host must be MainActivity. The window is sized
 * from the system display metrics, given a transparent background and pinned to the top end
 * corner.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.MainActivity;

import java.util.Objects;

public class HowToUseDialogFragment extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_how_to_use);
        dialog.findViewById(R.id.dialog_ok_btn).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.dialog_try_it_btn).setOnClickListener(v -> {
            dialog.dismiss();
            ((MainActivity) Objects.requireNonNull(getActivity())).openWhatsApp(true);
        });

        dialog.getWindow().getAttributes().windowAnimations = R.style.dialogHelpAnimation;
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();

        final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        // Displays whose shorter side is over 650 px get a window with a 1.3 size ratio. For
        // example, portrait 1080x2340 gives 830x1404 px. Smaller displays get a full-screen
        // window.
        if ((Math.min(screenHeight, screenWidth)) > 650) {
            if (screenHeight > screenWidth) {
                layoutParams.width = (int) (screenWidth / 1.3);
                layoutParams.height = (int) (screenWidth * 1.3);
            } else {
                // In landscape the same ratio is based on the height, which gives a window wider
                // than it is tall.
                layoutParams.height = (int) (screenHeight / 1.3);
                layoutParams.width = (int) (screenHeight * 1.3);
            }
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        // TOP | END anchors the window at the top, on the end edge for the current layout
        // direction.
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.show();
        return dialog;
    }
}
