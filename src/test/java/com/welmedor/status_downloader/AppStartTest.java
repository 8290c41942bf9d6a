/*
 * One Robolectric test of a cold start. It checks that the application object made the
 * notification channel, resolves the launcher intent against the manifest, then builds the
 * resolved activity from that intent.
 */
package com.welmedor.status_downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.welmedor.status_downloader.activities.ActivitySplash;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Start: the launcher intent reaches ActivitySplash under ProjectApplication, which made the
 * notification channel, and a first run asks for the language.
 */
public class AppStartTest extends AppTestBase {
    @Test
    public void launcherStartsSplashWithLanguageDialog() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ProjectApplication);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The id matches the "ServiceChanel" channel that ServiceStsMonitor posts to.
        assertNotNull(manager.getNotificationChannel("ServiceChanel"));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // Only ActivitySplash may answer the launcher intent for this package.
        assertEquals(ActivitySplash.class.getName(), info.activityInfo.name);

        // setup runs create through resume, so the language dialog already exists when it returns.
        Robolectric.buildActivity(ActivitySplash.class, launcher).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Chose Language", shadowOf(dialog).getTitle().toString());
        // The dialog lists three languages.
        assertEquals(3, dialog.getListView().getCount());
    }
}
