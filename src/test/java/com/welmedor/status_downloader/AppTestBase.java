package com.welmedor.status_downloader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;

import app.status.storage.StatusSettings;

/**
 * Shared set-up: the app's static settings start afresh for each test, and the storage root is
 * the one StatusSettings derives from the external files dir.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected File root;

    @Before
    public void resetApp() {
        // View animations step only when drawn, as on a device: the screens' infinite
        // animations would otherwise keep the paused looper busy for ever.
        ShadowView.setUseRealViewAnimations(true);
        StatusSettings.instance = null;
        StatusSettings.defaultInstance = null;
        app = RuntimeEnvironment.getApplication();
        root = app.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().getParentFile();
        // As on a phone, the storage root is the external-path the FileProvider shares; its static
        // cache of roots is reset with it.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected void installWhatsApp() {
        ComponentName cn = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    protected static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}
