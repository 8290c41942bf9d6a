/*
 * A swipeable full-screen viewer for one of three media sets: statuses queued by the monitor
 * service, the current statuses, or saved files. onCreate chooses the folder (mediaDir), the
 * shared list (mediaPaths) and the matching bottom bar from the intent or restored state, then
 * hands this activity to the pager adapter and to every click and page listener, which act on its
 * public fields. The static share and delete helpers take a file name and resolve it against
 * mediaDir. When launched from the service, the activity stops the monitor on resume, may restart
 * it on finish, and clears the queued list when it finishes.
 */
package com.welmedor.status_downloader.activities;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager2.widget.ViewPager2;

import app.listeners.DeleteMediaRunnable;
import app.listeners.PagerMediaAdListener;
import app.listeners.PagerMediaAdapter;
import app.listeners.PagerMediaPageChangeListener;
import app.listeners.PagerMediaFadeTransformer;
import app.listeners.PagerMediaSavedShareListener;
import app.listeners.PagerMediaDeleteClickListener;
import app.listeners.PagerMediaSavedDeleteListener;
import app.listeners.PagerMediaSavedRepostListener;
import app.listeners.SaveMediaClickListener;
import app.listeners.PagerMediaRepostListener;
import app.listeners.PagerMediaShareListener;
import app.media.viewer.VideoFragment;
import app.status.storage.StatusSettings;

import com.facebook.ads.NativeBannerAd;
import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.ServiceStsMonitor;
import com.welmedor.status_downloader.utils.ImgViewZoomable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ActivityPagerMedia extends AppCompatActivity implements VideoFragment.ControlsListener, ImgViewZoomable.ParentInterceptListener {

    public ViewPager2 pager;
    /**
     * Status actions and saved-file actions live in two bars, and only one bar is visible.
     */
    public LinearLayout statusShareLayout, statusRepostLayout,
            downloadShareLayout, downloadRepostLayout, downloadDeleteLayout;

    public ImageView statusDownloadButton, statusDeleteButton;

    /**
     * A bare file name, not a full path, resolved against mediaDir. The delete dialog listener
     * acts on it, and it is kept across recreation.
     */
    public String currentMediaName;
    /**
     * Holds a reference to a list owned by StatusSettings, not a copy, so changes made elsewhere
     * to that list show up here.
     */
    public List<String> mediaPaths;
    public String mediaDir;
    /**
     * 0 selects the status folder and its list. Any other value selects the save folder.
     */
    public int dirType;
    public boolean fromService;
    public NativeBannerAd bannerAd;
    public CountDownTimer bannerTimer;
    public StatusSettings settings;
    public CheckBox dontAskCheckBox;
    public Handler handler = new Handler();


    /**
     * When true, finish leaves the queued statuses and the default settings instance untouched.
     */
    public boolean finishHandled = false;

    /**
     * pendingAdAction is set to 1 before the share is attempted, even if WhatsApp is missing and
     * only the toast appears.
     */
    public static void shareToWhatsApp(ActivityPagerMedia activity, String fileName) {
        StatusSettings.getInstance(activity).pendingAdAction = 1;
        // The file is shared through the FileProvider authority. The read-grant flag lets the
        // receiving app open the content URI.
        Uri fileUri = FileProvider.getUriForFile(activity, "com.welmedor.status_downloader.provider", new File(activity.mediaDir, fileName));

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The intent is limited to one package. If that package is missing, startActivity throws
        // ActivityNotFoundException and only the toast appears.
        sendIntent.setPackage("com.whatsapp");
        sendIntent.setType("image/*|video/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            activity.showToast(activity.getString(R.string.toast_wa_not_installed));
        }

    }

    public static void deleteMedia(ActivityPagerMedia activity, String fileName) {
        // run() is called directly, so the delete happens synchronously on the caller's thread.
        new DeleteMediaRunnable(activity, fileName).run();
    }

    public static void shareMedia(ActivityPagerMedia activity, String fileName) {
        StatusSettings.getInstance(activity).pendingAdAction = 1;
        File imageFileToShare = new File(activity.mediaDir, fileName);
        Uri imageUri = FileProvider.getUriForFile(activity, "com.welmedor.status_downloader.provider", imageFileToShare);
        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);

        builder.setType("image/*|video/*");
        builder.setStream(imageUri);
        builder.setChooserTitle(R.string.share_to_dlg);
        // The read grant is added to the chooser intent so the chosen target can read the stream.
        activity.startActivity(builder.createChooserIntent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));

    }

    public final void loadBannerAd() {

        bannerAd = new NativeBannerAd(this, getString(R.string.fbNativeBannerAd));

        // To download and load the ad, call loadAd().
        bannerAd.loadAd();

        // Set a listener to get notified on changes or when the native ad is clicked.
        bannerAd.setAdListener(new PagerMediaAdListener(this));
    }

    @Override
    public void finish() {
        // overridePendingTransition must come after finish to replace the exit animation. This is
        // done only below API 21, where the transition finish is not used.
        super.finish();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            overridePendingTransition(R.anim.zoom_center_close_in, R.anim.zoom_center_close_out);
        }

        // The monitor is restarted only if it is enabled, this screen came from the service, and
        // no process for that service is found running.
        if(StatusSettings.getInstance(this).isMonitorEnabled() && fromService) {

            if (!isMonitorServiceRunning()) {
                Intent i = new Intent(this, ServiceStsMonitor.class);
                startService(i);
            }
        }

        // Empties the queued list in place, so every holder of it sees the change, and then drops
        // the shared default instance.
        if(fromService && !finishHandled) {
            StatusSettings statusSettings = StatusSettings.getDefaultInstance();
            statusSettings.pendingStatuses.removeAll(new ArrayList<>(statusSettings.pendingStatuses));
            StatusSettings.defaultInstance = null;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Settings are read before super.onCreate so the theme is set first.
        settings = StatusSettings.getInstance(this);

        setTheme(settings.getAppTheme());
        super.onCreate(savedInstanceState);

        // requestFeature must be called before setContentView, or the window rejects it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        }
        setContentView(R.layout.activity_media);

        if(savedInstanceState == null){
            // The default is true, so an intent without this extra is treated as coming from the
            // service.
            fromService = getIntent().getBooleanExtra("getMediaArr_from_service", true);
            dirType = getIntent().getIntExtra("share_media_dir_path", 0);

            if(fromService){
                List<String> statusPaths = StatusSettings.getDefaultInstance().pendingStatuses;
                // With nothing queued, the activity finishes and opens MainActivity. The rest of
                // onCreate still runs, with currentMediaName null.
                if (statusPaths.size() > 0) {

                    currentMediaName = statusPaths.get(0);
                }
                else{

                    currentMediaName = null;
                    finish();
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
            }
            else {
                currentMediaName = getIntent().getStringExtra("share_media_filePath");
            }
        }
        else {
            // Restores the keys written in onSaveInstanceState. mediaPaths is not saved; it is
            // rebuilt from StatusSettings below.
            fromService = savedInstanceState.getBoolean("EXTRA_SERVICE_PATH_LIST");
            dirType = savedInstanceState.getInt("EXTRA_DIR_TYPE");
            currentMediaName = savedInstanceState.getString("EXTRA_MEDIA_NAME");
        }

        findViewById(R.id.media_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    finishAfterTransition();
                else
                    finish();
            }
        });

        pager = findViewById(R.id.media_pager);
        final ConstraintLayout statusNavLayout = findViewById(R.id.nav_sts_view3);
        final FrameLayout savedNavLayout = findViewById(R.id.nav_dnld_view2);

        statusShareLayout = findViewById(R.id.media_nav_sts_share);
        statusRepostLayout = findViewById(R.id.media_nav_sts_repost);
        statusDownloadButton = findViewById(R.id.media_nav_sts_dnld);
        statusDeleteButton = findViewById(R.id.media_nav_sts_del);
        downloadRepostLayout = findViewById(R.id.nav_dld_repost);
        downloadShareLayout = findViewById(R.id.nav_dld_share);
        downloadDeleteLayout = findViewById(R.id.nav_dld_delete);

        // Queued statuses always come from the status folder, so dirType is forced to 0. The
        // service's notification is cancelled and, on API 26 and up, its channel is deleted.
        if (fromService){
            dirType = 0;
            mediaDir = StatusSettings.statusFolderPath;
            mediaPaths = StatusSettings.getDefaultInstance().pendingStatuses;

            statusNavLayout.setVisibility(View.VISIBLE);
            savedNavLayout.setVisibility(View.GONE);

            ((NotificationManager)Objects.requireNonNull(getSystemService(NOTIFICATION_SERVICE))).cancel(1036);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                ((NotificationManager) Objects.requireNonNull(getSystemService(NOTIFICATION_SERVICE))).deleteNotificationChannel("ServiceChanel");
            }

        } else if (dirType == 0) {
            mediaDir = StatusSettings.statusFolderPath;
            mediaPaths = StatusSettings.getInstance(this).statuses;
            statusNavLayout.setVisibility(View.VISIBLE);
            savedNavLayout.setVisibility(View.GONE);

        } else {
            mediaDir = StatusSettings.saveFolder;
            mediaPaths = StatusSettings.getInstance(this).savedStatuses;
            savedNavLayout.setVisibility(View.VISIBLE);
            statusNavLayout.setVisibility(View.GONE);
        }

        PagerMediaAdapter pagerAdapter = new PagerMediaAdapter(this, this);
        pager.setAdapter(pagerAdapter);
        if (currentMediaName != null) {
            // indexOf gives -1 for a name that is not in the list. false skips the smooth-scroll
            // animation.
            pager.setCurrentItem(mediaPaths.indexOf(currentMediaName), false);
        }

        // registers the page change callback
        pager.registerOnPageChangeCallback(new PagerMediaPageChangeListener(this));
        pager.setPageTransformer(new PagerMediaFadeTransformer(this));

        // Each listener receives this activity and works through its fields, such as mediaDir and
        // currentMediaName.
        downloadDeleteLayout.setOnClickListener(new PagerMediaSavedDeleteListener(this));
        downloadShareLayout.setOnClickListener(new PagerMediaSavedShareListener(this));

        downloadRepostLayout.setOnClickListener(new PagerMediaSavedRepostListener(this));
        statusDeleteButton.setOnClickListener(new PagerMediaDeleteClickListener(this));
        statusDownloadButton.setOnClickListener(new SaveMediaClickListener(this));
        statusRepostLayout.setOnClickListener(new PagerMediaRepostListener(this));
        statusShareLayout.setOnClickListener(new PagerMediaShareListener(this));


        // Ads are skipped when pageIndex equals the first languageIds entry. nextBannerAdTime is
        // compared with epoch milliseconds.
        if (settings.pageIndex != StatusSettings.languageIds[0]) {
            // Despite its name, this value is an absolute time. If it is already past, the ad
            // loads now; otherwise a timer waits out the rest.
            long bannerAdDelay = settings.nextBannerAdTime;
            long currentTime = System.currentTimeMillis();
            if (bannerAdDelay < currentTime) {
                loadBannerAd();
            } else {
                // load the banner once the stored time has passed
                long timeLeft = bannerAdDelay - currentTime;
                // Because the interval equals the total time, onTick does no useful work and
                // onFinish fires once. For example, a stored time 5000 ms ahead loads the ad after
                // about 5 s. onDestroy cancels the timer.
                bannerTimer = new CountDownTimer(timeLeft, timeLeft){
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        showBannerAdAfterDelay(ActivityPagerMedia.this);
                    }
                }.start();
            }
        }
    }


    /**
     * Builds the launch intent with the same three extra keys that onCreate reads.
     */
    public static Intent createIntent(Context context, int dirType, String mediaPath, boolean fromService) {
        Intent intent = new Intent(context, ActivityPagerMedia.class);
        intent.putExtra("share_media_filePath", mediaPath);
        intent.putExtra("share_media_dir_path", dirType);
        intent.putExtra("getMediaArr_from_service", fromService);
        return intent;
    }

    public static void showBannerAdAfterDelay(final ActivityPagerMedia activity) {

        activity.loadBannerAd();
    }

    public void showToast( String message){

        LayoutInflater inflater = getLayoutInflater();
        View toastLayout = inflater.inflate(R.layout.toast_custom_lay_default, findViewById(R.id.toast_Layout));
        TextView textView = toastLayout.findViewById(R.id.toast_text);
        textView.setText(message);
        Toast toast = new Toast( this );
        toast.setView(toastLayout );
        toast.setDuration( Toast.LENGTH_SHORT );
        toast.show();
    }

    @Override
    public void onGestureActive(boolean isGestureActive) {
        // Swiping is enabled only while the flag is true. The pager is touched only when the value
        // changes.
        if (userInputEnabled != isGestureActive) {
            pager.setUserInputEnabled(isGestureActive);
            userInputEnabled = isGestureActive;
        }
    }
    /**
     * Starts true, matching the pager's default of accepting user input.
     */
    public boolean userInputEnabled = true;

    @Override
    public void onDestroy() {
        // The ad and its pending load are released before the activity is torn down.
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }


    /**
     * Reports true only when a running service entry has the monitor's class name and a non-zero
     * process id.
     */
    private boolean isMonitorServiceRunning() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);
            if (runningServices != null) {
                for (ActivityManager.RunningServiceInfo service : runningServices) {
                    if (service.service.getClassName().equals(ServiceStsMonitor.class.getName())) {
                        if (service.pid != 0)
                            return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (StatusSettings.getInstance(this).isMonitorEnabled()) {
            // The monitor is stopped while queued statuses are on screen. finish may start it
            // again.
            if (fromService) {
                Intent i = new Intent(this, ServiceStsMonitor.class);
                stopService(i);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The three values that onCreate needs to rebuild the same view.
        outState.putInt("EXTRA_DIR_TYPE", dirType);
        outState.putString("EXTRA_MEDIA_NAME", currentMediaName);
        outState.putBoolean("EXTRA_SERVICE_PATH_LIST", fromService);
    }

    /**
     * dontAskCheckBox must be assigned before this dialog can be clicked. The preference is stored
     * first, then the current file is deleted.
     */
    public DialogInterface.OnClickListener deleteDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            StatusSettings.getInstance(ActivityPagerMedia.this).setDeleteWithoutAsking(dontAskCheckBox.isChecked());
            deleteMedia(ActivityPagerMedia.this, currentMediaName);
            StatusSettings.getInstance(ActivityPagerMedia.this).pendingAdAction = 1;
        }
    };

    public DialogInterface.OnClickListener cancelDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // The don't-ask choice is saved even when the user cancels.
            StatusSettings.getInstance(ActivityPagerMedia.this).setDeleteWithoutAsking(dontAskCheckBox.isChecked());
            dialogInterface.dismiss();
        }
    };

}
