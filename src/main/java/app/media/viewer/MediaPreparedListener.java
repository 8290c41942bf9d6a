/*
 * Finishes each video load started by VideoFragment by writing into the fragment's shared fields.
 * It records the duration, applies mute through the player's own volume, seeks to the saved
 * position and resumes play only if the fragment was playing. It then starts the progress loop and
 * hides the thumbnail overlay.
 */
package app.media.viewer;

import android.media.MediaPlayer;
import android.view.View;

public class MediaPreparedListener implements MediaPlayer.OnPreparedListener {

    public final VideoFragment fragment;
    public final boolean soundEnabled;
    public final int seekPosition;

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        fragment.duration = mediaPlayer.getDuration();
        // Mute is done through the player's volume and leaves the system stream level unchanged.
        mediaPlayer.setVolume(soundEnabled ? 1F : 0F, soundEnabled ? 1F : 0F);
        mediaPlayer.setLooping(true);
        fragment.videoView.seekTo(seekPosition);
        if (fragment.wasPlaying) mediaPlayer.start();
        // 2000 must match the scale used by the fragment's progressUpdater and its seek handler.
        fragment.progressBar.setMax(2000); // SeekBar
        fragment.handler.post(fragment.progressUpdater);
        if (fragment.thumbFrame.getVisibility() == View.VISIBLE)
            fragment.thumbFrame.setVisibility(View.GONE);
    }

    public MediaPreparedListener(VideoFragment fragment, boolean soundEnabled, int seekPosition) {
        this.fragment = fragment;
        this.soundEnabled = soundEnabled;
        this.seekPosition = seekPosition;
    }
}
