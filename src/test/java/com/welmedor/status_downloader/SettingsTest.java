/*
 * Opens ActivitySettings the way the main screen does, through the float menu's second sub button,
 * after seeding .appData with a rated flag. It then checks that switches write their .appData
 * lines, that a theme change restarts both screens dark, that .wasInfo times drive the ad-free
 * text and the AdBlock dialog, and that a language choice persists. Before each rebuild,
 * StatusSettings.instance is cleared so stored files are read again. The default Locale is saved
 * per test instance and restored afterwards because the language test changes it.
 */
package com.welmedor.status_downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.tabs.TabLayout;
import com.welmedor.status_downloader.activities.ActivityChoseDir;
import com.welmedor.status_downloader.activities.ActivitySettings;
import com.welmedor.status_downloader.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import app.status.storage.StatusSettings;

/** Settings screen (job 13) and the AdBlock dialog it leads to (job 17). */
public class SettingsTest extends AppTestBase {
    /**
     * Captured when each test's instance is created, before any test body runs.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void switchAndThemeSurviveRestart() throws IOException {
        ActivitySettings s = openSettings(startMain().get());
        // The default save location is Pictures/WaStsStructure under the storage root.
        assertEquals(root + "/Pictures/WaStsStructure", text(s, R.id.setting_chose_dld_location_txt));
        assertTrue(pressed(s, R.id.setting_theme_default));
        Switch monitor = s.findViewById(R.id.setting_notify_monitor);
        assertFalse(monitor.isChecked());
        monitor.performClick();
        assertEquals("1", appData().get(1));

        s.findViewById(R.id.setting_theme_dark).performClick();
        idle();
        // A theme change starts a new settings screen plus MainActivity with
        // FLAG_ACTIVITY_CLEAR_TASK, so both are restarted in the new theme.
        Intent top = shadowOf(s).getNextStartedActivity();
        assertEquals(ActivitySettings.class.getName(), top.getComponent().getClassName());
        Intent below = shadowOf(s).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), below.getComponent().getClassName());
        assertTrue((below.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        StatusSettings.instance = null;
        // Rebuilt from the captured intent with the singleton cleared, so the checks see what was
        // stored.
        s = Robolectric.buildActivity(ActivitySettings.class, top).setup().get();
        assertTrue(((Switch) s.findViewById(R.id.setting_notify_monitor)).isChecked());
        assertTrue(pressed(s, R.id.setting_theme_dark));
        assertFalse(pressed(s, R.id.setting_theme_default));
        assertDark(s);
        assertDark(Robolectric.buildActivity(MainActivity.class, below).setup().get());
        s.findViewById(R.id.setting_chose_dld_location).performClick();
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(ActivityChoseDir.class.getName(), chooser.getComponent().getClassName());
        // The folder chooser opened from settings also comes up dark.
        assertDark(Robolectric.buildActivity(ActivityChoseDir.class, chooser).setup().get());
    }

    @Test
    public void removeAdsShowsAdBlockDialogOnce() throws IOException {
        ActivityController<MainActivity> main = startMain();
        ActivitySettings s = openSettings(main.get());
        // MainActivity is stopped while settings is on top.
        main.pause().stop();
        assertEquals("not activated", text(s, R.id.setting_remove_ad_time_details));
        s.findViewById(R.id.setting_remove_adView).performClick();
        // The remove-ads row finishes settings; MainActivity shows the AdBlock dialog when it
        // comes back.
        assertTrue(s.isFinishing());
        main.restart().resume();
        idle();
        DialogFragment f = adBlock(main.get());
        assertEquals(app.getString(R.string.block_ad_100_free), text(f.getDialog(), R.id.dialog_adBlock_txt));
        // With no ad-free time, the dialog shows the free-offer text and hides the timing row.
        assertEquals(View.GONE, f.getDialog().findViewById(R.id.dialog_timing).getVisibility());

        f.getDialog().findViewById(R.id.dialog_show_ad).performClick();
        idle();
        assertEquals("This feature coming on next update",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        // After "show ad" the dialog is gone and does not come back on the next resume.
        assertNull(adBlock(main.get()));
        main.pause().resume();
        idle();
        assertNull(adBlock(main.get()));
    }

    @Test
    public void pastAdFreeTimeShowsExpired() throws IOException {
        // Both .wasInfo lines are set one hour in the past.
        long past = System.currentTimeMillis() - 3600000L;
        try (FileWriter w = new FileWriter(new File(root, ".wasInfo"))) {
            w.write(past + "\n" + past);
        }
        ActivityController<MainActivity> main = startMain();
        ActivitySettings s = openSettings(main.get());
        assertEquals("not activated", text(s, R.id.setting_remove_ad_time_details));
        s.findViewById(R.id.setting_remove_adView).performClick();
        main.pause().resume();
        idle();
        DialogFragment f = adBlock(main.get());
        // Settings still says "not activated", while the dialog reports the time as expired.
        assertEquals(app.getString(R.string.premium_time_expired), text(f.getDialog(), R.id.dialog_adBlock_txt));
        assertEquals(View.GONE, f.getDialog().findViewById(R.id.dialog_timing).getVisibility());
    }

    @Test
    public void futureAdFreeTimeShowsHoursLeft() throws IOException {
        // Both lines are set 90 minutes ahead, which settings shows as 2hours.
        long future = System.currentTimeMillis() + 90 * 60000L;
        try (FileWriter w = new FileWriter(new File(root, ".wasInfo"))) {
            w.write(future + "\n" + future);
        }
        ActivitySettings s = openSettings(startMain().get());
        assertEquals("TimeLeft : 2hours", text(s, R.id.setting_remove_ad_time_details));
    }

    @Test
    public void askBeforeDeleteShowsInverseOfSlot3() throws IOException {
        ActivitySettings s = openSettings(startMain().get());
        Switch ask = s.findViewById(R.id.setting_stsDel_remember);
        assertTrue(ask.isChecked());
        ask.performClick();
        assertEquals("1", appData().get(3));
        StatusSettings.instance = null;
        s = Robolectric.buildActivity(ActivitySettings.class, s.getIntent()).setup().get();
        ask = s.findViewById(R.id.setting_stsDel_remember);
        assertFalse(ask.isChecked());
        ask.performClick();
        assertEquals("0", appData().get(3));
    }

    @Test
    public void languageChoiceIsStoredAndRestartsInIt() throws IOException {
        ActivitySettings s = openSettings(startMain().get());
        assertEquals("English", text(s, R.id.setting_lan_name));
        s.findViewById(R.id.setting_lan_lay).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Chose Language", shadowOf(d).getTitle().toString());
        // Item 1 is Hindi: "hi" is stored under app_language in the "Setting" preferences and the
        // settings screen restarts.
        shadowOf(d).clickOnItem(1);
        idle();
        assertEquals("hi", app.getSharedPreferences("Setting", 0).getString("app_language", "NONE"));
        Intent top = shadowOf(s).getNextStartedActivity();
        assertEquals(ActivitySettings.class.getName(), top.getComponent().getClassName());
        s = Robolectric.buildActivity(ActivitySettings.class, top).setup().get();
        assertEquals("हिंदी (Hindi)", text(s, R.id.setting_lan_name));
        assertEquals("hi", s.getResources().getConfiguration().getLocales().get(0).getLanguage());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A freshly built MainActivity also picks up the stored language.
        assertEquals("स्टेटस", ((TabLayout) main.findViewById(R.id.main_pager_tab)).getTabAt(0).getText().toString());
    }

    private ActivityController<MainActivity> startMain() throws IOException {
        grantStorage();
        File data = new File(app.getFilesDir(), ".appData");
        try (FileWriter w = new FileWriter(data)) {
            // Launch count 1 and rated flag 1, so the second sub button opens settings instead of
            // the rate dialog.
            w.write("1\n0\n0\n0\n1\n");
        }
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
    }

    private ActivitySettings openSettings(MainActivity main) {
        main.findViewById(R.id.main_float_menu_btn).performClick();
        main.findViewById(R.id.main_float_sub2).performClick();
        idle();
        Intent i = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySettings.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(ActivitySettings.class, i).setup().get();
    }

    private List<String> appData() throws IOException {
        return Files.readAllLines(new File(app.getFilesDir(), ".appData").toPath());
    }

    private static DialogFragment adBlock(MainActivity main) {
        DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("AD_BLOCK_TAG");
        // Returns null unless the AD_BLOCK_TAG fragment exists and its dialog is showing.
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f;
    }

    private static String text(Object holder, int id) {
        // Accepts an Activity or a Dialog; any other holder throws ClassCastException.
        View v = holder instanceof Activity ? ((Activity) holder).findViewById(id) : ((android.app.Dialog) holder).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static boolean pressed(Activity a, int id) {
        Drawable b = a.findViewById(id).getBackground();
        // A button counts as pressed when its background was inflated from the pressed item
        // drawable.
        return b != null && shadowOf(b).getCreatedFromResId() == R.drawable.nav_shape_item_background_pressed;
    }

    private static void assertDark(Activity a) {
        TypedValue v = new TypedValue();
        a.getTheme().resolveAttribute(android.R.attr.colorBackground, v, true);
        // Passes when the theme's background colour has luminance below 0.2; the failure message
        // gives the colour in hex.
        assertTrue(Integer.toHexString(v.data), Color.luminance(v.data) < 0.2f);
    }

    private static void idle() {
        // Runs queued tasks without advancing the clock, unlike the other test classes' idle
        // helpers.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
