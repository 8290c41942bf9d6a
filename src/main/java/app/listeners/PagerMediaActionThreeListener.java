package app.listeners;

import android.view.View;

import com.welmedor.status_downloader.activities.ActivityPagerMedia;

public class PagerMediaActionThreeListener implements View.OnClickListener {
    public final ActivityPagerMedia activity;

    public PagerMediaActionThreeListener(ActivityPagerMedia activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityPagerMedia.runMediaTask(activity, activity.currentMediaName);
    }

}
