/*
 * Background service that polls the status folder through a Handler made when the service is
 * built. onCreate loads settings, records the files already present as a baseline and schedules
 * checkRunnable. Each run calls checkNewStatuses and then posts itself again, so the loop lasts
 * until onDestroy removes it. New names go into the pendingStatuses list held by the default
 * StatusSettings, and notifyNewStatuses posts the notification again with the larger count.
 */
package com.welmedor.status_downloader;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.welmedor.status_downloader.activities.ActivityPagerMedia;

import java.io.File;
import java.util.List;

import app.status.storage.StatusSettings;
import common.Utils;

/**
 * Watches the current variant's status folder while the app is away. Each media file that appears
 * there, was not there at the start and is not saved yet joins the pending list once, and
 * notification 1036 tells how many wait; tapping it opens the viewer over that list.
 */
public class ServiceStsMonitor extends Service {
    /**
     * Poll period in milliseconds; the first check runs one interval after onCreate.
     */
    public static final long CHECK_INTERVAL = 5000;
    public Handler handler = new Handler();
    /**
     * The baseline is taken once in onCreate and is not updated here, so a file present at start
     * is never added to the pending list.
     */
    public List<String> knownStatuses;

    public final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkNewStatuses();
            // Posting again only after the check ends means checks run one after another and never
            // overlap.
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // StatusSettings is set up before its static folder paths are read on the next line and in
        // each check.
        StatusSettings.getInstance(this);
        knownStatuses = Utils.listMedia(StatusSettings.statusFolderPath);
        handler.postDelayed(checkRunnable, CHECK_INTERVAL);
    }

    public void checkNewStatuses() {
        // The list lives in the shared default settings object, so additions persist across
        // checks.
        List<String> pending = StatusSettings.getDefaultInstance().pendingStatuses;
        boolean added = false;
        for (String name : Utils.listMedia(StatusSettings.statusFolderPath)) {
            // Example: with a.jpg known at start, b.jpg appears and is not in the save folder, so
            // it is added. On the next check pending.contains stops a second add, and no
            // notification is posted unless the list grew.
            if (!knownStatuses.contains(name) && !pending.contains(name)
                    && !new File(StatusSettings.saveFolder, name).exists()) {
                pending.add(name);
                added = true;
            }
        }
        if (added) {
            notifyNewStatuses(pending);
        }
    }

    public void notifyNewStatuses(List<String> pending) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The viewer deletes the channel when it opens, so it is made again before posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel("ServiceChanel") == null) {
            manager.createNotificationChannel(new NotificationChannel("ServiceChanel",
                    getString(R.string.app_name) + " Notifier", NotificationManager.IMPORTANCE_HIGH));
        }
        // pending is never empty here, since this is called only after an add. The viewer opens at
        // index 0 on the oldest pending name.
        Intent intent = ActivityPagerMedia.createIntent(this, 0, pending.get(0), true);
        // NEW_TASK is needed because the activity is started from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with UPDATE_CURRENT keeps one PendingIntent and replaces its extras with
        // the newest ones. FLAG_IMMUTABLE is required on Android 12 and later.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ServiceChanel")
                .setSmallIcon(R.drawable.ic_toolbar_icon)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(pending.size() + " new status available")
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // The fixed id replaces the earlier notification instead of stacking one per check.
        manager.notify(1036, builder.build());
    }

    @Override
    public void onDestroy() {
        // Without this the runnable would keep posting itself after the service is gone.
        handler.removeCallbacks(checkRunnable);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
