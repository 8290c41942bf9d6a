/*
 * Stops MainActivity with the monitor switch on, then builds ServiceStsMonitor from the intent
 * MainActivity started and advances virtual time so the service notices files added to the status
 * folder. Its notification, id 1036 on channel "ServiceChanel", has text starting with the count
 * of new files. Its content intent opens ActivityPagerMedia. Opening the viewer stops the service
 * and removes the notification. Leaving the viewer clears the pending list in StatusSettings and
 * starts the service again.
 */
package com.welmedor.status_downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.welmedor.status_downloader.activities.ActivityPagerMedia;
import com.welmedor.status_downloader.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.status.storage.StatusSettings;

/** Status monitor: started on leaving MainActivity with the switch on, notifies new statuses, opens the viewer. */
public class StatusMonitorTest extends AppTestBase {
    /**
     * Set by leaveMainWithSwitchOn to the status folder under root.
     */
    File statuses;

    /** Switch on (settings[1]), MainActivity left; returns the service built from the intent it started. */
    ServiceController<ServiceStsMonitor> leaveMainWithSwitchOn(String present) throws IOException {
        grantStorage();
        write(new File(app.getFilesDir(), ".appData"), "0\n1\n");
        statuses = new File(root, "WhatsApp/Media/.Statuses");
        // This file exists before the service is created, so the service treats it as old and does
        // not report it.
        write(new File(statuses, present), "x");
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        // Only create() runs; the test relies on the service's own scheduled checks while the
        // looper idles.
        return Robolectric.buildService(ServiceStsMonitor.class, nextStartedMonitor()).create();
    }

    Intent nextStartedMonitor() {
        // Reading the next started service uses up that record, so each call returns a later
        // start.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceStsMonitor.class.getName(), started.getComponent().getClassName());
        return started;
    }

    static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(text.getBytes()); }
    }

    static void idle(int seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds)); }

    NotificationManager nm() { return app.getSystemService(NotificationManager.class); }

    Notification posted(String count) {
        Notification n = shadowOf(nm()).getNotification(1036);
        assertEquals("ServiceChanel", n.getChannelId());
        // For example, one new file gives text starting with "1 ".
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith(count + " "));
        return n;
    }

    ActivityPagerMedia openFrom(Notification n) {
        // The viewer is built from the exact intent saved in the notification's PendingIntent.
        return Robolectric.buildActivity(ActivityPagerMedia.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
    }

    @Test
    public void newStatusIsNotifiedAndOpensViewer() throws Exception {
        leaveMainWithSwitchOn("old.jpg");
        // Written after the service was created, this file counts as new; six virtual seconds are
        // enough for a check to report it.
        write(new File(statuses, "new.jpg"), "x");
        idle(6);

        ActivityPagerMedia viewer = openFrom(posted("1"));
        ViewPager2 pager = viewer.findViewById(R.id.media_pager);
        assertEquals(1, pager.getAdapter().getItemCount());
        assertEquals(Arrays.asList("new.jpg"), viewer.mediaPaths);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.nav_sts_view3).getVisibility());
        // Opening the viewer cancels the notification.
        assertNull(shadowOf(nm()).getNotification(1036));
    }

    @Test
    public void onlyNewUnsavedFilesOnceThenListClearedAndServiceBack() throws Exception {
        ServiceController<ServiceStsMonitor> service = leaveMainWithSwitchOn("old.jpg");
        write(new File(statuses, "new.jpg"), "x");
        write(new File(statuses, "saved.jpg"), "x");
        // A copy of saved.jpg already exists in the save folder, so the service leaves it out of
        // the pending list.
        write(new File(StatusSettings.saveFolder, "saved.jpg"), "x");
        // Eleven seconds allow more than one check, yet new.jpg is listed only once.
        idle(11);
        List<String> pending = StatusSettings.getDefaultInstance().pendingStatuses;
        assertEquals(Arrays.asList("new.jpg"), pending);
        Notification n = posted("1");

        while (shadowOf(app).getNextStoppedService() != null) ;
        ActivityPagerMedia viewer = openFrom(n);
        assertEquals(ServiceStsMonitor.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // After the service is destroyed, its notification channel is gone.
        assertNull(nm().getNotificationChannel("ServiceChanel"));

        viewer.findViewById(R.id.media_back_btn).performClick();
        idle(1);
        assertTrue(viewer.isFinishing());
        // pending still points to the settings' own list, so this shows that leaving the viewer
        // emptied that list.
        assertTrue(pending.isEmpty());

        // Leaving the viewer started the monitor again. A file added after that is reported in a
        // fresh pending list, and the channel exists again.
        Robolectric.buildService(ServiceStsMonitor.class, nextStartedMonitor()).create();
        write(new File(statuses, "newer.mp4"), "x");
        idle(6);
        assertEquals(Arrays.asList("newer.mp4"), StatusSettings.getDefaultInstance().pendingStatuses);
        assertNotNull(nm().getNotificationChannel("ServiceChanel"));
        posted("1");
    }
}
