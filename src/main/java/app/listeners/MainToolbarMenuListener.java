package app.listeners;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.ui.dialogs.HowToUseDialogFragment;

import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.MainActivity;

public class MainToolbarMenuListener implements Toolbar.OnMenuItemClickListener{
    @NonNull
    public final MainActivity activity;

    public MainToolbarMenuListener(@NonNull MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(@NonNull MenuItem item) {
        // "How to use" shows the HowToUseDialogFragment and consumes the click. Any other item
        // is not handled: returning false leaves the click to other handlers.
        if (item.getItemId() == R.id.menu_how_to_use) {
            new HowToUseDialogFragment().show(activity.getSupportFragmentManager(), "HOW_TO_USE_TAG");
            return true;
        }
        return false;
    }

}
