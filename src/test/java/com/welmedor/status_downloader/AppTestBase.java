package com.welmedor.status_downloader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

import java.io.File;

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
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
