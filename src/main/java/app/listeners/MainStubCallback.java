package app.listeners;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.welmedor.status_downloader.activities.MainActivity;

/**
 * Names the two pager tabs: "Statuses" at position 0 and "Saved" at every other position.
 */
public class MainStubCallback implements TabLayoutMediator.TabConfigurationStrategy {
    public MainStubCallback(MainActivity activity) {
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setText(position == 0 ? "Statuses" : "Saved");
    }
}
