/*
 * Tests the Saved tab, which lists files in Pictures/WaStsStructure, with a WhatsApp status folder
 * next to it. The @Before step grants storage and creates both folders. savedTab() builds
 * MainActivity into the shared main controller and switches to tab 1. tab() reaches a page
 * fragment by the "f" plus position tag ViewPager2's FragmentStateAdapter gives it. The tests
 * cover deleting single cells, the selection toolbar's share, repost, invert and delete, the empty
 * state, and reloading from disk when the activity comes back.
 */
package com.welmedor.status_downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welmedor.status_downloader.activities.ActivityPagerMedia;
import com.welmedor.status_downloader.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import app.status.media.MediaGridFragment;

public class SavedGridTest extends AppTestBase {
    /**
     * Saved files go in save; sts is the plain WhatsApp status folder the Statuses tab reads.
     */
    File save, sts;
    ActivityController<MainActivity> main;

    @Before
    public void folders() {
        grantStorage();
        save = new File(root, "Pictures/WaStsStructure");
        sts = new File(root, "WhatsApp/Media/.Statuses");
        save.mkdirs();
        sts.mkdirs();
    }

    protected static File touch(File dir, String name) throws Exception {
        File f = new File(dir, name);
        // createNewFile returns false if the file exists, so a repeated name fails the test.
        assertTrue(f.createNewFile());
        return f;
    }

    protected static void idle() {
        // Advances three seconds so delayed loads and animations finish before counting cells.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    protected RecyclerView tab(int i) {
        TabLayout tabs = main.get().findViewById(R.id.main_pager_tab);
        // Clicks the tab view as a user would, then looks up the page the pager attached for it.
        tabs.getTabAt(i).view.performClick();
        idle();
        View page = main.get().getSupportFragmentManager().findFragmentByTag("f" + i).getView();
        return page.findViewById(R.id.main_recyclerView);
    }

    protected RecyclerView savedTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return tab(1);
    }

    protected static View cell(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            View v = grid.getChildAt(i);
            // Matches by the holder's file name among attached children only, and fails naming the
            // file when it is not found.
            if (name.equals(((MediaGridFragment.GridItemHolder) grid.getChildViewHolder(v)).fileName)) return v;
        }
        throw new AssertionError(name);
    }

    protected void click(int id) {
        // Unlike a bare assertion on performClick, this does not fail when the view has no
        // listener.
        main.get().findViewById(id).performClick();
        idle();
    }

    @Test
    public void deleteButtonDeletesFileAndCell() throws Exception {
        touch(save, "a.jpg");
        File b = touch(save, "b.mp4");
        RecyclerView grid = savedTab();
        assertEquals(2, grid.getChildCount());
        View cell = cell(grid, "b.mp4");
        // Saved cells take their height from the activity's subFloatOffset.
        assertEquals(main.get().subFloatOffset, cell.getLayoutParams().height);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.grid_item_playIcon).getVisibility());
        assertEquals(View.GONE, cell(grid, "a.jpg").findViewById(R.id.grid_item_playIcon).getVisibility());
        cell.findViewById(R.id.grid_item_del_btn).performClick();
        idle();
        assertFalse(b.exists());
        assertEquals(1, grid.getChildCount());
        // The deleted path is passed to the media scanner so the gallery drops it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(b.getAbsolutePath()));

        cell(grid, "a.jpg").performClick();
        Intent viewer = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ActivityPagerMedia.class.getName(), viewer.getComponent().getClassName());
        assertEquals("a.jpg", viewer.getStringExtra("share_media_filePath"));
        // getIntExtra defaults to 0 here, so a missing extra fails the check for 1.
        assertEquals(1, viewer.getIntExtra("share_media_dir_path", 0));
    }

    @Test
    public void selectionActions() throws Exception {
        touch(save, "a.jpg");
        touch(save, "b.mp4");
        RecyclerView grid = savedTab();
        View toolbar = main.get().findViewById(R.id.main_dld_selection_toolbar);
        View bar = main.get().findViewById(R.id.nav_dnld_view2);
        TextView count = main.get().findViewById(R.id.float_dld_toolbar_selectText);
        cell(grid, "a.jpg").performLongClick();
        idle();
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // One selected item uses the singular string and two use the plural.
        assertEquals(main.get().getString(R.string.select_txt_item, 1), count.getText().toString());
        click(R.id.float_dld_toolbar_select_all);
        assertEquals(main.get().getString(R.string.select_txt_items, 2), count.getText().toString());

        click(R.id.nav_dld_share);
        Intent chooser = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        ArrayList<Uri> uris = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Files are shared as content URIs, not file paths.
        assertEquals("content", uris.get(0).getScheme());
        click(R.id.nav_dld_repost);
        Intent repost = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, repost.getAction());
        // Repost sends the same two items straight to the com.whatsapp package.
        assertEquals("com.whatsapp", repost.getPackage());
        assertEquals(2, repost.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // Inverting a full selection leaves nothing selected, which hides the toolbar.
        click(R.id.float_dld_toolbar_select_inverse);
        assertEquals(View.GONE, toolbar.getVisibility());
        click(R.id.nav_dld_delete);
        // Delete with an empty selection only toasts and removes nothing.
        assertEquals("No Item selected", toast());
        cell(grid, "b.mp4").performLongClick();
        click(R.id.float_dld_toolbar_back);
        assertEquals(View.GONE, toolbar.getVisibility());
        assertEquals(2, grid.getChildCount());
    }

    @Test
    public void deletedSelectionReturnsStatusAndEmptiesTab() throws Exception {
        touch(save, "a.jpg");
        touch(save, "b.jpg");
        touch(sts, "a.jpg");
        RecyclerView grid = savedTab();
        cell(grid, "a.jpg").performLongClick();
        // In selection mode a plain click adds b to the selection started by the long press on a.
        cell(grid, "b.jpg").performClick();
        click(R.id.nav_dld_delete);
        assertEquals(0, save.list().length);
        View page = main.get().getSupportFragmentManager().findFragmentByTag("f1").getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.blank_no_media_crying_lay).getVisibility());
        // The empty Saved page shows the crying layout without the check button.
        assertEquals(View.GONE, page.findViewById(R.id.blank_no_media_check_btn).getVisibility());
        assertEquals(main.get().getString(R.string.no_saved_sts_avail),
                ((TextView) page.findViewById(R.id.blank_crying_text)).getText().toString());
        // The status copy of a.jpg is untouched, so the Statuses tab still shows one cell.
        assertEquals(1, tab(0).getChildCount());
    }

    @Test
    public void comingBackReconcilesWithDisk() throws Exception {
        File a = touch(save, "a.jpg");
        touch(save, "b.jpg");
        RecyclerView grid = savedTab();
        assertEquals(2, grid.getChildCount());
        a.delete();
        // A full stop and restart makes the tab reread the folder, dropping removed files and
        // adding new ones.
        main.pause().stop().restart().start().resume();
        idle();
        assertEquals(1, grid.getChildCount());
        new File(save, "b.jpg").delete();
        main.pause().stop().restart().start().resume();
        idle();
        assertEquals(0, grid.getChildCount());
        touch(save, "c.jpg");
        touch(save, "d.mp4");
        main.pause().stop().restart().start().resume();
        idle();
        assertEquals(2, grid.getChildCount());
    }
}
