/*
 * Runs ActivitySplash under Robolectric through a first launch and later launches, and checks that
 * each one ends by starting MainActivity and finishing. A first launch shows a language dialog,
 * then a three-page pager, then a storage permission request. launch builds the activity from a
 * launcher intent. The click and answer helpers pair a UI action or a permission reply with idle,
 * so posted work finishes before any assertion. The tests share app state through the "Setting"
 * preferences and a ".appData" file in the files directory, which a MainActivity run creates.
 */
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

public class SplashTest extends AppTestBase {
    /**
     * Only the rationale flag of this permission is switched in the refusal test; the request
     * itself covers READ and WRITE_EXTERNAL_STORAGE, as
     * lostPermissionSendsMainBackToSplashWhichAsks asserts.
     */
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    private ActivityController<ActivitySplash> launch() {
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, ActivitySplash.class);
        // setup() runs the activity up to resumed and visible, so the language dialog or the
        // redirect to MainActivity has already happened when this returns.
        return Robolectric.buildActivity(ActivitySplash.class, i).setup();
    }

    private static void idle() {
        // Two seconds of virtual main-looper time lets delayed posts and pager scroll animations
        // complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void click(ActivitySplash a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Answers the last request with code 12 as the system dialog would. */
    private void answer(ActivitySplash a, boolean grant) {
        // The request must already exist and carry code 12, so a request made on some other path
        // fails here.
        PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(12, req.requestCode);
        // Granting before the callback means any permission check the activity makes after the
        // result sees the granted state too, not only the result array.
        if (grant) grantStorage();
        int r = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // The results array holds two entries because the activity asks for two permissions at
        // once.
        a.onRequestPermissionsResult(12, req.requestedPermissions, new int[] {r, r});
        idle();
    }

    private static void assertOpensMain(ActivitySplash a) {
        Intent next;
        // Started intents without a component are skipped until the explicit one, which must name
        // MainActivity.
        do next = shadowOf(a).getNextStartedActivity();
        while (next.getComponent() == null);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstRunLanguageThenPagerThenMain() {
        ActivityController<ActivitySplash> c = launch();
        ActivitySplash first = c.get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // On a first run with the default device locale, item 0 of the language list is
        // pre-checked.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // Choosing item 1 stores "hi" and recreates the activity, so the controller then holds a
        // new instance, as the next asserts check.
        shadowOf(dialog).clickOnItem(1);
        idle();
        ActivitySplash a = c.get();
        assertNotSame(first, a);
        assertEquals("hi", app.getSharedPreferences("Setting", 0).getString("app_language", null));
        // Only one dialog is shown in total, so the recreated activity does not ask for the
        // language again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Button next = a.findViewById(R.id.splash_next);
        // From here on the labels come from the Hindi resources.
        assertEquals("आगे", next.getText().toString());
        click(a, R.id.splash_next);
        // Two next clicks reach the last page, where the button label changes; the third click
        // asks for the permission.
        click(a, R.id.splash_next);
        assertEquals("शुरू करें", next.getText().toString());
        click(a, R.id.splash_next);
        answer(a, true);
        assertOpensMain(a);
    }

    @Test
    public void laterLaunchGoesStraightToMain() {
        grantStorage();
        // The MainActivity run creates .appData, which is the state a later launch finds. The
        // splash then shows no dialog, builds no pager and requests nothing.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(new File(app.getFilesDir(), ".appData").exists());
        ActivitySplash a = launch().get();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertNull(a.pager);
        assertNull(shadowOf(a).getLastRequestedPermission());
        assertOpensMain(a);
    }

    @Test
    public void refusalShowsToastsAndKeepsPermissionLayout() {
        ActivityController<ActivitySplash> c = launch();
        // Item 0 is picked here, so unlike the first test the later labels are compared through
        // string resources.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        idle();
        ActivitySplash a = c.get();
        // Skip goes straight to the permission request without paging through.
        click(a, R.id.splash_skip);
        // With the rationale flag true, a denial gives the "need permission" toast.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        answer(a, false);
        assertEquals(app.getString(R.string.toast_splash_need_permission), toast());
        // With the flag false after a denial, the "permission denied" toast is shown instead. The
        // permission layout stays visible and the activity keeps running, so the button can ask
        // again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ, false);
        click(a, R.id.splash_permission_btn);
        answer(a, false);
        assertEquals(app.getString(R.string.toast_splash_permission_denied), toast());
        assertEquals(View.VISIBLE, a.permissionLayout.getVisibility());
        assertFalse(a.isFinishing());
        click(a, R.id.splash_permission_btn);
        answer(a, true);
        assertOpensMain(a);
    }

    @Test
    public void lostPermissionSendsMainBackToSplashWhichAsks() {
        grantStorage();
        ActivityController<MainActivity> m = Robolectric.buildActivity(MainActivity.class).setup();
        // The language is stored before the permission is revoked, so the splash that MainActivity
        // opens shows its permission button in Bengali.
        app.getSharedPreferences("Setting", 0).edit().putString("app_language", "bn").commit();
        shadowOf(app).denyPermissions(READ, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Pausing and resuming makes MainActivity notice the lost permission, start ActivitySplash
        // and finish itself.
        m.pause().resume();
        Intent back = shadowOf(m.get()).getNextStartedActivity();
        assertEquals(ActivitySplash.class.getName(), back.getComponent().getClassName());
        assertTrue(m.get().isFinishing());
        // Built from MainActivity's intent, the splash skips the dialog and pager, shows the
        // permission layout and requests both permissions at once.
        ActivitySplash a = Robolectric.buildActivity(ActivitySplash.class, back).setup().get();
        assertEquals(View.VISIBLE, a.permissionLayout.getVisibility());
        assertEquals("অনুমতি দিন", ((Button) a.findViewById(R.id.splash_permission_btn)).getText().toString());
        assertArrayEquals(new String[] {READ, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        answer(a, true);
        assertOpensMain(a);
    }

    @Test
    public void pagerButtonsDotsAndBackground() {
        ActivitySplash a = launch().get();
        TextView[] dots = a.dots;
        // The current page's dot uses this colour; the other dots use a different one.
        int lit = Color.rgb(255, 255, 200);
        assertEquals(View.GONE, a.prevButton.getVisibility());
        assertEquals(lit, dots[0].getCurrentTextColor());
        // Page 0 starts with this background colour.
        assertEquals(Color.rgb(66, 72, 77), ((ColorDrawable) a.pager.getBackground()).getColor());
        a.pager.beginFakeDrag();
        // Dragging left by a quarter of the width moves the pager a quarter of the way toward page
        // 1. The expected colour is computed with the activity's own evaluator at fraction 0.25,
        // between the page-0 and page-1 colours.
        a.pager.fakeDragBy(-a.pager.getWidth() / 4f);
        assertEquals(a.argbEvaluator.evaluate(0.25f, Color.rgb(66, 72, 77), Color.rgb(117, 107, 31)),
                ((ColorDrawable) a.pager.getBackground()).getColor());
        a.pager.endFakeDrag();
        idle();
        click(a, R.id.splash_next);
        click(a, R.id.splash_next);
        // After two next clicks on page 2, skip is hidden, the button reads "Start", only dot 2 is
        // lit and the background takes the page-2 colour.
        assertEquals(2, a.pager.getCurrentItem());
        assertEquals(View.GONE, a.skipText.getVisibility());
        assertEquals("Start", a.nextButton.getText().toString());
        assertEquals(lit, dots[2].getCurrentTextColor());
        assertNotEquals(lit, dots[0].getCurrentTextColor());
        assertEquals(Color.rgb(10, 100, 100), ((ColorDrawable) a.pager.getBackground()).getColor());
        // Going back to page 1 shows prev and skip again and restores the "Next" label.
        click(a, R.id.splash_pre);
        assertEquals(1, a.pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.prevButton.getVisibility());
        assertEquals(View.VISIBLE, a.skipText.getVisibility());
        assertEquals("Next", a.nextButton.getText().toString());
    }

    @Test
    @Config(qualifiers = "bn")
    public void deviceLanguageIsChecked() {
        launch();
        // With a Bengali device locale, item 2 is pre-checked instead of item 0.
        assertEquals(2, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
    }
}
