package app.listeners;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.MainActivity;

/**
 * Names the two pager tabs in the activity's language: "Statuses" at position 0 and "Saved" at
 * every other position.
 */
public class MainTabTitleStrategy implements TabLayoutMediator.TabConfigurationStrategy {
    public final MainActivity activity;

    public MainTabTitleStrategy(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setText(activity.getString(position == 0 ? R.string.tab_statuses : R.string.tab_saved));
    }
}
