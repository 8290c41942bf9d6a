/*
 * Plays one video file as a page with a thumbnail overlay, play/pause and mute buttons, a seek bar
 * scaled to 0..2000 and a remaining-time label. A vertical drag on the left half sets window
 * brightness, and one on the right half sets the music stream volume. Each load of the video goes
 * through MediaPreparedListener, which writes duration back here and posts progressUpdater. The
 * host activity's Handler runs progressUpdater and hideControlsTask, and whether each is queued
 * doubles as state: a queued hide means the controls are showing, and a queued updater means the
 * video is loaded. The fragment must come from newInstance, and its host must be an
 * ActivityPagerMedia that implements ControlsListener, because onCreate stores the activity that
 * onCreateView then uses.
 */
package app.media.viewer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.ActivityPagerMedia;

import java.util.Objects;

import common.Utils;

public class VideoFragment extends Fragment implements View.OnTouchListener, GestureDetector.OnGestureListener {

    public FragmentActivity activity;
    /**
     * duration starts at 1 so progressUpdater never divides by zero before the first prepare.
     * gestureAxis is -1 while undecided, 0 for vertical and 1 for horizontal. gestureSide is 0 for
     * the left half and 1 for the right.
     */
    public int duration = 1, position = 1, gestureAxis = -1, gestureSide = -1;
    public boolean soundEnabled = true, wasPlaying = true;
    public String videoPath;
    public Handler handler;
    public ImageView muteButton, playPauseButton;
    public SeekBar progressBar;
    public Animation fadeInAnim, fadeOutAnim, toolbarInAnim, toolbarOutAnim;

    public LinearLayout controlsLayout, volumeLayout, brightnessLayout;
    public VideoView videoView;
    public FrameLayout thumbFrame;
    public TextView volumeText, brightnessText, timerText;
    public ControlsListener listener;

    public WindowManager.LayoutParams windowParams;
    public GestureDetector gestureDetector;
    /**
     * maxVolume stays 15 when no AudioManager is available. A scale of -1 means it has not been
     * measured yet. scrollTotal sums distanceY since the last down event, and it grows while the
     * finger moves up.
     */
    public float maxVolume = 15, initialVolume = 0, volumeScale = -1, brightnessScale = -1, scrollTotal = 0, initialBrightness, brightness = 0, volume = 0;
    public AudioManager audioManager;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_vid, container, false);
        FrameLayout gestureLayout = view.findViewById(R.id.vid_gesture2_FrameLay);
        thumbFrame = view.findViewById(R.id.vid_thumb_FrameLay);
        videoView = view.findViewById(R.id.vid_video_view);
        progressBar = view.findViewById(R.id.vid_play_seek_bar_gesture2);

        playPauseButton = view.findViewById(R.id.vid_play_pause);
        muteButton = view.findViewById(R.id.vid_play_mute_unMute);
        ImageView videoThumbnail = view.findViewById(R.id.vid_view_thumb_play_icon);

        timerText = view.findViewById(R.id.vid_play_timer);
        volumeText = view.findViewById(R.id.vid_vol_text);
        brightnessText = view.findViewById(R.id.vid_bright_text);

        controlsLayout = view.findViewById(R.id.vid_control_LinearLay);
        brightnessLayout = view.findViewById(R.id.vid_bright_LinearLay);
        volumeLayout = view.findViewById(R.id.vid_vol_LinearLay);

        // The handler is shared with the activity, so callbacks posted here must be removed by
        // this fragment and not by clearing the whole queue.
        handler = ((ActivityPagerMedia) activity).handler;

        fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_nav_appear);
        fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_nav_gone);
        toolbarInAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_toolbar_in);
        toolbarOutAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_toolbar_out);

        gestureDetector = new GestureDetector(activity, this);
        // 255 refers to total brightness levels
        initialBrightness = Settings.System.getFloat(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0) / 255;
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (null != audioManager) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        // Glide loads a frame of the video file into the play-icon thumbnail and shows the
        // platform error icon if loading fails.
        RequestBuilder<Drawable> thumbRequest = Glide.with(activity).asDrawable().error(android.R.drawable.stat_notify_error);
        thumbRequest = thumbRequest.load(videoPath);
        thumbRequest.thumbnail(0.1f);
        thumbRequest.into(videoThumbnail);

        // seek bar click change and text view update progress
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (fromUser) {
                    // Maps the 0..2000 thumb position to milliseconds, for example 1000 of 2000 on
                    // a 60000 ms video gives 30000. The long cast keeps progress * duration from
                    // overflowing int once a video passes about 18 minutes.
                    videoView.seekTo((int) ((long) progress * duration / 2000));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While dragging, the updater is stopped so it cannot move the thumb back, and
                // auto-hide is cancelled so the controls stay visible.
                handler.removeCallbacks(progressUpdater);
                handler.removeCallbacks(hideControlsTask);
                wasPlaying = videoView.isPlaying();
                if (wasPlaying) videoView.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Restores the auto-hide and progress loop and resumes play only if the drag
                // started during playback.
                handler.postDelayed(hideControlsTask, 2500);
                handler.post(progressUpdater);
                if (wasPlaying) videoView.start();
            }
        });


        playPauseButton.setOnClickListener(v -> {
            handler.removeCallbacks(hideControlsTask);
            // wasPlaying is the toggle state here, not videoView.isPlaying(). Pausing leaves the
            // controls up, and playing hides them after one second.
            if (wasPlaying) {
                videoView.pause();
            } else {
                videoView.start();
                handler.postDelayed(hideControlsTask, 1000);
            }
            wasPlaying = !wasPlaying;
            playPauseButton.setImageResource(wasPlaying ? R.drawable.ic_pause : R.drawable.ic_play);
        });
        // toggle sound
        muteButton.setOnClickListener(v -> {
            // The player volume is only set during prepare, so toggling sound reloads the file and
            // passes the current position and new sound state to a fresh MediaPreparedListener.
            int position = videoView.getCurrentPosition();
            videoView.stopPlayback();
            soundEnabled = !soundEnabled;
            muteButton.setImageResource(soundEnabled ? R.drawable.ic_un_mute : R.drawable.ic_mute);
            boolean enableSound = soundEnabled;
            int videoPosition = position;
            videoView.setVideoPath(videoPath);
            videoView.setOnPreparedListener(new MediaPreparedListener(this, enableSound, videoPosition));
            handler.removeCallbacks(hideControlsTask);
            handler.postDelayed(hideControlsTask, 1000);
        });
        //gesture tap
        gestureLayout.setOnTouchListener(this);
        return view;
    }


    /**
     * The path travels in the arguments bundle under receiveVideoPath, which onCreate reads back;
     * the two keys must match.
     */
    public static VideoFragment newInstance(String videoPath) {
        Bundle bundleSend = new Bundle();
        bundleSend.putString("receiveVideoPath", videoPath);
        VideoFragment videoFragment = new VideoFragment();
        videoFragment.setArguments(bundleSend);
        return videoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Fails if the fragment was not created through newInstance, because there are then no
        // arguments.
        videoPath = getArguments().getString("receiveVideoPath");
        // These window attributes are kept, changed in onScroll and applied back to the window on
        // each brightness step.
        windowParams = Objects.requireNonNull(getActivity()).getWindow().getAttributes();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host does not implement ControlsListener.
        listener = (VideoFragment.ControlsListener) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reference is cleared here and again in onDetach, so the host is not held after
        // either callback.
        listener = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page stops playback and falls back to the thumbnail. Removing
        // progressUpdater is what later tells onResume to reload the video.
        videoView.stopPlayback();
        volumeLayout.setVisibility(View.GONE);
        brightnessLayout.setVisibility(View.GONE);
        controlsLayout.setVisibility(View.GONE);
        muteButton.setVisibility(View.GONE);
        thumbFrame.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hideControlsTask);
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the page shows the controls, then hides them after 2.5 seconds.
        controlsLayout.setVisibility(View.VISIBLE);
        muteButton.setVisibility(View.VISIBLE);
        handler.postDelayed(hideControlsTask, 2500);

        // The updater is also absent on the first resume, so this branch does the initial load
        // too. position then still holds 1 ms, and later it holds the last tick from
        // progressUpdater, so play resumes where it stopped. Handler.hasCallbacks needs API level
        // 29.
        if (!handler.hasCallbacks(progressUpdater)) {
            videoView.stopPlayback();
            handler.postDelayed(() -> {
                String videoPath = this.videoPath;
                int videoPosition = position;
                boolean enableSound = soundEnabled;
                videoView.setVideoPath(videoPath);
                videoView.setOnPreparedListener(new MediaPreparedListener(this, enableSound, videoPosition));
            }, 500);
        }
    }


    public Runnable progressUpdater = new Runnable() {  // UpdateProgress
        @Override
        public void run() {
            // Storing position here is what lets onResume restore the spot after a pause.
            position = videoView.getCurrentPosition();
            // For example, 30000 ms into a 60000 ms video gives 30000 * 2000 / 60000 = 1000, the
            // middle of the bar.
            int progress = (int) ((long) position * 2000 / duration); // progress scaled to 0..2000
            progressBar.setProgress(progress);

            // Shows remaining time in whole seconds: under a minute it is prefixed "00:", under an
            // hour it goes through Utils.formatMinutes, else hours with a leading zero below 10. For
            // example, 3725 s left gives "01:" plus Utils.formatMinutes(125).
            timerText.setText((((duration - position) / 1000) < 3600) ? (((duration - position) / 1000) < 60 ? "00:" + Utils.formatSeconds((duration - position) / 1000) : Utils.formatMinutes((duration - position) / 1000)) : ((duration - position) / 1000) / 3600 < 10 ? "0" + ((duration - position) / 1000) / 3600 + ":" + Utils.formatMinutes(((duration - position) / 1000) % 3600) : ((duration - position) / 1000) / 3600 + ":" + Utils.formatMinutes(((duration - position) / 1000) % 3600));
            // Reposts itself every 90 ms until removed in onPause or while the seek bar is dragged.
            handler.postDelayed(this, 90);
        }
    };
    /**
     * Being queued on the handler is what marks the controls as shown, as onSingleTapUp checks.
     */
    public Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            setControlsVisible(false);
        }
    };

    @Override // Intercept touch screen events - single tap up on the touch screen occurred.
    public boolean onSingleTapUp(MotionEvent e) {
        // A pending hide means the controls are visible, so a tap hides them at once. Otherwise it
        // shows them and schedules the hide.
        if (handler.hasCallbacks(hideControlsTask)) {
            handler.removeCallbacks(hideControlsTask);
            setControlsVisible(false);
        } else {
            setControlsVisible(true);
            handler.postDelayed(hideControlsTask, 2500); // Hide the navigation after a delay
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override // Intercept touch screen events
    public boolean onTouch(View view, MotionEvent event) {
        // The detector runs after the switch, so onDown sees the gestureSide of this touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int height = view.getHeight();
                int centerVertical = height / 2;
                int viewWidth = view.getWidth();
                int centerHorizontal = viewWidth / 2;
                // The touch side is fixed at ACTION_DOWN: x left of the centre picks brightness
                // (0) and any other x picks volume (1).
                int touchX = (int) Math.abs(event.getX());

                if (centerHorizontal > touchX) {
                    gestureSide = 0;
                } else {
                    gestureSide = 1;
                }
                if (volumeScale == -1) {
                    // Measured once from the first touch. For example, an 1800 px tall view gives
                    // a centre of 900, and 900 / 15 steps = 60 px per volume step.
                    volumeScale = centerVertical / maxVolume; // cover max volume possible by half screen height
                }
                if (brightnessScale == -1) {
                    // Half the view height spans the whole 0..1 brightness range, for example 900
                    // px.
                    brightnessScale = centerVertical; // cover max brightness by half screen height
                }
                break;

            case MotionEvent.ACTION_UP:
                // Only a vertical drag keeps its new level as the start for the next drag and
                // fades its indicator out. Every lift frees the axis and notifies the listener.
                if (gestureAxis == 0) {
                    if (gestureSide == 0) {
                        initialBrightness = brightness;
                        brightnessLayout.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
                        brightnessLayout.setVisibility(View.GONE);
                    } else {
                        initialVolume = volume;
                        volumeLayout.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
                        volumeLayout.setVisibility(View.GONE);
                    }
                }
                gestureAxis = -1;
                listener.onGestureActive(true);
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture hides every overlay and frees the axis, but it keeps the
                // previous starting levels and does not notify the listener.
                brightnessLayout.setVisibility(View.GONE);
                volumeLayout.setVisibility(View.GONE);
                controlsLayout.setVisibility(View.GONE);
                muteButton.setVisibility(View.GONE);
                gestureAxis = -1;
                break;
        }
        gestureDetector.onTouchEvent(event);
        // Every event is consumed, so the layout keeps receiving the moves and the lift of the
        // same gesture.
        return true;
    }

    @Override // Intercept touch screen events - to prepare you for deciding how your app handles user input
    public boolean onDown(MotionEvent e) {
        // Each new touch starts its drag total at zero. On the volume side the current stream
        // level is read again, since it may have changed outside this fragment.
        scrollTotal = 0;
        if (gestureSide == 1) {
            initialVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        return false;
    }

    @Override // Intercept touch screen events - Notified when a tap occurs with the down MotionEvent that triggered it
    public void onShowPress(MotionEvent e) {
    }

    @Override // Intercept touch screen events -Notified when a long press occurs with the initial on down MotionEvent that trigged it
    public void onLongPress(MotionEvent e) {
    }

    @Override // Intercept touch screen events
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override // Intercept touch screen events - Notified when a scroll occurs with the initial on down MotionEvent and the current move MotionEvent
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        scrollTotal += distanceY;
        if (gestureAxis == -1) {
            // The first scroll event of a touch decides the axis. Mostly horizontal motion is
            // ignored until the finger lifts, and vertical motion tells the listener the gesture
            // has started.
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                gestureAxis = 1;
            } else {
                gestureAxis = 0;
                listener.onGestureActive(false);
            }
        }
        if (gestureAxis == 1) return false;
        if (gestureSide == 0) {
            brightnessLayout.setVisibility(View.VISIBLE);
            // For example, a 450 px upward drag at a scale of 900 adds 0.5, so a start of 0.3
            // gives 0.8. The result is clamped to 0.005..1.
            brightness = scrollTotal / brightnessScale;
            brightness += initialBrightness;
            if (brightness > 1) {
                brightness = 1;
            } else if (brightness < 0.005F) {
                brightness = 0.005F;
            }
            windowParams.screenBrightness = brightness;
            activity.getWindow().setAttributes(windowParams);
            brightnessText.setText(((int) (brightness * 100)) + "%");
        } else {
            volumeLayout.setVisibility(View.VISIBLE);
            // The drag is truncated to whole steps before the start level is added. For example,
            // 150 px / 60 = 2.5 becomes 2, so 7 gives 9, shown as 9 / 15 = 60%. The result is
            // clamped to 0..maxVolume.
            volume = (int) (scrollTotal / volumeScale);
            volume += initialVolume;
            if (volume < 0) {
                volume = 0;
            } else if (volume > maxVolume) {
                volume = maxVolume;
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, AudioManager.FLAG_PLAY_SOUND);
            volumeText.setText(((int) ((volume / maxVolume) * 100)) + "%");
        }
        return false;
    }


    /**
     * Shows or hides the control bar and the mute button together, each with its own animation.
     * The hide task and taps call it.
     */
    public final void setControlsVisible(boolean visible) {
        if (visible) {
            controlsLayout.startAnimation(fadeInAnim);
            controlsLayout.setVisibility(View.VISIBLE);
            muteButton.startAnimation(toolbarInAnim);
            muteButton.setVisibility(View.VISIBLE);
        } else {
            controlsLayout.startAnimation(fadeOutAnim);
            controlsLayout.setVisibility(View.GONE);
            muteButton.startAnimation(toolbarOutAnim);
            muteButton.setVisibility(View.GONE);
        }
    }


    /**
     * The host gets false when a vertical drag starts and true on every finger lift.
     */
    public interface ControlsListener {

        void onGestureActive(boolean active);
    }
}
