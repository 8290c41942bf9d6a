/*
 * Supplies the main screen's two pages to a ViewPager2: position 0 builds a StatusGridFragment and
 * any other position builds a MediaGridFragment, with fragment state managed through the given
 * FragmentActivity.
 */
package app.listeners;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.status.media.MediaGridFragment;
import app.status.media.StatusGridFragment;
import com.welmedor.status_downloader.activities.MainActivity;

public class MainPagerAdapter extends FragmentStateAdapter {
    public MainPagerAdapter(MainActivity activity, FragmentActivity fm) {
        super(fm);
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public Fragment createFragment(int position) {
        return position == 0 ? new StatusGridFragment() : new MediaGridFragment();
    }
}
