/*
 * Bottom-sheet callback that receives each state change and slide offset of the sheet and does
 * nothing in response, so the sheet moves only as its behavior dictates.
 */
package app.listeners;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.welmedor.status_downloader.activities.MainActivity;

public class MainSheetListener extends BottomSheetBehavior.BottomSheetCallback {
    public MainSheetListener(MainActivity activity) {
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
