/*
 * Click handler that passes the activity and the name of the media the pager currently shows to
 * ActivityPagerMedia.shareToWhatsApp.
 */
package app.listeners;

import android.view.View;

import com.welmedor.status_downloader.activities.ActivityPagerMedia;

public class PagerMediaRepostListener implements View.OnClickListener {
    public final ActivityPagerMedia activity;

    public PagerMediaRepostListener(ActivityPagerMedia activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityPagerMedia.shareToWhatsApp(activity, activity.currentMediaName);
    }

}
