package app.listeners;

import com.welmedor.status_downloader.activities.MainActivity;

import ui.sheet.SheetBehavior;

/**
 * Adds no behavior of its own; the activity argument is not stored.
 */
public class MainSheetListener implements SheetBehavior.Callback {
    public MainSheetListener(MainActivity activity) {
    }
}
