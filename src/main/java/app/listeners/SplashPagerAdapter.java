/*
 * Supplies exactly three intro pages to the splash ViewPager2, each a SplashPageFragment built
 * from its position 0, 1 or 2, with fragment state managed through the given FragmentActivity.
 */
package app.listeners;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.status.media.SplashPageFragment;
import com.welmedor.status_downloader.activities.ActivitySplash;

public class SplashPagerAdapter extends FragmentStateAdapter {
    public SplashPagerAdapter(ActivitySplash activity, FragmentActivity fm) {
        super(fm);
    }

    @Override
    public Fragment createFragment(int position) {
        return SplashPageFragment.newInstance(position);
    }

    @Override
    public int getItemCount() {
        return 3;
    }
}
