/*
 * Runs the status grid inside MainActivity. Files written into a status folder under root are
 * listed, saved into a save folder, selected, shared and reposted. start writes the files before
 * MainActivity is built and then fetches the grid as fragment "f0"; the saved-media grid is "f1".
 * shown reads file names from the RecyclerView's attached child views, and cell uses that same
 * order to find a file's view, so both reflect only cells that are laid out. The second line of
 * .appData picks the save mode: with "1", saving removes the original, as
 * downloadModeMovesOnSaveAndSaveSelected checks.
 */
package com.welmedor.status_downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welmedor.status_downloader.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.status.media.MediaGridFragment;
import app.status.media.StatusGridFragment;
import app.status.storage.StatusSettings;

public class StatusGridTest extends AppTestBase {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private StatusGridFragment grid;

    private File sts() {
        // This status folder is what the grid lists.
        return new File(root, "WhatsApp/Media/.Statuses");
    }

    private File saves() {
        // Saved copies land here; a name present here also hides the matching status.
        return new File(root, "Pictures/WaStsStructure");
    }

    /**
     * Each file's content is its own name, so every file is non-empty.
     */
    private void put(File dir, String... names) throws IOException {
        dir.mkdirs();
        for (String n : names) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, n))) {
                out.write(n.getBytes());
            }
        }
    }

    /**
     * The files must exist before the activity is built, because the grid lists the folder when it
     * is created.
     */
    private void start(String... statuses) throws IOException {
        put(sts(), statuses);
        grantStorage();
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        activity = controller.get();
        idle();
        // ViewPager2 tags its fragments "f" plus the item id, so "f0" is the first page.
        grid = (StatusGridFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
    }

    private void idle() {
        // A short virtual idle lets the adapter's posted updates and the layout pass run before
        // views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private List<String> shown() {
        idle();
        List<String> names = new ArrayList<>();
        RecyclerView rv = grid.recyclerView;
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Every attached child holds an ItemHolder, whose fileName names the file shown in
            // that cell.
            names.add(((StatusGridFragment.ItemHolder) rv.getChildViewHolder(rv.getChildAt(i))).fileName);
        }
        return names;
    }

    /**
     * The grid's order is not asserted, so lists are compared after sorting a copy; the caller's
     * list is left as it was.
     */
    private List<String> sorted(List<String> names) {
        names = new ArrayList<>(names);
        Collections.sort(names);
        return names;
    }

    private View cell(String name) {
        // shown is re-read on each call, so the index matches the current layout even after cells
        // were removed.
        return grid.recyclerView.getChildAt(shown().indexOf(name));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String selectText() {
        return ((TextView) activity.findViewById(R.id.float_sts_toolbar_selectText)).getText().toString();
    }

    @Test
    public void gridListsMediaFilesWithThumbnailsAndPlayIcons() throws Exception {
        // notes.txt is not listed, so only image and video files become cells.
        start("a.jpg", "b.MP4", "notes.txt");
        assertEquals(Arrays.asList("a.jpg", "b.MP4"), sorted(shown()));
        assertEquals(View.GONE, activity.findViewById(R.id.blank_no_media_crying_lay).getVisibility());
        for (String n : shown()) {
            View cell = cell(n);
            // Each cell's height is set to the activity's subFloatOffset.
            assertEquals(activity.subFloatOffset, cell.getLayoutParams().height);
            assertNotNull(((ImageView) cell.findViewById(R.id.grid_item_imageView)).getDrawable());
            // The play icon shows only for the video, and the upper-case "MP4" extension still
            // counts as one.
            assertEquals(n.endsWith("MP4") ? View.VISIBLE : View.GONE, cell.findViewById(R.id.grid_item_playIcon).getVisibility());
        }
        new File(sts(), "a.jpg").delete();
        new File(sts(), "b.MP4").delete();
        // Restarting the lifecycle makes the grid list the folder again. It is now empty, so the
        // "no media" layout appears.
        controller.pause().stop().restart().start().resume();
        assertTrue(shown().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.blank_no_media_crying_lay).getVisibility());
    }

    @Test
    public void emptyGridOpensWhatsAppOrTheStore() throws Exception {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.blank_no_media_crying_lay).getVisibility());
        assertEquals(activity.getString(R.string.no_sts_please_open_wa, "WhatsApp"),
                ((TextView) activity.findViewById(R.id.blank_crying_text)).getText().toString());
        // Without WhatsApp installed, the check button shows a toast and opens the store page for
        // com.whatsapp.
        click(R.id.blank_no_media_check_btn);
        assertEquals(activity.getString(R.string.toast_wa_not_installed), toast());
        assertEquals(Uri.parse("market://details?id=com.whatsapp"), shadowOf(activity).getNextStartedActivity().getData());

        installWhatsApp();
        // Once WhatsApp is installed, the button launches it and, after about 1.5 seconds, shows a
        // hint toast.
        click(R.id.blank_no_media_check_btn);
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(activity.getString(R.string.toast_open_wa_ins_now_go_to), toast());
    }

    @Test
    public void saveButtonCopiesStatusIntoSaveFolder() throws Exception {
        start("a.jpg", "b.jpg");
        // A single save copies the file, removes its cell, keeps the original and passes the new
        // path to the media scanner.
        cell("a.jpg").findViewById(R.id.grid_item_save_btn).performClick();
        assertEquals(Arrays.asList("b.jpg"), shown());
        assertTrue(new File(saves(), "a.jpg").isFile());
        assertTrue(new File(sts(), "a.jpg").isFile());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(saves(), "a.jpg").getAbsolutePath()));
        // Switching pages makes the saved grid ("f1") list the copied file.
        activity.viewPager.setCurrentItem(1, false);
        idle();
        MediaGridFragment saved = (MediaGridFragment) activity.getSupportFragmentManager().findFragmentByTag("f1");
        assertEquals(1, saved.recyclerView.getAdapter().getItemCount());
        assertEquals("a.jpg", saved.allFiles.get(0));
    }

    @Test
    public void longPressSelectsAndToolbarTogglesSelection() throws Exception {
        start("a.jpg", "b.jpg", "c.jpg");
        // A long press enters selection mode with one item and shows the selection toolbar; later
        // taps toggle items.
        cell("a.jpg").performLongClick();
        assertEquals(View.VISIBLE, activity.stsView.getVisibility());
        assertEquals(View.VISIBLE, activity.stsSelectionToolbar.getVisibility());
        assertEquals(activity.getString(R.string.select_txt_item, 1), selectText());
        cell("b.jpg").performClick();
        assertEquals(activity.getString(R.string.select_txt_items, 2), selectText());
        cell("b.jpg").performClick();
        assertEquals(Arrays.asList("a.jpg"), grid.selectedNames);
        // Inverse selects exactly the items that were not selected: here only a.jpg was, so b and
        // c become selected.
        click(R.id.float_sts_toolbar_select_inverse);
        assertEquals(Arrays.asList("b.jpg", "c.jpg"), sorted(grid.selectedNames));
        assertEquals(View.VISIBLE, cell("c.jpg").findViewById(R.id.grid_item_select_lay).getVisibility());
        assertEquals(View.GONE, cell("a.jpg").findViewById(R.id.grid_item_select_lay).getVisibility());
        // The first select-all selects all three items. Pressing it again with everything selected
        // clears the selection and leaves selection mode.
        click(R.id.float_sts_toolbar_select_all);
        assertEquals(activity.getString(R.string.select_txt_items, 3), selectText());
        click(R.id.float_sts_toolbar_select_all);
        assertFalse(grid.selectionMode);
        assertEquals(View.GONE, activity.stsView.getVisibility());
        cell("c.jpg").performLongClick();
        // Back also ends selection mode and hides the toolbar.
        click(R.id.float_sts_toolbar_back);
        assertFalse(grid.selectionMode);
        assertEquals(View.GONE, activity.stsSelectionToolbar.getVisibility());
    }

    @Test
    public void saveSelectedCopiesOnAThreadWithProgress() throws Exception {
        start("a.jpg", "b.mp4", "c.jpg");
        cell("a.jpg").performLongClick();
        cell("b.mp4").performClick();
        click(R.id.nav_sts_dnld_btn);
        View progressLay = activity.findViewById(R.id.main_saveDialogProgress_lay);
        SeekBar bar = activity.findViewById(R.id.main_saveDialogProgress);
        // The progress bar's maximum equals the number of selected items, here 2.
        assertEquals(2, bar.getMax());
        // The copy runs on another thread, so the test waits real time, at most 250 times 20 ms,
        // and idles the looper each round to apply posted progress updates until the layout hides.
        for (int i = 0; i < 250 && progressLay.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(View.GONE, progressLay.getVisibility());
        assertEquals(2, bar.getProgress());
        assertFalse(grid.selectionMode);
        // Only the saved cells are removed, and the originals stay in the status folder.
        assertEquals(Arrays.asList("c.jpg"), shown());
        assertTrue(new File(saves(), "a.jpg").isFile() && new File(saves(), "b.mp4").isFile());
        assertTrue(new File(sts(), "a.jpg").isFile() && new File(sts(), "b.mp4").isFile());
    }

    @Test
    public void shareAndRepostSelectedStatuses() throws Exception {
        start("a.jpg", "b.mp4");
        cell("a.jpg").performLongClick();
        cell("b.mp4").performClick();
        click(R.id.nav_sts_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Share URIs come from the app's content provider and mirror each file's path under root
        // below "external".
        String base = "content://com.welmedor.status_downloader.provider/external/WhatsApp/Media/.Statuses/";
        assertEquals(Arrays.asList(Uri.parse(base + "a.jpg"), Uri.parse(base + "b.mp4")), uris);

        installWhatsApp();
        // Repost sends the same URIs straight to the com.whatsapp package, with no chooser.
        click(R.id.nav_sts_repost);
        Intent repost = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, repost.getAction());
        assertEquals("com.whatsapp", repost.getPackage());
        assertEquals(uris, repost.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void repostWithoutWhatsAppShowsNotInstalled() throws Exception {
        start("a.jpg");
        // With activity checking on, starting an activity that nothing resolves fails. Repost then
        // takes the "not installed" path and shows the toast.
        shadowOf(app).checkActivities(true);
        cell("a.jpg").performLongClick();
        click(R.id.nav_sts_repost);
        assertEquals(activity.getString(R.string.toast_wa_not_installed), toast());
    }

    @Test
    public void alreadySavedStatusesAreHidden() throws Exception {
        // A file of the same name already in the save folder keeps b.jpg out of the grid.
        put(saves(), "b.jpg");
        start("a.jpg", "b.jpg");
        assertEquals(Arrays.asList("a.jpg"), shown());
    }

    @Test
    public void downloadModeMovesOnSaveAndSaveSelected() throws Exception {
        // The second line "1" switches saving to moving the files.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), ".appData"))) {
            out.write("0\n1\n".getBytes());
        }
        start("a.jpg", "b.jpg", "c.jpg");
        cell("a.jpg").findViewById(R.id.grid_item_save_btn).performClick();
        assertTrue(new File(saves(), "a.jpg").isFile());
        assertFalse(new File(sts(), "a.jpg").exists());
        cell("b.jpg").performLongClick();
        click(R.id.float_sts_toolbar_select_all);
        click(R.id.nav_sts_dnld_btn);
        // In move mode, the progress layout is already hidden once the click's idle ends.
        assertEquals(View.GONE, activity.findViewById(R.id.main_saveDialogProgress_lay).getVisibility());
        assertTrue(shown().isEmpty());
        assertFalse(grid.selectionMode);
        assertEquals(View.GONE, activity.stsView.getVisibility());
        assertTrue(new File(saves(), "b.jpg").isFile() && new File(saves(), "c.jpg").isFile());
        assertFalse(new File(sts(), "b.jpg").exists() || new File(sts(), "c.jpg").exists());
    }

    @Test
    public void failedCopyOrMoveShowsToastAndKeepsTheCell() throws Exception {
        // The test runs once in copy mode ("0") and once in move mode ("1").
        for (String mode : new String[]{"0\n0\n", "0\n1\n"}) {
            try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), ".appData"))) {
                out.write(mode.getBytes());
            }
            // Clearing the singleton makes the settings re-read .appData on the second pass.
            StatusSettings.instance = null;
            start("a.jpg");
            // The source is deleted after it was listed, so the save fails: a toast appears, the
            // cell stays, nothing is written and no saved status is recorded.
            new File(sts(), "a.jpg").delete();
            cell("a.jpg").findViewById(R.id.grid_item_save_btn).performClick();
            assertTrue(toast().startsWith(activity.getString(R.string.failed_ta_save)));
            assertEquals(Arrays.asList("a.jpg"), shown());
            assertFalse(new File(saves(), "a.jpg").exists());
            assertTrue(StatusSettings.getInstance(app).savedStatuses.isEmpty());
        }
    }

    @Test
    public void emptySelectionShowsToastAndEndsSelection() throws Exception {
        start("a.jpg");
        cell("a.jpg").performLongClick();
        // Back leaves selection mode with nothing selected, so each button below acts on an empty
        // selection.
        click(R.id.float_sts_toolbar_back);
        for (int id : new int[]{R.id.nav_sts_dnld_btn, R.id.nav_sts_share, R.id.nav_sts_repost}) {
            // Clearing earlier toasts means toast() reports the one from this click.
            ShadowToast.reset();
            click(id);
            assertEquals("No Item selected", toast());
            assertFalse(grid.selectionMode);
            assertEquals(View.GONE, activity.stsView.getVisibility());
            // No share, repost or save activity is started for an empty selection.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        assertFalse(new File(saves(), "a.jpg").exists());
        assertEquals(Arrays.asList("a.jpg"), shown());
    }
}
