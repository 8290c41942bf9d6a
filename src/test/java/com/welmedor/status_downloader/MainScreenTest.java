package com.welmedor.status_downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.welmedor.status_downloader.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;

import app.status.storage.StatusSettings;

public class MainScreenTest extends AppTestBase {
    private ActivityController<MainActivity> controller;

    /** Starts MainActivity as the splash does; launches > 0 writes the files an earlier run left. */
    protected MainActivity start(int launches, int rated) throws IOException {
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
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            w.write(s);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    protected static void click(View v) {
        assertTrue(v.performClick());
        idle();
    }

    @Test
    public void drawerVariantSwitch() throws IOException {
        new File(root, "GBWhatsApp/Media/.Statuses").mkdirs();
        write(new File(root, "GBWhatsApp/Media/.Statuses/a.jpg"), "x");
        MainActivity a = start(1, 0);
        TabLayout tabs = a.findViewById(R.id.main_pager_tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Statuses", tabs.getTabAt(0).getText().toString());
        assertEquals("Saved", tabs.getTabAt(1).getText().toString());
        for (int i = 0; i < a.toolbar.getChildCount(); i++) {
            if (a.toolbar.getChildAt(i) instanceof ImageButton) click(a.toolbar.getChildAt(i));
        }
        assertTrue(a.drawerLayout.isDrawerOpen(GravityCompat.START));
        View header = a.navigationView.getHeaderView(0);
        assertEquals("Version 3.1.6", ((TextView) header.findViewById(R.id.main_header_version_txt)).getText().toString());
        click(a.switchGb);
        assertFalse(a.switchWpSimple.isChecked() || a.switchWpBusiness.isChecked() || a.switchParallel.isChecked());
        assertTrue(a.switchGb.isChecked());
        assertEquals("GBWhatsApp", a.toolbar.getSubtitle().toString());
        assertEquals(root + "/GBWhatsApp/Media/.Statuses", StatusSettings.statusFolderPath);
        RecyclerView grid = a.findViewById(R.id.main_recyclerView);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertFalse(a.drawerLayout.isDrawerOpen(GravityCompat.START));
    }
}
