/*
 * Navigation-drawer item listener that takes no action and returns false for every item, which
 * tells NavigationView not to display the tapped item as selected.
 */
package app.listeners;

import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.google.android.material.navigation.NavigationView;
import com.welmedor.status_downloader.activities.MainActivity;

public class MainNavigationListener implements NavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public MainNavigationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }
}
