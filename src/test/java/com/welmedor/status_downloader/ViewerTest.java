/*
 * Robolectric tests drive the media pager activity over PNG and MP4 files written under the test
 * root, in the statuses folder and in saved folders, and check paging, save, delete, share,
 * repost, the video controls and image zoom. Helpers write real files, build the activity and
 * advance the paused main looper with idle, so queued work runs before each assertion. When an
 * action finishes one viewer and starts another, next takes that started intent and builds the new
 * viewer from it. Status order is always read back from the StatusSettings singleton, never
 * assumed from file names.
 */
package com.welmedor.status_downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welmedor.status_downloader.activities.ActivityPagerMedia;
import com.welmedor.status_downloader.activities.ActivitySettings;
import com.welmedor.status_downloader.activities.MainActivity;
import com.welmedor.status_downloader.utils.ImgViewZoomable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import app.media.viewer.VideoFragment;
import app.status.media.StatusGridFragment;
import app.status.storage.StatusSettings;

/** Job 8: the viewer over statuses and saved files, its image and video pages and its actions. */
public class ViewerTest extends AppTestBase {
    /**
     * Statuses folder under the base class's root, created again before each test.
     */
    private File sts;

    @Before
    public void folders() {
        sts = new File(root, "WhatsApp/Media/.Statuses");
        sts.mkdirs();
        // Storage access is granted before any activity is built, because every test reads or
        // writes files in these folders.
        grantStorage();
    }

    /**
     * Writes a blank ARGB bitmap of the given size as a PNG at quality 100; it creates the folder
     * first, so a save folder that does not exist yet can be used as a target.
     */
    private void png(File dir, String name, int w, int h) throws Exception {
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Advances the paused main looper's clock by ms, running posted and delayed tasks that come
     * due within that span.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * setup() takes the activity through create, start and resume; the 100 ms idle then lets
     * posted page loading finish before callers assert.
     */
    private ActivityPagerMedia open(Intent i) {
        ActivityPagerMedia a = Robolectric.buildActivity(ActivityPagerMedia.class, i).setup().get();
        idle(100);
        return a;
    }

    /**
     * The tests pass 0 for the statuses folder and 1 for the saved folder.
     */
    private ActivityPagerMedia viewer(int dirType, String name) {
        return open(ActivityPagerMedia.createIntent(app, dirType, name, false));
    }

    private ActivityPagerMedia next(Activity a) {
        // getNextStartedActivity removes the intent it returns, so a later assertNull shows that
        // no further activity was started.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityPagerMedia.class.getName(), i.getComponent().getClassName());
        return open(i);
    }

    private void swipe(ViewPager2 p, int dir) {
        p.beginFakeDrag();
        // Dragging by minus 70% of the width moves to the next page for dir 1 and the previous
        // page for dir -1; on a 480 px pager that is -336 px and +336 px. The 1000 ms idle lets
        // the settle animation finish.
        p.fakeDragBy(-dir * p.getWidth() * 0.7f);
        p.endFakeDrag();
        idle(1000);
    }

    private void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle(100);
    }

    private List<String> statuses() {
        // A live list the app changes on save and delete, so tests freeze its order with
        // List.copyOf before acting.
        return StatusSettings.getInstance(app).statuses;
    }

    private int icon(ImageView v) {
        // The drawable's source resource id is what tells ic_play from ic_pause and the mute icons
        // apart.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void openFromGridSwipeSaveDelete() throws Exception {
        for (String n : new String[]{"a.png", "b.png", "c.png"}) png(sts, n, 40, 40);
        // The 500 ms idle lets the grid list the three statuses before the first cell is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(500);
        List<String> names = List.copyOf(statuses());
        RecyclerView grid = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof StatusGridFragment) grid = ((StatusGridFragment) f).recyclerView;
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();

        ActivityPagerMedia a = next(main);
        assertEquals(3, a.pager.getAdapter().getItemCount());
        assertEquals(0, a.pager.getCurrentItem());
        assertNotNull(((ImgViewZoomable) a.findViewById(R.id.pager_frag_img)).getDrawable());
        swipe(a.pager, 1);
        assertEquals(1, a.pager.getCurrentItem());
        assertEquals(names.get(1), a.currentMediaName);

        // Saving copies the current status into the save folder while the file stays in the
        // statuses folder, drops it from the list, and finishes this viewer after starting one on
        // the following status.
        click(a, R.id.media_nav_sts_dnld);
        assertTrue(new File(StatusSettings.saveFolder, names.get(1)).exists());
        assertTrue(new File(sts, names.get(1)).exists());
        assertEquals(List.of(names.get(0), names.get(2)), statuses());
        assertTrue(a.isFinishing());

        a = next(a);
        assertEquals(names.get(2), a.currentMediaName);
        click(a, R.id.media_nav_sts_del);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(new File(sts, names.get(2)).exists());
        assertEquals(List.of(names.get(0)), statuses());
        assertEquals("Deleted successfully", toast());
        assertTrue(a.isFinishing());
        // Deleting the last status in the list finishes the viewer without starting another.
        assertNull(shadowOf(a).getNextStartedActivity());

        a = viewer(0, names.get(0));
        click(a, R.id.media_back_btn);
        assertTrue(a.isFinishing());
    }

    private VideoFragment video(ActivityPagerMedia a, String name) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof VideoFragment && ((VideoFragment) f).videoPath.endsWith(name)) return (VideoFragment) f;
        return null;
    }

    /**
     * The shadow VideoView does not prepare on its own; a player on the same path, whose media
     * info is registered, is handed to the view's prepared listener as the system would. Each call
     * makes a fresh player, so a second call acts as a new preparation.
     */
    private MediaPlayer prepare(VideoFragment f) throws Exception {
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(f.videoPath);
        mp.prepare();
        shadowOf(f.videoView).getOnPreparedListener().onPrepared(mp);
        idle(100);
        return mp;
    }

    private void keys(View v, int n) {
        // Each DPAD_RIGHT press moves the seek bar by its key increment; with a max of 2000 that
        // is 100.
        for (int i = 0; i < n; i++) v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle(100);
    }

    @Test
    public void videoPageTimerPlayPauseMuteSeek() throws Exception {
        for (String n : new String[]{"v1.mp4", "v2.mp4"}) {
            File f = new File(sts, n);
            new FileOutputStream(f).close();
            // Empty files with registered media info make players report durations of 7,200,000 ms
            // and 125,000 ms, with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(n.equals("v1.mp4") ? 7_200_000 : 125_000, 0));
        }
        List<String> names = statuses();
        // Which video comes first in the list decides the swipe direction from v1 to v2 later.
        String first = names.get(0).equals("v1.mp4") ? "v1.mp4" : "v2.mp4";
        ActivityPagerMedia a = viewer(0, "v1.mp4");
        // The extra 600 ms lets the page create its VideoFragment before it is looked up.
        idle(600);
        VideoFragment v1 = video(a, "v1.mp4");
        assertEquals(v1.videoPath, shadowOf(v1.videoView).getVideoPath());
        assertEquals(View.VISIBLE, v1.thumbFrame.getVisibility());
        MediaPlayer mp = prepare(v1);
        assertTrue(mp.isLooping());
        assertEquals(View.GONE, v1.thumbFrame.getVisibility());
        assertEquals("01:59:59", v1.timerText.getText().toString());
        assertEquals(2000, v1.progressBar.getMax());
        // Ten presses put progress at 1000 of 2000, half of 7,200,000 ms, so the position becomes
        // 3,600,000 and the 3,600,000 ms left reads 01:00:00.
        keys(v1.progressBar, 10);
        assertEquals(3_600_000, v1.videoView.getCurrentPosition());
        assertEquals("01:00:00", v1.timerText.getText().toString());
        assertEquals(1000, v1.progressBar.getProgress());

        v1.playPauseButton.performClick();
        assertEquals(R.drawable.ic_play, icon(v1.playPauseButton));
        v1.playPauseButton.performClick();
        assertEquals(R.drawable.ic_pause, icon(v1.playPauseButton));
        v1.muteButton.performClick();
        assertEquals(R.drawable.ic_mute, icon(v1.muteButton));
        // Preparing again after mute checks that mute is applied to each new player and that the
        // position survives, since the timer still reads 01:00:00.
        MediaPlayer muted = prepare(v1);
        assertEquals(0f, shadowOf(muted).getLeftVolume(), 0f);
        assertEquals("01:00:00", v1.timerText.getText().toString());

        View g = v1.getView().findViewById(R.id.vid_gesture2_FrameLay);
        // The height is halved in integer arithmetic before it becomes a float.
        float c = g.getHeight() / 2;
        long t = SystemClock.uptimeMillis();
        touch(g, t, t, MotionEvent.ACTION_DOWN, 10, c);
        touch(g, t, t + 50, MotionEvent.ACTION_MOVE, 10, c / 2);
        // While a gesture drag is running, the pager's own swiping is turned off; lifting the
        // finger turns it back on.
        assertFalse(a.pager.isUserInputEnabled());
        // An upward drag on the left edge, from mid height to a quarter of the height, sets
        // brightness to 50% and the window's screenBrightness to 0.5.
        assertEquals("50%", v1.brightnessText.getText().toString());
        touch(g, t, t + 60, MotionEvent.ACTION_UP, 10, c / 2);
        assertTrue(a.pager.isUserInputEnabled());
        assertEquals(0.5f, a.getWindow().getAttributes().screenBrightness, 0.01f);
        touch(g, t + 100, t + 100, MotionEvent.ACTION_DOWN, 10, c);
        touch(g, t + 100, t + 150, MotionEvent.ACTION_MOVE, 110, c);
        touch(g, t + 100, t + 160, MotionEvent.ACTION_UP, 110, c);
        AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 1 so that the upward drag on the right edge below ends at a known
        // level, 8.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        float r = g.getWidth() - 10;
        touch(g, t + 200, t + 200, MotionEvent.ACTION_DOWN, r, c);
        touch(g, t + 200, t + 250, MotionEvent.ACTION_MOVE, r, c / 2);
        assertEquals(8, am.getStreamVolume(AudioManager.STREAM_MUSIC));
        touch(g, t + 200, t + 260, MotionEvent.ACTION_UP, r, c / 2);

        int dir = first.equals("v1.mp4") ? 1 : -1;
        // The listener is kept so that, after swiping back, a different listener shows that the
        // page loaded its video again.
        Object loaded = shadowOf(v1.videoView).getOnPreparedListener();
        swipe(a.pager, dir);
        // Leaving the page stops v1 and shows its thumbnail again.
        assertEquals(View.VISIBLE, v1.thumbFrame.getVisibility());
        assertEquals(ShadowVideoView.STOP, shadowOf(v1.videoView).getCurrentVideoState());
        idle(600);
        VideoFragment v2 = video(a, "v2.mp4");
        prepare(v2);
        assertEquals("02:04", v2.timerText.getText().toString());
        // Nineteen presses put progress at 1900 of 2000, 118,750 of 125,000 ms, leaving 6,250 ms,
        // shown as 00:06.
        keys(v2.progressBar, 19);
        assertEquals("00:06", v2.timerText.getText().toString());

        swipe(a.pager, -dir);
        idle(600);
        v1 = video(a, "v1.mp4");
        assertNotSame(loaded, shadowOf(v1.videoView).getOnPreparedListener());
        prepare(v1);
        // Back on v1, the new preparation resumes at the position saved before the swipe.
        assertEquals("01:00:00", v1.timerText.getText().toString());
    }

    private void touch(View v, long down, long at, int action, float x, float y) {
        // Events of one gesture share the down time of their ACTION_DOWN; only the event time
        // advances.
        v.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, y, 0));
    }

    @Test
    public void imageDecodedSampledZoomedPanKeepsPager() throws Exception {
        png(sts, "w.png", 2500, 500);
        png(sts, "x.png", 40, 40);
        ActivityPagerMedia a = viewer(0, "w.png");
        ImgViewZoomable img = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f.getView() != null && f.getArguments().getString("receiveImagePath").endsWith("w.png"))
                img = f.getView().findViewById(R.id.pager_frag_img);
        // The 2500 px wide file is decoded at 1250 px, half width, which is what a sample size of
        // 2 yields.
        assertEquals(1250, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
        float x = img.getWidth() / 2f, y = img.getHeight() / 2f;
        idle(1000);
        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart at the centre count as a double tap, which zooms to 4x.
        for (long d : new long[]{t, t + 100}) {
            touch(img, d, d, MotionEvent.ACTION_DOWN, x, y);
            touch(img, d, d + 10, MotionEvent.ACTION_UP, x, y);
        }
        assertEquals(4f, img.zoomScale, 0f);
        touch(img, t + 1000, t + 1000, MotionEvent.ACTION_DOWN, x, y);
        // A 20 px drag while zoomed pans the image instead of paging and leaves the scale at 4x.
        touch(img, t + 1000, t + 1010, MotionEvent.ACTION_MOVE, x - 20, y);
        assertFalse(a.pager.isUserInputEnabled());
        touch(img, t + 1000, t + 1020, MotionEvent.ACTION_UP, x - 20, y);
        assertTrue(a.pager.isUserInputEnabled());
        assertEquals(4f, img.zoomScale, 0f);

        // At the right edge, a pinch with the second finger zooms out and keeps that edge.
        touch(img, t + 2000, t + 2000, MotionEvent.ACTION_DOWN, x, y);
        // A 2000 px leftward drag pans as far as the image allows, leaving it at the right edge.
        touch(img, t + 2000, t + 2010, MotionEvent.ACTION_MOVE, x - 2000, y);
        touch(img, t + 2000, t + 2020, MotionEvent.ACTION_UP, x - 2000, y);
        long d = t + 3000;
        // Pointer index 1 placed in the action's index bits makes POINTER_DOWN and POINTER_UP
        // refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(img, d, d, MotionEvent.ACTION_DOWN, x - 150, y);
        pinch(img, d, d + 10, MotionEvent.ACTION_POINTER_DOWN | second, x - 150, x + 150, y);
        assertEquals(2, img.touchMode);
        // The second finger moves 30 px toward the first on each of four moves, shrinking the gap
        // from 300 px to 180 px.
        for (int i = 1; i <= 4; i++) pinch(img, d, d + 10 + i * 10, MotionEvent.ACTION_MOVE, x - 150, x + 150 - i * 30, y);
        float[] m = new float[9];
        img.matrix.getValues(m);
        assertEquals(3f, img.zoomScale, 0f);
        // A translation equal to minus the horizontal overflow keeps the image's right edge on the
        // view's right edge.
        assertEquals(-img.horizontalOverflow, m[Matrix.MTRANS_X], 0.01f);
        pinch(img, d, d + 100, MotionEvent.ACTION_POINTER_UP | second, x - 150, x + 30, y);
        assertEquals(0, img.touchMode);
    }

    private void pinch(View v, long down, long at, int action, float x0, float x1, float y) {
        // Builds one two-pointer event with ids 0 and 1 on the same y, from the touchscreen, with
        // precision 1 and no meta, button or edge flags.
        MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        pp[1].id = 1;
        MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        pc[0].x = x0;
        pc[1].x = x1;
        pc[0].y = pc[1].y = y;
        v.dispatchTouchEvent(MotionEvent.obtain(down, at, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    @Test
    public void actionsAfterSwipingBackToFirstFile() throws Exception {
        png(sts, "a.png", 40, 40);
        png(sts, "b.png", 40, 40);
        List<String> names = List.copyOf(statuses());
        ActivityPagerMedia a = viewer(0, names.get(1));
        swipe(a.pager, -1);
        assertEquals(0, a.pager.getCurrentItem());

        click(a, R.id.media_nav_sts_share);
        // Sharing starts a chooser whose wrapped ACTION_SEND intent carries a content Uri for the
        // current file.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue(uri.getPath().endsWith("/" + names.get(0)));
        // With activity checking on, starting an intent that no installed activity handles throws,
        // so reposting shows the not-installed toast.
        shadowOf(app).checkActivities(true);
        click(a, R.id.media_nav_sts_repost);
        assertEquals("WhatsApp is not installed", toast());

        click(a, R.id.media_nav_sts_del);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(new File(sts, names.get(0)).exists());
        assertTrue(new File(sts, names.get(1)).exists());
        // Deleting the first status opens a new viewer on the one that remains.
        assertEquals(names.get(1), next(a).currentMediaName);
    }

    @Test
    public void saveSkipsAlreadySavedMovesWhenSetAndEndsAfterLast() throws Exception {
        png(sts, "a.png", 40, 40);
        png(sts, "b.png", 40, 40);
        List<String> names = List.copyOf(statuses());
        File saved = new File(StatusSettings.saveFolder);
        png(saved, names.get(0), 40, 40);
        ActivityPagerMedia a = viewer(0, names.get(0));
        click(a, R.id.media_nav_sts_dnld);
        // A file of the same name already in the save folder blocks the save: a toast is shown,
        // the viewer stays open and the list keeps both entries.
        assertEquals("File already saved", toast());
        assertFalse(a.isFinishing());
        assertEquals(2, statuses().size());

        ActivitySettings s = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // This settings switch makes saving move the file instead of copying it.
        click(s, R.id.setting_rename_save);
        a = viewer(0, names.get(1));
        new File(sts, names.get(1)).delete();
        click(a, R.id.media_nav_sts_dnld);
        // When the source file is gone, saving fails with a toast and changes neither the list nor
        // the viewer.
        assertEquals(a.getString(R.string.failed_ta_save), toast());
        assertFalse(a.isFinishing());
        assertEquals(names, statuses());
        png(sts, names.get(1), 40, 40);
        click(a, R.id.media_nav_sts_dnld);
        assertFalse(new File(sts, names.get(1)).exists());
        assertTrue(new File(saved, names.get(1)).exists());
        assertEquals("Saved successfully", toast());
        assertTrue(a.isFinishing());
        // Saving the last status in the list finishes without opening another viewer.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void dontShowAgainSkipsDialogAndTurnsSettingOff() throws Exception {
        png(sts, "a.png", 40, 40);
        png(sts, "b.png", 40, 40);
        List<String> names = List.copyOf(statuses());
        ActivityPagerMedia a = viewer(0, names.get(0));
        click(a, R.id.media_nav_sts_del);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ticking the checkbox and then cancelling keeps the file but remembers the choice, so the
        // next delete runs without showing a dialog.
        a.dontAskCheckBox.performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertTrue(new File(sts, names.get(0)).exists());

        click(a, R.id.media_nav_sts_del);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(new File(sts, names.get(0)).exists());
        assertEquals(names.get(1), next(a).currentMediaName);

        // Clearing the singleton forces settings to be read again, so the switch shows that the
        // choice was stored, not just held in memory.
        StatusSettings.instance = null;
        ActivitySettings s = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        assertFalse(((Switch) s.findViewById(R.id.setting_stsDel_remember)).isChecked());
    }

    @Test
    public void savedViewerRepostsSharesAndDeletesWithoutDialog() throws Exception {
        File saved = new File(root, "Pictures/WaStsStructure");
        png(saved, "s.png", 40, 40);
        ActivityPagerMedia a = viewer(1, "s.png");
        // The saved viewer shows its own action bar and hides the status actions.
        assertEquals(View.VISIBLE, a.findViewById(R.id.nav_dnld_view2).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.nav_sts_view3).getVisibility());
        click(a, R.id.nav_dld_repost);
        Intent wa = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, wa.getAction());
        // Reposting a saved file sends it straight to the com.whatsapp package, with no chooser.
        assertEquals("com.whatsapp", wa.getPackage());
        assertEquals("content", wa.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());
        click(a, R.id.nav_dld_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        click(a, R.id.nav_dld_delete);
        // Deleting a saved file asks nothing: no dialog exists, the file is removed and the saved
        // list ends up empty.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(new File(saved, "s.png").exists());
        assertEquals("Deleted successfully", toast());
        assertTrue(StatusSettings.getInstance(app).savedStatuses.isEmpty());
    }
}
