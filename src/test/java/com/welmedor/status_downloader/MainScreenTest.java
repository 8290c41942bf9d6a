/*
 * Drives MainActivity under Robolectric with fake status files and pre-written state files,
 * checking tabs, drawer and variant switches, the floating menu, rate and exit dialogs, the order
 * in which back closes things, the first-run overlay and cache trimming. start() seeds the files,
 * clears the settings singleton and builds the activity into the shared controller field. idle()
 * reads that field to settle the drawer, and click, touch and back each idle afterwards so a test
 * can assert right after acting.
 */
package com.welmedor.status_downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welmedor.status_downloader.activities.ActivitySettings;
import com.welmedor.status_downloader.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;

import app.status.storage.StatusSettings;
import app.ui.dialogs.RateDialogFragment;

public class MainScreenTest extends AppTestBase {
    /**
     * Index is the variant number passed to status(); the order matches the four drawer switches
     * used in variantSwitchesReadTheirFolders: plain, Business, GB, parallel.
     */
    private static final String[] FOLDERS = {"WhatsApp", "WhatsApp Business", "GBWhatsApp", "parallel_intl/0/WhatsApp"};
    /**
     * Set by start() and read by idle(); null until the first start, in which case idle() only
     * advances the looper.
     */
    private ActivityController<MainActivity> controller;

    /** Starts MainActivity as the splash does; launches > 0 leaves the files of that many earlier runs. */
    protected MainActivity start(int launches, int rated) throws IOException {
        // Clearing the singleton makes the new activity read the files written below instead of
        // state cached by an earlier start in the same test.
        StatusSettings.instance = null;
        // With launches of 0 neither file is written, the state firstStartOverlayTapHides uses to
        // get the first-run overlay.
        if (launches > 0) {
            write(new File(root, ".wasInfo"), "0\n101");
            write(new File(app.getFilesDir(), ".appData"), launches + "\n0\n0\n0\n" + rated + "\n");
        }
        grantStorage();
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        idle();
        return controller.get();
    }

    protected static void write(File f, String s) throws IOException {
        // Creates nested folders such as parallel_intl/0/WhatsApp/Media/.Statuses before writing.
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            w.write(s);
        }
    }

    protected void status(int variant, String name) throws IOException {
        // The content is a single "x"; the tests check only how many cells the grid shows for a
        // folder.
        write(new File(root, FOLDERS[variant] + "/Media/.Statuses/" + name), "x");
    }

    /** Idles the looper; the drawer's settle step, done per drawn frame on a device, runs here. */
    protected void idle() {
        // Advancing the clock two seconds lets delayed posts and animations scheduled within that
        // window run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        if (controller != null && controller.get().drawerLayout != null) {
            // DrawerLayout advances its open or close slide from computeScroll; without this call
            // the drawer stays part-way and isDrawerOpen checks would not hold.
            controller.get().drawerLayout.computeScroll();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected void click(View v) {
        // performClick returns false when no click listener is set, so a dead button fails the
        // test here.
        assertTrue(v.performClick());
        idle();
    }

    /** Back press; Robolectric's Activity.onBackPressed marks the activity finished instead of calling its finish(). */
    protected void back(MainActivity a) {
        a.onBackPressed();
        // Resetting the flag and calling finish() runs the activity's own finish, so isFinishing
        // afterwards reflects what that method did.
        if (a.isFinishing()) {
            shadowOf(a).resetIsFinishing();
            a.finish();
        }
        idle();
    }

    protected void openDrawer(MainActivity a) {
        for (int i = 0; i < a.toolbar.getChildCount(); i++) {
            // Clicks each ImageButton in the toolbar, which is how the navigation button that
            // opens the drawer is found.
            if (a.toolbar.getChildAt(i) instanceof ImageButton) click(a.toolbar.getChildAt(i));
        }
        assertTrue(a.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    protected void touch(View v, int action, float y) {
        // Event at x = 50 and the given y, with down and event time 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, y, 0));
        idle();
    }

    protected static int res(View imageView) {
        // getCurrent picks the frame a state or level drawable is showing, and the shadow reports
        // the resource it was inflated from, so tests can compare against R.drawable ids.
        return shadowOf(((ImageView) imageView).getDrawable().getCurrent()).getCreatedFromResId();
    }

    protected String rated() throws IOException {
        // Index 4 is the rated slot that start() writes; the tests expect "0" or "1".
        return Files.readAllLines(new File(app.getFilesDir(), ".appData").toPath()).get(4);
    }

    protected void sub(MainActivity a, int id) {
        // The sub buttons sit in the layout the float button opens, so it is clicked first.
        click(a.floatMenuBtn);
        click(a.findViewById(id));
    }

    protected static Intent next(MainActivity a) {
        // Each call removes one recorded started intent, so consecutive calls see different
        // intents and null means none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    protected Dialog rateDialog(MainActivity a) {
        for (Object f : a.getSupportFragmentManager().getFragments()) {
            // Returns null when no rate fragment is attached, which tests use to check the dialog
            // was removed or never shown.
            if (f instanceof RateDialogFragment) return ((DialogFragment) f).getDialog();
        }
        return null;
    }

    @Test
    public void tabsDrawerAndVariantSwitch() throws IOException {
        status(2, "a.jpg");
        MainActivity a = start(1, 0);
        TabLayout tabs = a.findViewById(R.id.main_pager_tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Statuses", tabs.getTabAt(0).getText().toString());
        assertEquals("Saved", tabs.getTabAt(1).getText().toString());
        openDrawer(a);
        View header = a.navigationView.getHeaderView(0);
        assertEquals("Version 3.1.6", ((TextView) header.findViewById(R.id.main_header_version_txt)).getText().toString());
        click(a.switchGb);
        assertTrue(a.switchGb.isChecked());
        // Switches are exclusive: turning on GB leaves the other three off.
        assertFalse(a.switchWpSimple.isChecked() || a.switchWpBusiness.isChecked() || a.switchParallel.isChecked());
        assertEquals("GBWhatsApp", a.toolbar.getSubtitle().toString());
        assertEquals(new File(root, "GBWhatsApp/Media/.Statuses").getPath(), StatusSettings.statusFolderPath);
        RecyclerView grid = a.findViewById(R.id.main_recyclerView);
        // One file was put in the GB folder, so the grid shows exactly one item.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertFalse(a.drawerLayout.isDrawerOpen(GravityCompat.START));

        openDrawer(a);
        click(header.findViewById(R.id.main_rate_us));
        assertTrue(rateDialog(a).isShowing());
        // Opening the rate dialog from the drawer header also closes the drawer.
        assertFalse(a.drawerLayout.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void floatMenu() throws IOException {
        status(0, "a.jpg");
        MainActivity a = start(1, 0);
        click(a.floatMenuBtn);
        assertEquals(View.VISIBLE, a.subFloatLay.getVisibility());
        assertEquals(R.drawable.ic_anim_menu_open, res(a.floatMenuIcon));
        click(a.floatMenuBtn);
        assertEquals(View.GONE, a.subFloatLay.getVisibility());
        assertEquals(R.drawable.ic_anim_menu_close, res(a.floatMenuIcon));
        click(a.floatMenuBtn);
        // A touch on the open menu's backdrop closes it.
        touch(a.subFloatLay, MotionEvent.ACTION_DOWN, 10);
        assertEquals(View.GONE, a.subFloatLay.getVisibility());

        sub(a, R.id.main_float_sub1);
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        assertEquals(View.GONE, a.subFloatLay.getVisibility());
        sub(a, R.id.main_float_sub2);
        assertTrue(rateDialog(a).isShowing());
        rateDialog(a).cancel();
        sub(a, R.id.main_float_sub3);
        // No WhatsApp package is installed in this test, so the app toasts and then opens its
        // store page.
        assertEquals("WhatsApp is not installed", toast());
        assertEquals("market://details?id=com.whatsapp", next(a).getDataString());

        int[] ids = {R.id.main_float_sub1, R.id.main_float_sub2, R.id.main_float_sub3};
        String[] texts = {"Share app", "Rate app", "Open WhatsApp"};
        int[] icons = {R.drawable.ic_share_shadow, R.drawable.ic_rate_us, R.drawable.ic_whatsapp};
        for (int i = 0; i < 3; i++) {
            // Each long press shows a custom toast whose text and icon match the button, checked
            // in the three arrays' order.
            assertTrue(a.findViewById(ids[i]).performLongClick());
            assertEquals(texts[i], toast());
            assertEquals(icons[i], res(ShadowToast.getLatestToast().getView().findViewById(R.id.toast_icon)));
        }

        View grid = a.findViewById(R.id.main_recyclerView);
        touch(grid, MotionEvent.ACTION_DOWN, 300);
        // Dragging up 30 px (300 to 270) hides the float button; dragging back down to 330 shows
        // it again.
        touch(grid, MotionEvent.ACTION_MOVE, 270);
        assertEquals(View.GONE, a.floatMenuBtn.getVisibility());
        touch(grid, MotionEvent.ACTION_MOVE, 330);
        assertEquals(View.VISIBLE, a.floatMenuBtn.getVisibility());
    }

    @Test
    public void rateDialogRatesApp() throws IOException {
        MainActivity a = start(1, 0);
        sub(a, R.id.main_float_sub2);
        Dialog d = rateDialog(a);
        click(d.findViewById(R.id.dialog_rate_btn));
        assertFalse(d.isShowing());
        // Rating from the dialog sets the rated slot, and sub button 2 then shows the settings
        // icon.
        assertEquals("1", rated());
        assertEquals(R.drawable.ic_settings, res(a.findViewById(R.id.main_float_sub2)));
        assertEquals("market://details?id=" + a.getPackageName(), next(a).getDataString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void backShowsExitDialogWithAd() throws IOException {
        MainActivity a = start(1, 0);
        back(a);
        Dialog exit = a.exitDialog;
        assertTrue(exit.isShowing());
        ViewGroup ad = exit.findViewById(R.id.dialog_exit_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(1, ad.getChildCount());
        // The exit dialog's height is 1.2 times the system display width; for example a 320 px
        // wide display gives 384.
        assertEquals((int) (Resources.getSystem().getDisplayMetrics().widthPixels * 1.2), exit.getWindow().getAttributes().height);
        click(exit.findViewById(R.id.dialog_exit_cancel));
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());
        // Cancel replaces the dialog with a new instance, so the next back shows a fresh one.
        assertNotSame(exit, a.exitDialog);
        back(a);
        assertTrue(a.exitDialog.isShowing());
        click(a.exitDialog.findViewById(R.id.dialog_exit_exit));
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstStartOverlayTapHides() throws IOException {
        MainActivity a = start(0, 0);
        assertEquals(View.VISIBLE, a.insLay.getVisibility());
        // A first start writes "101" as the second line of .wasInfo.
        assertEquals("101", Files.readAllLines(new File(root, ".wasInfo").toPath()).get(1));
        click(a.insLay);
        assertEquals(View.GONE, a.insLay.getVisibility());
        controller.pause().stop().destroy();
        StatusSettings.instance = null;
        // Rebuilt after destroy with the singleton cleared, so the overlay staying hidden shows
        // the tap was stored in files.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        assertEquals(View.GONE, controller.get().insLay.getVisibility());
    }

    @Test
    public void howToUseDialog() throws IOException {
        // With WhatsApp installed, "try it" launches its package instead of the store.
        installWhatsApp();
        MainActivity a = start(1, 0);
        assertTrue(a.toolbar.getMenu().performIdentifierAction(R.id.menu_how_to_use, 0));
        idle();
        Dialog d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("HOW_TO_USE_TAG")).getDialog();
        assertTrue(d.isShowing());
        click(d.findViewById(R.id.dialog_ok_btn));
        assertFalse(d.isShowing());
        // OK removes the fragment, so the second menu action creates a new one under the same tag.
        assertNull(a.getSupportFragmentManager().findFragmentByTag("HOW_TO_USE_TAG"));
        assertTrue(a.toolbar.getMenu().performIdentifierAction(R.id.menu_how_to_use, 0));
        idle();
        d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("HOW_TO_USE_TAG")).getDialog();
        assertTrue(d.isShowing());
        click(d.findViewById(R.id.dialog_try_it_btn));
        assertFalse(d.isShowing());
        assertEquals("com.whatsapp", next(a).getPackage());
        assertTrue(toast().startsWith("Now go to the Status tab"));
    }

    @Test
    public void backClosesTopmostFirst() throws IOException {
        status(0, "a.jpg");
        MainActivity a = start(0, 0);
        RecyclerView grid = a.findViewById(R.id.main_recyclerView);
        // The long press enters selection mode, which shows stsView; back then closes in order
        // float menu, overlay, drawer, selection, and only then shows the exit dialog.
        grid.getChildAt(0).performLongClick();
        openDrawer(a);
        click(a.floatMenuBtn);
        back(a);
        assertEquals(View.GONE, a.subFloatLay.getVisibility());
        assertEquals(View.VISIBLE, a.insLay.getVisibility());
        back(a);
        assertEquals(View.GONE, a.insLay.getVisibility());
        assertTrue(a.drawerLayout.isDrawerOpen(GravityCompat.START));
        back(a);
        assertFalse(a.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertEquals(View.VISIBLE, a.stsView.getVisibility());
        back(a);
        assertEquals(View.GONE, a.stsView.getVisibility());
        assertFalse(a.exitDialog.isShowing());
        back(a);
        assertTrue(a.exitDialog.isShowing());
    }

    @Test
    public void leavingAsksRatingEveryThirdLaunchUntilRated() throws IOException {
        // With the rated flag already set, back goes straight to the exit dialog.
        MainActivity a = start(2, 1);
        back(a);
        assertTrue(a.exitDialog.isShowing());
        assertNull(rateDialog(a));

        // With the stored count of 2 and no rating, back shows the rate dialog in place of the
        // exit dialog; once cancelled, the next back reaches exit.
        a = start(2, 0);
        back(a);
        assertTrue(rateDialog(a).isShowing());
        assertFalse(a.exitDialog.isShowing());
        rateDialog(a).cancel();
        idle();
        back(a);
        assertTrue(a.exitDialog.isShowing());
        assertFalse(a.isFinishing());
    }

    @Test
    public void rateDialogChoices() throws IOException {
        MainActivity a = start(1, 0);
        sub(a, R.id.main_float_sub2);
        // Cancel removes the dialog and leaves the rated slot at "0".
        click(rateDialog(a).findViewById(R.id.dialog_rate_cancel));
        assertNull(rateDialog(a));
        assertEquals("0", rated());
        sub(a, R.id.main_float_sub2);
        ((RatingBar) rateDialog(a).findViewById(R.id.dialog_rate_rateBar)).setRating(4);
        idle();
        assertEquals("1", rated());
        assertEquals("market://details?id=" + a.getPackageName(), next(a).getDataString());
        sub(a, R.id.main_float_sub2);
        // Once rated, sub button 2 opens settings instead of the rate dialog, and its long-press
        // toast changes to match.
        assertEquals(ActivitySettings.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.findViewById(R.id.main_float_sub2).performLongClick());
        assertEquals("App settings", toast());

        a = start(1, 0);
        sub(a, R.id.main_float_sub2);
        // "Never" sets the rated flag but starts no activity.
        click(rateDialog(a).findViewById(R.id.dialog_rate_never));
        assertEquals("1", rated());
        assertNull(next(a));

        // When the rate dialog came from back, every choice, including a 2-star rating, ends by
        // finishing the activity.
        for (int id : new int[]{R.id.dialog_rate_btn, R.id.dialog_rate_never, R.id.dialog_rate_cancel, R.id.dialog_rate_rateBar}) {
            a = start(2, 0);
            back(a);
            View v = rateDialog(a).findViewById(id);
            if (v instanceof RatingBar) ((RatingBar) v).setRating(2);
            else click(v);
            idle();
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void variantSwitchesReadTheirFolders() throws IOException {
        for (int i = 0; i < 4; i++) {
            // Variant i gets i + 1 files, so the item count shows which folder the grid read.
            for (int n = 0; n <= i; n++) status(i, n + ".jpg");
        }
        MainActivity a = start(1, 0);
        View[] switches = {a.switchWpSimple, a.switchWpBusiness, a.switchGb, a.switchParallel};
        String[] titles = {"WhatsApp", "WA Business", "GBWhatsApp", "Parallel WA"};
        RecyclerView grid = a.findViewById(R.id.main_recyclerView);
        for (int i : new int[]{3, 1, 0}) {
            openDrawer(a);
            click(switches[i]);
            // Exactly the clicked switch is on after each click.
            for (int j = 0; j < 4; j++) assertEquals(i == j, ((CompoundButton) switches[j]).isChecked());
            assertEquals(titles[i], a.toolbar.getSubtitle().toString());
            assertEquals(new File(root, FOLDERS[i] + "/Media/.Statuses").getPath(), StatusSettings.statusFolderPath);
            assertEquals(i + 1, grid.getAdapter().getItemCount());
        }
    }

    @Test
    public void stopEmptiesLargeGlideCacheEveryTwentiethLaunch() throws IOException {
        File cache = new File(app.getCacheDir(), "image_manager_disk_cache/big");
        for (int launches : new int[]{20, 19}) {
            // The folder is recreated on each pass in case the earlier stop removed it.
            cache.getParentFile().mkdirs();
            try (RandomAccessFile f = new RandomAccessFile(cache, "rw")) {
                // setLength makes a file just over 80 million bytes without writing its contents.
                f.setLength(80_000_001);
            }
            start(launches, 0);
            controller.pause().stop();
            // Expects the file to remain with a stored count of 20 and to be removed with 19.
            assertEquals(launches == 20, cache.exists());
        }
    }
}
