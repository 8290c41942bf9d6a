package com.welmedor.status_downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welmedor.status_downloader.activities.ActivitySplash;
import com.welmedor.status_downloader.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class SplashTest extends AppTestBase {
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    private ActivityController<ActivitySplash> launch() {
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, ActivitySplash.class);
        return Robolectric.buildActivity(ActivitySplash.class, i).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void click(ActivitySplash a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Answers the last request with code 12 as the system dialog would. */
    private void answer(ActivitySplash a, boolean grant) {
        PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(12, req.requestCode);
        if (grant) grantStorage();
        int r = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        a.onRequestPermissionsResult(12, req.requestedPermissions, new int[] {r, r});
        idle();
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static void assertOpensMain(ActivitySplash a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstRunLanguageThenPagerThenMain() {
        ActivityController<ActivitySplash> c = launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(1);
        idle();
        ActivitySplash a = c.get();
        assertEquals("hi", app.getSharedPreferences("Setting", 0).getString("app_language", null));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Button next = a.findViewById(R.id.splash_next);
        assertEquals("आगे", next.getText().toString());
        click(a, R.id.splash_next);
        click(a, R.id.splash_next);
        assertEquals("शुरू करें", next.getText().toString());
        click(a, R.id.splash_next);
        answer(a, true);
        assertOpensMain(a);
    }
}
