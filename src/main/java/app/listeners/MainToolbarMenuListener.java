package app.listeners;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.welmedor.status_downloader.activities.MainActivity;

public class MainToolbarMenuListener implements Toolbar.OnMenuItemClickListener{
    @NonNull
    public final MainActivity activity;

    public MainToolbarMenuListener(@NonNull MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(@NonNull MenuItem item) {
        // Handles no item. Returning false leaves the click to other handlers.
        return false;
    }

}
