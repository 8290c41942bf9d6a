/*
 * Runs the app's main screen: a tabbed ViewPager2 of grids, a navigation drawer of variant
 * switches, a floating button with a sub-menu, selection toolbars, bottom bars, and an ad flow
 * made of an interstitial and a native ad inside the exit dialog. onCreate applies the stored
 * theme, inflates views and animations, and runs a start-up pass once per launch that writes an
 * info file and picks StatusSettings.pageIndex. It then wires the drawer, pager and float menu to
 * listener classes, each constructed with this activity. StatusSettings is the shared state:
 * pageIndex equal to languageIds[2] is the condition for loading and showing the interstitial in
 * onCreate, onResume and showAdWithDelay, and nextAdTime spaces shows apart. Leaving passes
 * through onBackPressed and the overridden finish(), which close open layers first and then offer
 * a rate dialog or the exit dialog before the activity really ends. onResume stops the monitor
 * service; onStop trims the image cache and starts or stops the service.
 */
package com.welmedor.status_downloader.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import androidx.viewpager2.widget.ViewPager2;

import app.listeners.MainBusinessWhatsAppListener;
import app.listeners.MainDrawerWpParallelListener;
import app.listeners.MainGbWhatsAppListener;
import app.listeners.MainMenuToggleListener;
import app.listeners.MainNavigationListener;
import app.listeners.MainOverlayHideListener;
import app.listeners.MainPagerAdapter;
import app.listeners.MainRateDialogClickListener;
import app.listeners.MainSettingsLongClickListener;
import app.listeners.MainShareLongClickListener;
import app.listeners.MainSimpleWhatsAppListener;
import app.listeners.MainTabTitleStrategy;
import app.listeners.MainToolbarMenuListener;
import app.listeners.MainTouchListener;
import app.listeners.MainWhatsappLongClickListener;
import app.listeners.MainZoomPageTransformer;
import app.status.media.MediaGridFragment;
import app.status.media.StatusGridFragment;
import app.status.storage.StatusSettings;
import app.ui.dialogs.AdBlockDialogFragment;
import app.ui.dialogs.RateDialogFragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.ServiceStsMonitor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {

    public CardView floatMenuBtn, stsSelectionToolbar, dldSelectionToolbar;
    public CoordinatorLayout coordinatorLay;
    public FrameLayout stsView, dnldView;
    public FrameLayout subFloatLay;

    public ImageView floatMenuIcon;
    /**
     * Layout params of the coordinator content, captured once in onCreate. setStsViewVisible and
     * setDnldViewVisible change its bottomMargin to make room for a bottom bar and write it back
     * with setLayoutParams.
     */
    public ViewGroup.MarginLayoutParams contentLayoutParams;
    public Animation menuSimpleAppear, menuSimpleGone, floatMenuLayAppear, floatMenuLayGone, navAppear, navGone, menuAppear, menuGone, toolbarIn, toolbarOut,
            sizeOscillation, scaleZoomRepeat;
    /**
     * Created with the activity on the main thread. openWhatsApp uses it to post its delayed hint
     * toast.
     */
    public Handler handler = new Handler();
    /**
     * Each loadInterstitialAd call replaces this object. showInterstitialAd uses it without a null
     * check, so it must exist first; onCreate creates it when pageIndex equals languageIds[2].
     */
    public InterstitialAd interstitialAd;
    /**
     * Native ad for the most recent exit dialog. onDestroy destroys whatever this field holds at
     * that point.
     */
    public NativeAd nativeAd;
    public NavigationView navigationView;
    /**
     * Rebuilt after every cancel, so finish() always has a fresh dialog to show.
     */
    public Dialog exitDialog;
    public Toolbar toolbar;
    public ViewPager2 viewPager;
    public DrawerLayout drawerLayout;
    public CompoundButton switchWpSimple, switchWpBusiness, switchGb, switchParallel;
    public ConstraintLayout insLay;
    /**
     * Shared with the native ad callback in createExitDialog, which enlarges these attributes once
     * an ad arrives.
     */
    public WindowManager.LayoutParams windowParams;

    /**
     * Set in onCreate to the shorter screen side divided by 1.7. It stays -1 until then.
     */
    public int subFloatOffset = -1;
    /**
     * Only showing the float button checks this flag in setFloatMenuVisible. Hiding ignores it.
     */
    public boolean floatMenuEnabled = true;
    /**
     * Set by shareFiles and shareToWhatsApp and cleared in onResume. On return from the share
     * target, it triggers an immediate interstitial there.
     */
    public boolean shareInProgress = false;
    public boolean finishAdShown = false;
    /**
     * When this is set, finish() ends the activity at once. onBackPressed instead clears it
     * together with offerRateOnExit, so the back press after the rate dialog leads to the exit
     * dialog.
     */
    public boolean exitAllowed = false;
    /**
     * Cleared once a back press has passed the rate dialog, so later exits go to the exit dialog.
     */
    public boolean offerRateOnExit = true;
    public boolean isAppStarted = true; //true until the start-up setup in onCreate has run
    /**
     * Holds the theme last applied through the setTheme override. Because it starts at -1,
     * onCreate always applies the stored theme on first creation, unless that theme is itself -1.
     */
    public int currentTheme = -1;

    /**
     * Set when a show is requested before the interstitial is ready. The onAdLoaded callback
     * installed in showInterstitialAd shows the ad only while this is set, and then clears it.
     */
    public boolean adPendingShow = false;
    /**
     * Swipe state for handleFloatMenuTouch. hideSwipeArmed allows one hide per press.
     * showSwipeArmed allows one show and is set after every handled down event or hide.
     */
    public boolean hideSwipeArmed = false;
    public boolean showSwipeArmed = false;
    /**
     * Raw screen Y that the swipe distance is measured from. handleFloatMenuTouch drags it along
     * with the finger while a swipe is not armed.
     */
    public float touchStartY = 0.0f;
    /**
     * Pixels of vertical travel, in raw coordinates, needed to hide or show the float button.
     */
    private static final float SWIPE_THRESHOLD = 20;
    /**
     * Gap kept between the reference point and the finger while a swipe is not armed, so the
     * travel stays under SWIPE_THRESHOLD.
     */
    private static final float SWIPE_ALLOW_THRESHOLD = 10;

    /**
     * Opens a store search page through any ACTION_VIEW handler. It is static and takes the
     * activity explicitly, so code outside this class can call it.
     */
    public static void openMoreApps(MainActivity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/search?q=pub:ExampleStudio&c=apps")));
    }

    /**
     * Does nothing unless pageIndex equals languageIds[2] and nextAdTime has passed. With
     * shouldDelay, the show runs from a one-shot 450 ms timer whose onTick is empty, so only
     * onFinish acts.
     */
    public void showAdWithDelay(boolean shouldDelay) {
        StatusSettings settings = StatusSettings.getInstance(this);
        if (settings.pageIndex == StatusSettings.languageIds[2] && settings.nextAdTime < System.currentTimeMillis()) {
            if (shouldDelay) {
                new CountDownTimer(450, 450) {
                    @Override
                    public void onFinish() {
                        showInterstitialAd();
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                }.start();
            } else {
                showInterstitialAd();
            }
        }
    }

    /**
     * Records the rate action in settings[4] and swaps the second float button icon to
     * settings, the same swap onCreate makes when isRated() is true. It then opens the
     * store listing.
     */
    public void rateApp() {
        StatusSettings settings = StatusSettings.getInstance(this);
        settings.settings[4] = 1;
        settings.saveSettings();
        ((ImageView) findViewById(R.id.main_float_sub2))
                .setImageDrawable(AppCompatResources.getDrawable(MainActivity.this, R.drawable.ic_settings));
        // The market: URI targets an installed store app. If nothing handles it, startActivity
        // throws and the catch falls back to the https store page.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_DOCUMENT exists only from Lollipop (API 21), so older releases get the
        // same flags without it.
        intent.addFlags(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                : Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(webIntent);
        }
    }

    /**
     * Shares the files named in files, each resolved under path, through a chooser.
     * shareInProgress is raised first so that onResume can show an interstitial when the user
     * comes back. An empty list still opens the chooser, with no streams.
     */
    public void shareFiles(String path, List<String> files) {
        shareInProgress = true;
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (String file : files) {
            File newFile = new File(path, file);
            // The authority must match the FileProvider declared for the app, and each file must
            // lie under one of that provider's paths; otherwise getUriForFile throws
            // IllegalArgumentException.
            Uri contentUri = FileProvider.getUriForFile(MainActivity.this, "com.welmedor.status_downloader.provider", newFile);
            imageUris.add(contentUri);
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setType("image/*|video/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing Media");
        // Lets the receiving app read the content URIs placed in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Share With"));
    }

    /**
     * Shows the interstitial at once if it is loaded and not invalidated, and pushes nextAdTime
     * 20000 ms (20 s) ahead, so showAdWithDelay skips requests until then. Otherwise it marks
     * adPendingShow and starts a load, on a new instance if the old one was invalidated. It then
     * installs a listener that shows the ad on arrival.
     */
    public final void showInterstitialAd() {
        if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
            StatusSettings.getInstance(this).nextAdTime = System.currentTimeMillis() + 20000L;
            interstitialAd.show();
            return;
        }
        adPendingShow = true;
        if (interstitialAd.isAdInvalidated()) {
            loadInterstitialAd();
        } else {
            interstitialAd.loadAd();
        }
        // The listener goes on whichever instance the field now holds, including one that
        // loadInterstitialAd has just created.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load starts over with a new instance through loadInterstitialAd.
                loadInterstitialAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Shows the ad only while a request is still pending, then clears the flag and
                // applies the same 20 s spacing as the direct path.
                if (adPendingShow) {
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        adPendingShow = false;
                        StatusSettings.getInstance(MainActivity.this).nextAdTime = System.currentTimeMillis() + 20000L;
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
    }

    /**
     * Toggles the download selection toolbar with toolbarIn or toolbarOut. There is no check of
     * the current visibility, so repeated calls replay the animation.
     */
    public void setDldToolbarVisible(boolean visible) {
        if (visible) {
            dldSelectionToolbar.startAnimation(toolbarIn);
            dldSelectionToolbar.setVisibility(View.VISIBLE);
        } else {
            dldSelectionToolbar.startAnimation(toolbarOut);
            dldSelectionToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Counterpart of setDldToolbarVisible for the status selection toolbar. Both methods share the
     * same toolbarIn and toolbarOut Animation objects.
     */
    public void setStsToolbarVisible(boolean visible) {
        if (visible) {
            stsSelectionToolbar.startAnimation(toolbarIn);
            stsSelectionToolbar.setVisibility(View.VISIBLE);
        } else {
            stsSelectionToolbar.startAnimation(toolbarOut);
            stsSelectionToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Back steps through layers, and the first match wins: close the float sub-menu, hide the
     * intro overlay, close the drawer, clear the current page's selection while a bottom bar is
     * shown, and only then leave.
     */
    @Override
    public void onBackPressed() {
        if (subFloatLay.getVisibility() == View.VISIBLE) {
            closeSubFloatMenu();
        } else if (insLay.getVisibility() == View.VISIBLE) {
            insLay.setVisibility(View.GONE);
        } else if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else if (stsView.getVisibility() == View.VISIBLE || dnldView.getVisibility() == View.VISIBLE) {
            // Finds the visible page's fragment by the tag "f" plus the pager position. A page of
            // any other type keeps its selection.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + viewPager.getCurrentItem());
            if (fragment instanceof StatusGridFragment) {
                ((StatusGridFragment) fragment).clearSelection();
            } else if (fragment instanceof MediaGridFragment) {
                ((MediaGridFragment) fragment).clearSelection();
            }
        } else {
            // When the previous finish() showed the rate dialog, this press clears both flags. The
            // finish() reached through super.onBackPressed then shows the exit dialog instead of
            // ending at once.
            if (exitAllowed) {
                exitAllowed = false;
                offerRateOnExit = false;
            }
            super.onBackPressed();
        }
    }

    /**
     * Order matters here: the theme before setContentView, views and animations before the
     * listeners that use them, the pager adapter before the tab mediator, and the exit dialog and
     * ad preload last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout inflates with this theme. The setTheme
        // override records it in currentTheme.
        int theme = StatusSettings.getInstance(this).getAppTheme();
        if (currentTheme != theme) {
            setTheme(theme);
        }
        // A fresh launch resets the app variant to 0. A recreation restores isAppStarted instead,
        // so the start-up pass below does not run twice.
        if (savedInstanceState == null) {
            StatusSettings.getInstance(this).setAppVariant(0);
        } else {
            isAppStarted = savedInstanceState.getBoolean("EXTRA_IS_APP_STARTED");
        }
        setContentView(R.layout.activity_main);
        // Uses the whole screen's metrics. Example: 1080 x 2340 in portrait gives 1080 / 1.7 =
        // 635.29, stored as 635. Landscape divides the height instead, so the offset always
        // follows the shorter side.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        if (height > width) {
            subFloatOffset = (int) ((double) width / 1.7);
        } else {
            subFloatOffset = (int) ((double) height / 1.7);
        }

        dnldView = findViewById(R.id.nav_dnld_view2);
        stsView = findViewById(R.id.nav_sts_view);
        coordinatorLay = findViewById(R.id.main_coordinator_lay);
        dldSelectionToolbar = findViewById(R.id.main_dld_selection_toolbar);
        stsSelectionToolbar = findViewById(R.id.main_sts_selection_toolbar);
        floatMenuBtn = findViewById(R.id.main_float_menu_btn);
        floatMenuIcon = findViewById(R.id.main_float_menu_icon);
        insLay = findViewById(R.id.main_ins_lay);
        // Captured once and changed later by the bottom-bar methods. The coordinator's parent must
        // supply margin layout params, or this cast fails.
        contentLayoutParams = (ViewGroup.MarginLayoutParams) coordinatorLay.getLayoutParams();

        menuSimpleAppear = AnimationUtils.loadAnimation(this, R.anim.anim_menu_simple_appear);
        menuSimpleGone = AnimationUtils.loadAnimation(this, R.anim.anim_menu_simple_gone);
        floatMenuLayAppear = AnimationUtils.loadAnimation(this, R.anim.anim_float_menu_lay_appear);
        floatMenuLayGone = AnimationUtils.loadAnimation(this, R.anim.anim_float_menu_lay_gone);
        navAppear = AnimationUtils.loadAnimation(this, R.anim.anim_nav_appear);
        navGone = AnimationUtils.loadAnimation(this, R.anim.anim_nav_gone);
        menuAppear = AnimationUtils.loadAnimation(this, R.anim.anim_menu_appear);
        menuGone = AnimationUtils.loadAnimation(this, R.anim.anim_menu_gone);
        toolbarIn = AnimationUtils.loadAnimation(this, R.anim.anim_toolbar_in);
        toolbarOut = AnimationUtils.loadAnimation(this, R.anim.anim_toolbar_out);
        sizeOscillation = AnimationUtils.loadAnimation(this, R.anim.inf_size_occilation);
        scaleZoomRepeat = AnimationUtils.loadAnimation(this, R.anim.inf_scale_zoom_repeat);

        ImageView insImg0 = findViewById(R.id.main_ins_img0);
        ImageView insImg1 = findViewById(R.id.main_ins_img1);
        ImageView insImg2 = findViewById(R.id.main_ins_img2);
        ImageView insImg3 = findViewById(R.id.main_ins_img3);
        // One Animation instance drives three images, so they pulse in step. The fourth image runs
        // the repeating zoom.
        insImg0.startAnimation(sizeOscillation);
        insImg1.startAnimation(sizeOscillation);
        insImg3.startAnimation(sizeOscillation);
        insImg2.startAnimation(scaleZoomRepeat);
        // Clicks on the overlay go to MainOverlayHideListener. onBackPressed also hides this
        // overlay.
        insLay.setOnClickListener(new MainOverlayHideListener(this));

        toolbar = findViewById(R.id.main_toolbar);
        toolbar.inflateMenu(R.menu.main_toolbar);
        toolbar.setOnMenuItemClickListener(new MainToolbarMenuListener(this));

        if (isAppStarted) {
            isAppStarted = false;
            StatusSettings settings = StatusSettings.getInstance(this);
            File file = new File(StatusSettings.wasInfoPath);
            // When the info file already exists, the overlay is shown again only if
            // getGridColumns() is 0. In that case settings[0] is also set to 9.
            if (file.exists()) {
                if (settings.getGridColumns() == 0) {
                    insLay.setVisibility(View.VISIBLE);
                    // Together with the increment below, settings[0] ends this pass at 10.
                    settings.settings[0] = 9;
                    settings.saveSettings();
                }
            } else {
                // When the file is missing, the overlay is shown and the file is created with the
                // current time and 101 on two lines. A write failure is ignored and leaves the
                // overlay shown.
                insLay.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                sb.append(System.currentTimeMillis() + "\n");
                sb.append(101);
                try {
                    FileOutputStream f = new FileOutputStream(file);
                    f.write(sb.toString().getBytes());
                    f.flush();
                    f.close();
                } catch (IOException e) {
                }
            }
            // pageIndex is picked here. A timestamp of 101 maps getGridColumns() values 0, 1 and
            // anything else to languageIds[0], [1] and [2]. Any other timestamp gives
            // languageIds[2] once it lies in the past, and languageIds[0] while it is still ahead.
            long timestamp = settings.getTimestamp(true);
            if (timestamp == 101) {
                switch (settings.getGridColumns()) {
                    case 0:
                        settings.pageIndex = StatusSettings.languageIds[0];
                        break;
                    case 1:
                        settings.pageIndex = StatusSettings.languageIds[1];
                        break;
                    default:
                        settings.pageIndex = StatusSettings.languageIds[2];
                        break;
                }
            } else {
                settings.pageIndex = (timestamp < System.currentTimeMillis()) ? StatusSettings.languageIds[2] : StatusSettings.languageIds[0];
            }
            // Incremented and saved on every start-up pass.
            settings.settings[0]++;
            settings.saveSettings();
        }

        drawerLayout = findViewById(R.id.main_drawer_lay);
        navigationView = findViewById(R.id.main_drawer_nav);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.nav_toggle_open, R.string.nav_toggle_close);
        // Aligns the toolbar's drawer icon with the drawer's current open state.
        drawerToggle.syncState();
        // Set the drawer toggle as the DrawerListener
        drawerLayout.addDrawerListener(drawerToggle);
        View headerLay = navigationView.getHeaderView(0);
        ImageView ivRateUs = headerLay.findViewById(R.id.main_rate_us);
        ivRateUs.setOnClickListener(new MainRateDialogClickListener(this));
        TextView tvHeaderVersionTxt = headerLay.findViewById(R.id.main_header_version_txt);
        // The version text is a literal passed into the header_version_txt format string.
        tvHeaderVersionTxt.setText(getString(R.string.header_version_txt, "3.1.6"));
        // Each switch is the action view of its drawer menu item, so the menu must declare a
        // CompoundButton action view for all four items, or the cast fails.
        switchWpSimple = (CompoundButton) navigationView.getMenu().findItem(R.id.drawer_switch_wp_simple).getActionView();
        switchWpBusiness = (CompoundButton) navigationView.getMenu().findItem(R.id.drawer_switch_wp_business).getActionView();
        switchGb = (CompoundButton) navigationView.getMenu().findItem(R.id.drawer_switch_wp_gb).getActionView();
        switchParallel = (CompoundButton) navigationView.getMenu().findItem(R.id.drawer_switch_wp_parallel).getActionView();
        switchWpSimple.setOnClickListener(new MainSimpleWhatsAppListener(this));
        switchWpBusiness.setOnClickListener(new MainBusinessWhatsAppListener(this));
        switchGb.setOnClickListener(new MainGbWhatsAppListener(this));
        switchParallel.setOnClickListener(new MainDrawerWpParallelListener(this));

        // settings[6] values 0 to 3 select one of the four switches. Any other value keeps the
        // default, the simple variant's switch.
        int id = R.id.drawer_switch_wp_simple;
        int variant = StatusSettings.getInstance(this).settings[6];
        switch (variant) {
            case 0:
                id = R.id.drawer_switch_wp_simple;
                break;
            case 1:
                id = R.id.drawer_switch_wp_business;
                break;
            case 2:
                id = R.id.drawer_switch_wp_gb;
                break;
            case 3:
                id = R.id.drawer_switch_wp_parallel;
                break;
        }
        navigationView.setCheckedItem(id);
        // Runs before viewPager is assigned below. applyWpVariant therefore skips its status
        // reload and drawer close here and only sets the switches, the variant and the subtitle.
        applyWpVariant(id);
        navigationView.setNavigationItemSelectedListener(new MainNavigationListener(this));


        viewPager = findViewById(R.id.main_view_pager);
        viewPager.setAdapter(new MainPagerAdapter(MainActivity.this, this));
        TabLayout tabLayout = findViewById(R.id.main_pager_tab);
        TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager,
                new MainTabTitleStrategy(this));
        // Attach the tab layout to the pager
        // The adapter must be set on the pager (above) before this runs, or the "before ViewPager2
        // has an adapter" exception is thrown.
        mediator.attach();
        viewPager.setPageTransformer(new MainZoomPageTransformer(this));

        // A rated user sees the settings icon on the second float button. clickFloatSubBtn2 makes
        // the same isRated() choice between settings and the rate dialog.
        if (StatusSettings.getInstance(this).isRated()) {
            ((ImageView) findViewById(R.id.main_float_sub2))
                    .setImageDrawable(AppCompatResources.getDrawable(MainActivity.this, R.drawable.ic_settings));
        }

        subFloatLay = findViewById(R.id.main_subFloat_lay);
        floatMenuBtn.setOnClickListener(new MainMenuToggleListener(this));
        subFloatLay.setOnTouchListener(new MainTouchListener(this));

        //click listeners
        findViewById(R.id.main_float_sub1).setOnLongClickListener(new MainShareLongClickListener(this));
        findViewById(R.id.main_float_sub2).setOnLongClickListener(new MainSettingsLongClickListener(this));
        findViewById(R.id.main_float_sub3).setOnLongClickListener(new MainWhatsappLongClickListener(this));

        // Built in advance so finish() can show it immediately. Building it also starts the native
        // ad request when one is due.
        exitDialog = createExitDialog();

        // Preloads the interstitial only for pageIndex languageIds[2], the same condition the show
        // paths in this class check.
        if (StatusSettings.getInstance(this).pageIndex == StatusSettings.languageIds[2]) {
            loadInterstitialAd();
        }
    }

    /**
     * On API 23 and later, missing storage read permission sends the user back to ActivitySplash
     * and ends this activity before anything else runs. finish() checks the same permission first,
     * so no dialog appears.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                Intent intent = new Intent(this, ActivitySplash.class);
                intent.putExtra("Should show Pager", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
                return;
            }
        }

        // The monitor service is stopped while this screen is in front. onStop starts it again
        // when the monitor is enabled.
        stopService(new Intent(this, ServiceStsMonitor.class));
        StatusSettings settings = StatusSettings.getInstance(this);
        // A return from sharing, or pendingAdAction == 1, triggers an immediate ad. Each trigger is
        // reset so it fires only once.
        if (settings.pageIndex == StatusSettings.languageIds[2]) {
            if (shareInProgress) {
                showAdWithDelay(false);
                shareInProgress = false;
            } else if (settings.pendingAdAction == 1) {
                showAdWithDelay(false);
                settings.pendingAdAction = 0;
            }
        }
        // The block dialog flag is one-shot as well: it is cleared as soon as the dialog is shown.
        if (settings.showAdBlockDialog) {
            new AdBlockDialogFragment().show(getSupportFragmentManager(), "AD_BLOCK_TAG");
            settings.showAdBlockDialog = false;
        }
    }

    /**
     * Saves settings and trims the image cache whenever getGridColumns() is a multiple of 20,
     * including 0. It then leaves the monitor service running or stopped according to
     * isMonitorEnabled().
     */
    @Override
    public void onStop() {
        super.onStop();
        StatusSettings.getInstance(this).saveSettings();
        if (StatusSettings.getInstance(this).getGridColumns() % 20 == 0) {
            final File cacheDir = this.getCacheDir();
            // 80,000,000 bytes. Example: 500 files of 200,000 bytes sum to 100,000,000, which is
            // over the threshold, so all are deleted. Below the threshold nothing is removed.
            final long CACHE_SIZE_THRESHOLD = 80000000;
            File file = new File(cacheDir, "image_manager_disk_cache");
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null) {
                    // Sum the sizes of the cached files
                    long cacheSize = 0;
                    for (File f : files) {
                        cacheSize += f.length();
                    }
                    if (cacheSize > CACHE_SIZE_THRESHOLD) {
                        for (File f : files) {
                            // Deletion stops at the first file that cannot be removed, and the
                            // rest stay in place.
                            if (!f.delete()) {
                                break;
                            }
                        }
                    }
                }
            }
        }
        Intent intent = new Intent(getBaseContext(), ServiceStsMonitor.class);
        if (StatusSettings.getInstance(this).isMonitorEnabled()) {
            boolean alreadyRunning = false;
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                // Scans the running services for this monitor class. A match counts only with a
                // nonzero pid, meaning it has a live process, which avoids a second start.
                List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
                if (services != null) {
                    for (ActivityManager.RunningServiceInfo service : services) {
                        if (service.service.getClassName().equals(ServiceStsMonitor.class.getName())) {
                            if (service.pid != 0) {
                                alreadyRunning = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (!alreadyRunning) {
                startService(intent);
            }
        } else {
            // With monitoring disabled the service is stopped, including one started earlier.
            stopService(intent);
        }
    }

    /**
     * Builds the exit dialog, which cannot be cancelled. Cancel dismisses it and builds a
     * replacement; Exit ends the activity through the base finish(). The window is sized from the
     * screen. When getTimestamp(false) has passed, a native ad is requested, and when it loads it
     * enlarges the dialog.
     */
    public final Dialog createExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit);
        final NativeAdLayout adLayout = dialog.findViewById(R.id.dialog_exit_ad);
        dialog.findViewById(R.id.dialog_exit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The replacement becomes the dialog that finish() shows next, and it requests a
                // new native ad if one is due.
                exitDialog = createExitDialog();
            }
        });
        dialog.findViewById(R.id.dialog_exit_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // MainActivity.super.finish bypasses the overridden finish(), which would
                // otherwise show this dialog again.
                MainActivity.super.finish();
            }
        });
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.windowAnimations = R.style.dialogExitAnimation;
        }
        // requireNonNull turns a missing window into an immediate NullPointerException. The
        // transparent background leaves only the layout's own drawing visible.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        windowParams = dialog.getWindow().getAttributes();
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int heightPixels = displayMetrics.heightPixels;
        int widthPixels = displayMetrics.widthPixels;
        // The width follows the shorter side. Portrait 1080 x 2340 gives 1080 * 0.9 = 972 px;
        // landscape 2340 x 1080 gives 1080 px.
        if (heightPixels > widthPixels) {
            windowParams.width = (int) ((double) widthPixels * 0.9);
        } else {
            windowParams.width = heightPixels;
        }
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Each call destroys the ad of the dialog it replaces, so onDestroy only has the latest.
        if (StatusSettings.getInstance(this).getTimestamp(false) < System.currentTimeMillis()) {
            if (nativeAd != null) nativeAd.destroy();
            nativeAd = new NativeAd(this, getString(R.string.fbNativeAdExitDlg));
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // A loaded ad enlarges the window. Portrait width 1080 gives height 1296 and
                    // width 1026. Landscape height 1080 gives height 972 and width 1296.
                    adLayout.setVisibility(View.VISIBLE);
                    if (heightPixels > widthPixels) {
                        windowParams.height = (int) ((double) widthPixels * 1.2);
                        windowParams.width = (int) ((double) widthPixels * 0.95);
                    } else {
                        windowParams.height = (int) ((double) heightPixels * 0.9);
                        windowParams.width = (int) ((double) heightPixels * 1.2);
                    }
                    windowParams.gravity = Gravity.CENTER;
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setAttributes(windowParams);
                    }

                    // Ignores a callback for an ad that is no longer current, because a later
                    // createExitDialog may have replaced it. By this point the resize above has
                    // already been applied.
                    if (nativeAd == null || nativeAd != ad) {
                        return;
                    }

                    // These locals shadow the fields, so the binding below works on the ad that
                    // passed the check.
                    NativeAd nativeAd = MainActivity.this.nativeAd;
                    MainActivity activity = MainActivity.this;
                    NativeAdLayout nativeAdLayout = adLayout;

                    // Unregister last ad
                    nativeAd.unregisterView();

                    // Inflate the Ad view and add it into the ad container.
                    View adView = activity.getLayoutInflater().inflate(R.layout.native_ad_exit_lay, nativeAdLayout, false);
                    nativeAdLayout.addView(adView);

                    LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container2);
                    AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);

                    AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                    // Setting the text values.
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Creating a list of clickable views
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);

                    // Registering the Ad View interaction.
                    nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            // Loading is asynchronous. The listener above fills the layout when the response
            // arrives.
            nativeAd.loadAd();
        }
        return dialog;
    }

    /**
     * Releases both ad objects before the base teardown. Only the latest native ad is held in the
     * field.
     */
    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Shows or hides the download bottom bar and swaps it with the float button. The visibility
     * guards make repeated calls do nothing. Each anonymous Runnable runs at once on the calling
     * thread and is not posted.
     */
    public void setDnldViewVisible(final boolean visible) {
        if (visible && dnldView.getVisibility() != View.VISIBLE) {
            new Runnable() {
                @Override
                public void run() {
                    dnldView.startAnimation(navAppear);
                    dnldView.setVisibility(View.VISIBLE);
                    // navAppear is shared with setStsViewVisible. Setting a listener replaces the
                    // previous one, so whichever bar appeared last owns it.
                    navAppear.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The 50 dp margin is applied only after the appear animation ends.
                            // Example: at density 2.75, 50 dp is 137.5 px, cast to 137.
                            contentLayoutParams.bottomMargin = (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
                            coordinatorLay.setLayoutParams(contentLayoutParams);
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    MainActivity.this.setFloatMenuVisible(false, true);
                }
            }.run();
        } else if (!visible && dnldView.getVisibility() != View.GONE) {
            new Runnable() {
                @Override
                public void run() {
                    dnldView.startAnimation(navGone);
                    dnldView.setVisibility(View.GONE);
                    // Hiding restores the margin at once, without waiting for navGone to finish.
                    contentLayoutParams.bottomMargin = 0;
                    coordinatorLay.setLayoutParams(contentLayoutParams);
                    setFloatMenuVisible(true, true);
                }
            }.run();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Carries isAppStarted into a recreation, so onCreate's start-up pass runs only on a fresh
        // launch.
        outState.putBoolean("EXTRA_IS_APP_STARTED", isAppStarted);

    }

    /**
     * isWithBottomNav picks the menuAppear/menuGone pair used alongside a bottom bar; otherwise
     * the simple pair, which swipes use, is chosen. Each branch acts only if the button is not
     * already in the target state.
     */
    public void setFloatMenuVisible(final boolean visible, final boolean isWithBottomNav) {
        if (visible) {
            if (floatMenuEnabled && floatMenuBtn.getVisibility() != View.VISIBLE) {
                new Runnable() {
                    @Override
                    public void run() {
                        floatMenuBtn.startAnimation(isWithBottomNav ? menuAppear : menuSimpleAppear);
                        floatMenuBtn.setVisibility(View.VISIBLE);
                    }
                }.run();
            }
        } else if (floatMenuBtn.getVisibility() != View.GONE) {
            new Runnable() {
                @Override
                public void run() {
                    floatMenuBtn.startAnimation(isWithBottomNav ? menuGone : menuSimpleGone);
                    floatMenuBtn.setVisibility(View.GONE);
                }
            }.run();
        }
    }

    /**
     * Status-bar counterpart of setDnldViewVisible, with the same margin, animation and
     * float-button handling.
     */
    public void setStsViewVisible(final boolean visible) {
        if (visible && stsView.getVisibility() != View.VISIBLE) {
            new Runnable() {
                @Override
                public void run() {
                    stsView.startAnimation(navAppear);
                    stsView.setVisibility(View.VISIBLE);
                    navAppear.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            contentLayoutParams.bottomMargin = (int) TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
                            coordinatorLay.setLayoutParams(contentLayoutParams);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    MainActivity.this.setFloatMenuVisible(false, true);
                }
            }.run();
        } else if (!visible && stsView.getVisibility() != View.GONE) {
            new Runnable() {
                @Override
                public void run() {
                    stsView.startAnimation(navGone);
                    stsView.setVisibility(View.GONE);
                    contentLayoutParams.bottomMargin = 0;
                    coordinatorLay.setLayoutParams(contentLayoutParams);
                    setFloatMenuVisible(true, true);
                }
            }.run();
        }
    }

    /**
     * Hides the sub-menu and plays the close animation on the float icon. create can return null;
     * then the icon is cleared and nothing is started.
     */
    public final void closeSubFloatMenu() {
        subFloatLay.startAnimation(floatMenuLayGone);
        subFloatLay.setVisibility(View.GONE);
        final AnimatedVectorDrawableCompat animatable = AnimatedVectorDrawableCompat
                .create(this, R.drawable.ic_anim_menu_close);
        floatMenuIcon.setImageDrawable(animatable);
        if (animatable != null) {
            animatable.start();
        }
    }

    /**
     * Each call replaces the field with a new instance. That instance carries no listener until
     * showInterstitialAd sets one.
     */
    public final void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fnInterstitialAd));
        interstitialAd.loadAd();
    }

    /**
     * Records each applied theme, so onCreate can skip reapplying the one already set.
     */
    @Override
    public void setTheme(int theme) {
        super.setTheme(theme);
        currentTheme = theme;
    }

    /**
     * An upward drag hides the float button and a downward drag shows it, one action per arming.
     * Example: a press at y=500 arms both. A move to 470 gives delta 30 > 20 and hides. At 460
     * hide is disarmed, so the reference moves to 450. A move to 500 gives delta -50 and shows,
     * which re-arms hide.
     */
    public void handleFloatMenuTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getRawY();
                hideSwipeArmed = true;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = touchStartY - event.getRawY();

                // A positive delta means the finger moved up, since raw Y grows downward.
                if (deltaY > SWIPE_THRESHOLD) {
                    if (hideSwipeArmed) {
                        MainActivity.this.setFloatMenuVisible(false, false);
                        hideSwipeArmed = false;
                    } else {
                        // Not armed: the reference is placed 10 px above the finger, so the delta
                        // becomes -10, and a downward drag of just over 10 px crosses -20.
                        touchStartY = event.getRawY() - SWIPE_ALLOW_THRESHOLD;
                        return;
                    }
                } else if (deltaY < -SWIPE_THRESHOLD) {
                    // This runs only after showSwipeArmed was set on an earlier event. It re-arms
                    // the hide gesture.
                    if (showSwipeArmed) {
                        MainActivity.this.setFloatMenuVisible(true, false);
                        showSwipeArmed = false;
                        hideSwipeArmed = true;
                        return;
                    } else {
                        // Mirror case: the reference sits 10 px below the finger, so an upward
                        // drag of just over 10 px crosses +20.
                        touchStartY = event.getRawY() + SWIPE_ALLOW_THRESHOLD;
                        return;
                    }
                } else {
                    return;
                }
                break;
            // Other actions, including ACTION_UP, leave all swipe state unchanged.
            default:
                return;
        }
        // Reached after ACTION_DOWN or a hide, and arms the show gesture.
        showSwipeArmed = true;
    }

    /**
     * Launches the com.whatsapp package when it has a launch intent. Otherwise it shows a toast
     * and opens the store page, falling back to the https page when no market: handler exists.
     * isExternalRequest adds a hint toast 1.5 s after launch, posted on handler.
     */
    public void openWhatsApp(boolean isExternalRequest) {
        PackageManager pm = getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage("com.whatsapp");
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            if (isExternalRequest) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        makeToast(getString(R.string.toast_open_wa_ins_now_go_to), -1).show();
                    }
                }, 1500);
            }
        } else {
            makeToast(getString(R.string.toast_wa_not_installed), -1).show();
            Intent intent_wa_install = new Intent(Intent.ACTION_VIEW);
            String uri_market = "market://details?id=" + "com.whatsapp";
            intent_wa_install.setData(Uri.parse(uri_market));
            try {
                startActivity(intent_wa_install);
            } catch (Exception ex) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + "com.whatsapp")));
            }
        }

    }

    /**
     * Works like shareFiles but sends straight to the com.whatsapp package without a chooser.
     * shareInProgress still triggers the return ad in onResume. A missing target is caught and
     * reported with a toast.
     */
    public void shareToWhatsApp(String path, List<String> files) {
        shareInProgress = true;
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (String file : files) {
            imageUris.add(FileProvider.getUriForFile(this, "com.welmedor.status_downloader.provider", new File(path, file)));
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setPackage("com.whatsapp");
        shareIntent.setType("video/*|image/*");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(shareIntent);
        } catch (android.content.ActivityNotFoundException ex) {
            makeToast(getString(R.string.toast_wa_not_installed), -1).show();
        }
    }

    /**
     * Makes the switch for id the only checked one, stores variant 0 to 3 through setAppVariant
     * and sets the toolbar subtitle. An id matching none of the four changes none of these. Once
     * viewPager exists, it reloads the status grid when page 0 is showing and closes the drawer.
     */
    public final void applyWpVariant(int id) {
        if (id == R.id.drawer_switch_wp_simple) {
            switchWpSimple.setChecked(true);
            switchWpBusiness.setChecked(false);
            switchGb.setChecked(false);
            switchParallel.setChecked(false);
            StatusSettings.getInstance(this).setAppVariant(0);
            if (toolbar != null) {
                toolbar.setSubtitle("WhatsApp");
            }
        } else if (id == R.id.drawer_switch_wp_business) {
            switchWpSimple.setChecked(false);
            switchWpBusiness.setChecked(true);
            switchGb.setChecked(false);
            switchParallel.setChecked(false);
            StatusSettings.getInstance(this).setAppVariant(1);
            if (toolbar != null) {
                toolbar.setSubtitle("WA Business");
            }
        } else if (id == R.id.drawer_switch_wp_gb) {
            switchWpSimple.setChecked(false);
            switchWpBusiness.setChecked(false);
            switchGb.setChecked(true);
            switchParallel.setChecked(false);
            StatusSettings.getInstance(this).setAppVariant(2);
            if (toolbar != null) {
                toolbar.setSubtitle("GBWhatsApp");
            }
        } else if (id == R.id.drawer_switch_wp_parallel) {
            switchWpSimple.setChecked(false);
            switchWpBusiness.setChecked(false);
            switchGb.setChecked(false);
            switchParallel.setChecked(true);
            StatusSettings.getInstance(this).setAppVariant(3);
            if (toolbar != null) {
                toolbar.setSubtitle("Parallel WA");
            }
        }

        if (viewPager != null) {
            if (viewPager.getCurrentItem() == 0) {
                // The tag "f0" finds the page-0 fragment the same way onBackPressed does. A
                // fragment of another type on that page is left alone.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("f0");
                if (fragment instanceof StatusGridFragment) {
                    ((StatusGridFragment) fragment).loadStatuses();
                }
            }
            drawerLayout.closeDrawer(GravityCompat.START, true);
        }
    }

    /**
     * float menu item
     */
    public void clickFloatSubBtn1(View view) {
        closeSubFloatMenu();
        shareApp();
    }

    /**
     * float menu item2
     */
    public void clickFloatSubBtn2(View view) {
        // Opens settings when isRated() is true; otherwise the rate dialog is shown.
        if (StatusSettings.getInstance(this).isRated()) {
            startActivity(new Intent(MainActivity.this, ActivitySettings.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        } else {
            RateDialogFragment dialog = new RateDialogFragment();
            dialog.show(getSupportFragmentManager(), null);
        }
        // The sub-menu closes in both branches, after the screen or dialog has been started.
        closeSubFloatMenu();
    }

    /**
     * float menu item3
     */
    public void clickFloatSubBtn3(View view) {
        closeSubFloatMenu();
        // false means no delayed hint toast for this in-app request.
        openWhatsApp(false);
    }

    /**
     * Shares one line of text with a store link built from this app's package name, through a
     * chooser.
     */
    public final void shareApp() {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, "ShareApp");
        share.putExtra(Intent.EXTRA_TEXT, "Download no.1 WhatsApp status saver using this link " + "https://play.google.com/store/apps/details?id=" + this.getPackageName());
        startActivity(Intent.createChooser(share, "Share With :"));
    }

    /**
     * Every finish() call, including the one from onBackPressed, passes through here. Without
     * storage permission it ends at once. Otherwise exitAllowed ends it. If not, the rate dialog
     * is offered when offerRateOnExit is set, the app is not rated and getGridColumns() is a
     * multiple of 3. In every other case the exit dialog appears and the activity stays open.
     */
    @Override
    public void finish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            super.finish();
            return;
        }
        StatusSettings settings = StatusSettings.getInstance(this);
        if (exitAllowed) {
            super.finish();
        } else if (offerRateOnExit && !settings.isRated() && settings.getGridColumns() % 3 == 0) {
            finishAdShown = true;
            RateDialogFragment dialog = new RateDialogFragment();
            dialog.show(getSupportFragmentManager(), null);
            // Arms the next finish() to end directly, or the next back press to switch to the exit
            // dialog.
            exitAllowed = true;
        } else {
            exitDialog.show();
        }
    }

    /**
     * Builds a custom toast but does not show it; callers call show(). resId -1 selects the
     * default layout and keeps its icon. Any other value selects the intro layout and sets resId
     * as the icon drawable.
     */
    public Toast makeToast(String message, int resId) {
        int layout = (resId == -1) ? R.layout.toast_custom_lay_default : R.layout.toast_custom_lay_intro;
        View layoutView = getLayoutInflater().inflate(layout,
                findViewById(R.id.toast_Layout)
        );
        TextView tvToast = layoutView.findViewById(R.id.toast_text);
        ImageView ivToast = layoutView.findViewById(R.id.toast_icon);
        if (resId != -1) {
            ivToast.setImageDrawable(AppCompatResources.getDrawable(this, resId));
        }
        tvToast.setText(message);
        Toast toast = new Toast(this);
        toast.setView(layoutView);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }
}
