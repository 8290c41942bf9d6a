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
import java.util.List;

import app.status.storage.StatusSettings;

public class StatusMonitorTest extends AppTestBase {
    File statuses;

    /** Switch on, MainActivity left: returns the monitor service built from the intent it started. */
    ServiceController<ServiceStsMonitor> leaveMainWithSwitchOn(String... present) throws IOException {
        grantStorage();
        write(new File(app.getFilesDir(), ".appData"), "0\n1\n");
        statuses = new File(root, "WhatsApp/Media/.Statuses");
        for (String name : present) write(new File(statuses, name), "x");
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceStsMonitor.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(ServiceStsMonitor.class, started).create();
    }

    static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(text.getBytes()); }
    }

    NotificationManager nm() { return app.getSystemService(NotificationManager.class); }

    @Test
    public void newStatusIsNotifiedAndOpensViewer() throws Exception {
        System.out.println("NOW " + System.currentTimeMillis());
        leaveMainWithSwitchOn("old.jpg");
        write(new File(statuses, "new.jpg"), "x");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        Notification n = shadowOf(nm()).getNotification(1036);
        assertEquals("ServiceChanel", n.getChannelId());
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("1 "));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        ActivityPagerMedia viewer = Robolectric.buildActivity(ActivityPagerMedia.class, open).setup().get();
        ViewPager2 pager = viewer.findViewById(R.id.media_pager);
        assertEquals(1, pager.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.nav_sts_view3).getVisibility());
        assertNull(shadowOf(nm()).getNotification(1036));
    }
}
