/*
 * Builds one viewer fragment per entry of the activity's mediaPaths: the full path is the media
 * directory plus the name, and Utils.getMediaType picks ImageFragment for 0, VideoFragment for 1
 * and ErrorFragment for anything else.
 */
package app.listeners;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.media.viewer.ErrorFragment;
import app.media.viewer.ImageFragment;
import app.media.viewer.VideoFragment;
import com.welmedor.status_downloader.activities.ActivityPagerMedia;

import common.Utils;

public class PagerMediaAdapter extends FragmentStateAdapter {
    public final ActivityPagerMedia activity;

    public PagerMediaAdapter(ActivityPagerMedia activity, FragmentActivity fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public Fragment createFragment(int position) {
        String fileName = activity.mediaPaths.get(position);
        String path = activity.mediaDir + "/" + fileName;
        int type = Utils.getMediaType(fileName);

        if (type == 0) {
            return ImageFragment.newInstance(path);
        } else if (type == 1) {
            return VideoFragment.newInstance(path);
        } else {
            return new ErrorFragment();
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list on every call, so it matches mediaPaths at that
        // moment.
        return activity.mediaPaths.size();
    }
}
