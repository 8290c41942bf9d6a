/*
 * Click handler for the media viewer that deletes the media the viewer currently shows, through
 * ActivityPagerMedia.deleteMedia.
 */
package app.listeners;

import android.view.View;

import com.welmedor.status_downloader.activities.ActivityPagerMedia;

public class PagerMediaSavedDeleteListener implements View.OnClickListener {
    public final ActivityPagerMedia activity;

    public PagerMediaSavedDeleteListener(ActivityPagerMedia activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The name is read at click time, so it follows paging, and the clicked view is ignored.
        ActivityPagerMedia.deleteMedia(activity, activity.currentMediaName);
    }

}
