/*
 * Robolectric tests of the folder chooser. The first follows the path from settings to the chooser
 * and back, checking that the chosen folder is written to .saveLocation and fills the Saved tab.
 * The second browses from the storage root, creating folders and moving up and back. The static
 * helpers find rows by their name text, click views and confirm dialogs, and each one then idles
 * the main looper so posted work and list reloads finish.
 */
package com.welmedor.status_downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welmedor.status_downloader.activities.ActivityChoseDir;
import com.welmedor.status_downloader.activities.ActivitySettings;
import com.welmedor.status_downloader.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.status.storage.StatusSettings;

public class ChoseDirTest extends AppTestBase {
    /**
     * Three seconds of fake time is enough for the delayed work these screens post.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Only rows laid out in the RecyclerView are searched; a missing name fails with the name as
     * message.
     */
    protected static TextView row(ActivityChoseDir a, String name) {
        RecyclerView list = a.findViewById(R.id.chose_dir_recycler);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.chose_dir_name_txt);
            if (t.getText().toString().equals(name)) return t;
        }
        throw new AssertionError(name);
    }

    /**
     * Example: folders Beta and inner give "Beta,inner,", which the prefix checks below rely on.
     */
    protected static String rows(ActivityChoseDir a) {
        RecyclerView list = a.findViewById(R.id.chose_dir_recycler);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            sb.append(((TextView) list.getChildAt(i).findViewById(R.id.chose_dir_name_txt)).getText()).append(',');
        return sb.toString();
    }

    protected static void tap(ActivityChoseDir a, String name) {
        ((View) row(a, name).getParent()).performClick();
        idle();
    }

    protected static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    protected int savedCells(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.main_pager_tab)).getTabAt(1).view.performClick();
        idle();
        return ((RecyclerView) main.getSupportFragmentManager().findFragmentByTag("f1").getView()
                .findViewById(R.id.main_recyclerView)).getChildCount();
    }

    protected static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void chosenFolderFeedsSavedTab() throws Exception {
        grantStorage();
        // The default save folder gets one file, so the Saved tab shows 1 before the switch to
        // Mine and 2 after.
        File old = new File(root, "Pictures/WaStsStructure");
        File mine = new File(root, "Mine");
        old.mkdirs();
        mine.mkdirs();
        new File(old, "a.jpg").createNewFile();
        new File(mine, "b.jpg").createNewFile();
        new File(mine, "c.mp4").createNewFile();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertEquals(1, savedCells(main.get()));
        // MainActivity is stopped while settings and the chooser cover it, then restarted to pick
        // up the change.
        main.pause().stop();
        ActivityController<ActivitySettings> settings = Robolectric.buildActivity(ActivitySettings.class,
                new Intent(main.get(), ActivitySettings.class)).setup();
        click(settings.get(), R.id.setting_chose_dld_location);
        Intent intent = shadowOf(settings.get()).getNextStartedActivity();
        settings.pause().stop();
        ActivityChoseDir chooser = Robolectric.buildActivity(ActivityChoseDir.class, intent).setup().get();
        idle();
        tap(chooser, "Mine");
        click(chooser, R.id.chose_dir_select_dir);
        // The confirm dialog's message is the full path of the folder to be used.
        assertEquals(mine.getPath(), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ok();
        assertTrue(chooser.isFinishing());
        // The path is stored as the bare string, with no newline.
        assertEquals(mine.getPath(), new String(Files.readAllBytes(new File(app.getFilesDir(), ".saveLocation").toPath())));
        settings.restart().start().resume();
        assertEquals(mine.getPath(), ((TextView) settings.get().findViewById(R.id.setting_chose_dld_location_txt)).getText().toString());
        main.restart().start().resume();
        assertEquals(2, savedCells(main.get()));

        // Clearing the static instance forces a fresh load from .saveLocation, so a new main
        // screen still finds Mine.
        StatusSettings.instance = null;
        assertEquals(2, savedCells(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void browsesFromRoot() throws Exception {
        new File(root, "Zeta").mkdirs();
        new File(root, "alpha").mkdirs();
        new File(root, "Beta/inner").mkdirs();
        new File(root, ".hidden").mkdirs();
        new File(root, "file.txt").createNewFile();
        new File(root, "Pictures/WaStsStructure").mkdirs();
        // Built without an intent, the chooser starts at the storage root.
        ActivityController<ActivityChoseDir> c = Robolectric.buildActivity(ActivityChoseDir.class).setup();
        ActivityChoseDir a = c.get();
        idle();
        TextView path = a.findViewById(R.id.chose_dir_dir_path_txt);
        assertEquals(root.getPath(), path.getText().toString());
        // Sorting is case-sensitive, so capitals come first and alpha is last; hidden folders and
        // plain files are left out.
        assertTrue(rows(a).startsWith("Beta,Pictures,Zeta,alpha,"));
        assertFalse(rows(a).contains("hidden") || rows(a).contains("file.txt"));
        // Going up from the root is refused with a toast, and the list stays as it was.
        click(a, R.id.chose_dir_dir_up);
        assertEquals(a.getString(R.string.cant_up_from_here), toast());
        tap(a, "Pictures");
        // The default save folder, Pictures/WaStsStructure, is drawn in darkFloatColor.
        assertEquals(ContextCompat.getColor(a, R.color.darkFloatColor), row(a, "WaStsStructure").getCurrentTextColor());
        click(a, R.id.chose_dir_dir_up);
        assertTrue(rows(a).startsWith("Beta,Pictures,Zeta,alpha,"));

        // The create dialog's view is the EditText itself.
        click(a, R.id.chose_dir_create_fol);
        ((EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setText("New");
        ok();
        assertTrue(toast().endsWith(a.getString(R.string.folder_created)));
        assertTrue(rows(a).startsWith("Beta,New,Pictures,Zeta,alpha,"));
        click(a, R.id.chose_dir_create_fol);
        ((EditText) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).setText("file.txt/x");
        ok();
        assertEquals(a.getString(R.string.failed_to_create_folder), toast());

        tap(a, "Beta");
        assertEquals("inner,", rows(a));
        // Back inside Beta goes up one level; only at the root does back finish the activity.
        a.onBackPressed();
        idle();
        assertFalse(a.isFinishing());
        assertEquals(root.getPath(), path.getText().toString());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
