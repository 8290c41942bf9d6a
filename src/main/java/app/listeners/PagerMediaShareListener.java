/*
 * Click handler that shares the media the pager currently shows by calling
 * ActivityPagerMedia.shareMedia with the activity and its currentMediaName.
 */
package app.listeners;

import android.view.View;

import com.welmedor.status_downloader.activities.ActivityPagerMedia;

public class PagerMediaShareListener implements View.OnClickListener {
    public final ActivityPagerMedia activity;

    public PagerMediaShareListener(ActivityPagerMedia activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityPagerMedia.shareMedia(activity, activity.currentMediaName);
    }

}
