/*
 * Robolectric tests that drive MainActivity and the media viewer through the ad flows. Each test
 * seeds files under the storage root and the app files dir, then starts MainActivity over two
 * status images. It moves the paused main looper with idle so that delayed work runs. A Shows
 * listener installed on the interstitial counts displays, and the StatusSettings fields
 * nextAdTime, nextBannerAdTime and pendingAdAction show the throttling.
 */
package com.welmedor.status_downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.welmedor.status_downloader.activities.ActivityPagerMedia;
import com.welmedor.status_downloader.activities.ActivityRewardedVid;
import com.welmedor.status_downloader.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import app.status.media.StatusGridFragment;
import app.status.storage.StatusSettings;
import ui.elevation.ElevationOverlayProvider;

/** Ads through the stand-in, the rewarded-video screen and the elevation overlay provider. */
public class AdsTest extends AppTestBase {
    /**
     * Kept so tests can move MainActivity through pause, stop, restart and destroy.
     */
    ActivityController<MainActivity> mc;
    MainActivity main;

    /**
     * Counts onInterstitialDisplayed calls only; every other callback does nothing.
     */
    static class Shows implements InterstitialAdListener {
        int n;
        public void onInterstitialDisplayed(Ad a) { n++; }
        public void onInterstitialDismissed(Ad a) {}
        public void onError(Ad a, AdError e) {}
        public void onAdLoaded(Ad a) {}
        public void onAdClicked(Ad a) {}
        public void onLoggingImpression(Ad a) {}
    }

    /**
     * Parent folders are made first, so any path under the storage root can be written in one
     * call.
     */
    static void write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(text.getBytes()); }
    }

    /**
     * Runs the main-looper tasks due within ms of fake time; later postDelayed work stays queued.
     */
    static void idle(int ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /** A later run in ad mode: .wasInfo holds 101, launch count 4 (5 after start: back shows the exit dialog, not the rate one). */
    void adMode() throws IOException {
        write(new File(root, ".wasInfo"), "0\n101\n");
        write(new File(app.getFilesDir(), ".appData"), "4\n");
    }

    Shows startMain() throws IOException {
        grantStorage();
        // Two images give the status grid at least one cell for cell() to use.
        write(new File(root, "WhatsApp/Media/.Statuses/a.jpg"), "x");
        write(new File(root, "WhatsApp/Media/.Statuses/b.jpg"), "x");
        mc = Robolectric.buildActivity(MainActivity.class).setup();
        main = mc.get();
        idle(100);
        Shows shows = new Shows();
        // interstitialAd is null when ads are off, as on a first start, so the counter then stays
        // at zero.
        if (main.interstitialAd != null) main.interstitialAd.setAdListener(shows);
        return shows;
    }

    View cell() {
        // Tag "f0" names the fragment of the first pager page, the status grid.
        StatusGridFragment grid = (StatusGridFragment) main.getSupportFragmentManager().findFragmentByTag("f0");
        return grid.recyclerView.getChildAt(0);
    }

    ActivityPagerMedia openViewer() {
        // Robolectric only records the started intent, so the viewer is built from it by hand.
        cell().performClick();
        ActivityPagerMedia viewer = Robolectric.buildActivity(ActivityPagerMedia.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle(100);
        return viewer;
    }

    ViewGroup banner(ActivityPagerMedia viewer) { return viewer.findViewById(R.id.native_banner_container); }

    @Test
    public void saveInAdModeShowsInterstitialOncePer20s() throws Exception {
        adMode();
        Shows shows = startMain();
        cell().findViewById(R.id.grid_item_save_btn).performClick();
        idle(500);
        assertEquals(1, shows.n);
        // Showing the ad pushes nextAdTime more than 15 s past now.
        assertTrue(StatusSettings.getInstance(app).nextAdTime > System.currentTimeMillis() + 15000);

        cell().findViewById(R.id.grid_item_save_btn).performClick();
        idle(500);
        // The second save falls inside that window, so the count stays at 1.
        assertEquals(1, shows.n);
    }

    @Test
    public void firstStartShowsNoAds() throws Exception {
        startMain();
        assertNull(main.interstitialAd);
        cell().findViewById(R.id.grid_item_save_btn).performClick();
        idle(500);
        // Without ad mode the save leaves nextAdTime at 0 and the viewer banner has no children.
        assertEquals(0, StatusSettings.getInstance(app).nextAdTime);
        assertEquals(0, banner(openViewer()).getChildCount());
    }

    @Test
    public void backFromViewerAfterActionShowsInterstitial() throws Exception {
        adMode();
        Shows shows = startMain();
        // MainActivity is stopped, as when the viewer covers it; the interstitial is counted only
        // after it restarts and resumes.
        mc.pause().stop();
        ActivityPagerMedia viewer = openViewer();
        // The download in the viewer is the action that makes the return show an ad; afterwards
        // pendingAdAction is back to 0.
        viewer.findViewById(R.id.media_nav_sts_dnld).performClick();
        idle(100);
        viewer.findViewById(R.id.media_back_btn).performClick();
        mc.restart().resume();
        assertEquals(1, shows.n);
        assertEquals(0, StatusSettings.getInstance(app).pendingAdAction);
    }

    @Test
    public void backFromSharingShowsInterstitial() throws Exception {
        adMode();
        Shows shows = startMain();
        // A long press enters selection mode, so the repost button acts on the selection.
        cell().performLongClick();
        main.findViewById(R.id.nav_sts_repost).performClick();
        // The share intent targets the WhatsApp package; coming back from it shows the ad and
        // clears shareInProgress.
        assertEquals("com.whatsapp", shadowOf(main).getNextStartedActivity().getPackage());
        mc.pause().stop().restart().resume();
        assertEquals(1, shows.n);
        assertFalse(main.shareInProgress);
    }

    @Test
    public void viewerBannerFilledAndNextOneWaits10s() throws Exception {
        adMode();
        startMain();
        ViewGroup first = banner(openViewer());
        assertEquals(1, first.getChildCount());
        assertNotNull(first.findViewById(R.id.native_ad_title));
        // Filling the banner sets nextBannerAdTime more than 5 s ahead, so a viewer opened at once
        // stays empty until 11 s of looper time pass.
        assertTrue(StatusSettings.getInstance(app).nextBannerAdTime > System.currentTimeMillis() + 5000);

        ViewGroup next = banner(openViewer());
        assertEquals(0, next.getChildCount());
        idle(11000);
        assertEquals(1, next.getChildCount());
    }

    @Test
    public void exitDialogCarriesNativeAdAndCancelBuildsANewOne() throws Exception {
        adMode();
        startMain();
        // With the launch count at 5, back shows the exit dialog rather than the rate one.
        main.onBackPressed();
        if (main.isFinishing()) {
            shadowOf(main).resetIsFinishing();
            main.finish();
        }
        Dialog dialog = main.exitDialog;
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        ViewGroup ad = dialog.findViewById(R.id.dialog_exit_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertNotNull(ad.findViewById(R.id.ad_choices_container2));
        assertTrue(dialog.getWindow().getAttributes().height > 0);

        Object firstAd = main.nativeAd;
        // Cancel dismisses the dialog and builds a new dialog and native ad; the identity checks
        // below tell them apart.
        dialog.findViewById(R.id.dialog_exit_cancel).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertNotSame(dialog, main.exitDialog);
        assertNotSame(firstAd, main.nativeAd);
        assertNotNull(main.exitDialog.findViewById(R.id.dialog_exit_ad).findViewById(R.id.ad_choices_container2));

        // After destroy the interstitial reports that no ad is loaded.
        mc.pause().stop().destroy();
        assertFalse(main.interstitialAd.isAdLoaded());
    }

    @Test
    public void rewardedScreenOpensFromExplicitIntent() {
        // Resolving the explicit intent checks that the screen is declared in the manifest.
        Intent intent = new Intent(app, ActivityRewardedVid.class);
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        ActivityRewardedVid screen = Robolectric.buildActivity(ActivityRewardedVid.class, intent).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The text is the first child of the content view's first child; isShown needs it and
        // every parent to be visible.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(app.getString(R.string.lay_rewarded_txt), text.getText().toString());
        assertTrue(text.isShown());
    }

    @Test
    public void elevationProviderReadsDarkAndDefaultThemes() throws Exception {
        // The sixth line holds the dark theme style and the five before it are zero.
        write(new File(app.getFilesDir(), ".appData"), "0\n0\n0\n0\n0\n" + R.style.AppTheme_dark + "\n");
        startMain();
        ElevationOverlayProvider dark = new ElevationOverlayProvider(main);
        assertTrue(dark.themeEnabled);
        assertEquals(0xFF121212, dark.surfaceColor);
        assertEquals(0xFFFFFFFF, dark.overlayColor);
        assertEquals(main.getResources().getDisplayMetrics().density, dark.displayDensity, 0f);

        // A second screen gives the light case: white surface, black overlay, and theme overlay
        // off.
        ElevationOverlayProvider light = new ElevationOverlayProvider(
                Robolectric.buildActivity(ActivityRewardedVid.class).setup().get());
        assertFalse(light.themeEnabled);
        assertEquals(0xFFFFFFFF, light.surfaceColor);
        assertEquals(0xFF000000, light.overlayColor);
    }
}
