/*
 * Shows and edits the app's settings screen. Each switch is seeded from the object returned by
 * StatusSettings.getInstance and writes its state back on click, either by setting a slot of its
 * settings array and calling saveSettings or through a setter. onCreate applies the theme and any
 * stored language before the layout is inflated, so both take effect in the views it then binds. A
 * theme click stores the new style and rebuilds the task through recreateWithTransition, while a
 * language choice is handed to SettingsChoiceListener. setAppLanguage keeps currentLanguage, the
 * process default locale and the "app_language" preference in step.
 */
package com.welmedor.status_downloader.activities;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import common.Utils;

import app.listeners.SettingsChoiceListener;
import app.status.storage.StatusSettings;

import com.welmedor.status_downloader.R;

import java.util.ArrayList;
import java.util.Locale;

public class ActivitySettings extends AppCompatActivity
{
    /**
     * Style resource last passed to setTheme; the override below records it, and onCreate reads it
     * to mark the active theme button.
     */
    public int themeRes;
    public TextView dldLocationText;
    /**
     * Language code treated as active; onCreate sets it from the default locale and setAppLanguage
     * overwrites it. The label lookup and the dialog's preselected item both compare languageCodes
     * against it. The "NONE" start value is replaced before any read.
     */
    public String currentLanguage = "NONE";
    /**
     * Parallel arrays: index i of languageNames is the display name for the code at index i of
     * languageCodes.
     */
    public final String[] languageNames = StatusSettings.languageNames;
    public final String[] languageCodes = StatusSettings.languageCodes;



    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The theme must be applied before setContentView so the inflated views pick it up; going
        // through the overridden setTheme also stores it in themeRes.
        setTheme(StatusSettings.getInstance(this).getAppTheme());

        // Apply the stored app language if it differs from the current one
        currentLanguage = Locale.getDefault().getLanguage();
        // "Setting"/"app_language" is the same preference pair that setAppLanguage writes, here
        // and in ActivitySplash; "NONE" means no language was ever stored.
        SharedPreferences sharedPrefs = getSharedPreferences("Setting", MODE_PRIVATE);
        String lan = sharedPrefs.getString("app_language","NONE");
        if(lan !=null && !lan.equals("NONE") && !lan.equals(currentLanguage))
            setAppLanguage(lan);

        setContentView(R.layout.activity_setting_lay);

        LinearLayout toolbarSetBack = findViewById(R.id.setting_toolbar_setting_back);

        LinearLayout choseDirLayout = findViewById(R.id.setting_chose_dld_location);
        Switch shareTransition = findViewById(R.id.setting_share_ele_trans);
        Switch notifyMonitor = findViewById(R.id.setting_notify_monitor);
        Switch moveOnSaveSwitch = findViewById(R.id.setting_rename_save);
        Switch stsDelRemember = findViewById(R.id.setting_stsDel_remember);

        View removeAdView = findViewById(R.id.setting_remove_adView);
        TextView removeAddDetails = findViewById(R.id.setting_remove_ad_time_details);


        ImageView settingToolbarIcon = findViewById(R.id.setting_toolbar_icon);
        ImageView settingThemeDefault = findViewById(R.id.setting_theme_default);
        ImageView settingThemeDark = findViewById(R.id.setting_theme_dark);
        ImageView settingThemeLight = findViewById(R.id.setting_theme_light);

        dldLocationText = findViewById(R.id.setting_chose_dld_location_txt);

        settingToolbarIcon.startAnimation(AnimationUtils.loadAnimation(this,R.anim.inf_anim_rotate));

        // Below API 21 the switch is still shown with its stored state but cannot be toggled.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            shareTransition.setEnabled(false);

        shareTransition.setChecked(StatusSettings.getInstance(this).isSharedTransitionEnabled());
        // The switch is inverted relative to slot 3: it shows checked whenever settings[3] is not
        // 1, and its click handler passes the negated state to setDeleteWithoutAsking.
        stsDelRemember.setChecked(!(StatusSettings.getInstance(this).settings[3] == 1));
        moveOnSaveSwitch.setChecked(StatusSettings.getInstance(this).isMoveOnSave());
        notifyMonitor.setChecked(StatusSettings.getInstance(this).isMonitorEnabled());

        // themeRes holds the value given to setTheme above, so only the button whose style matches
        // gets the pressed background; any other style leaves all three unmarked.
        switch (themeRes)
        {
            case R.style.AppTheme_default:
                settingThemeDefault.setBackgroundResource(R.drawable.nav_shape_item_background_pressed);
                break;

            case R.style.AppTheme_dark:
                settingThemeDark.setBackgroundResource(R.drawable.nav_shape_item_background_pressed);
                break;

            case R.style.AppTheme_light:
                settingThemeLight.setBackgroundResource(R.drawable.nav_shape_item_background_pressed);
                break;
        }


        // Shows the name at the index whose code equals currentLanguage; if no code matches, the
        // label keeps its layout text.
        for (int i = 0; i < languageCodes.length; i++)
        {
            if( languageCodes[i].equals(currentLanguage) )
            {
                ((TextView)findViewById(R.id.setting_lan_name)).setText(languageNames[i]);
            }
        }


        // Show the remaining time of the ad-free period
        long ADTime = StatusSettings.getInstance(this).getTimestamp(false);

        // A timestamp at or before now, including zero, falls to the "not activated" branch.
        if(ADTime > System.currentTimeMillis())
        {
            // Element 0 is used as whole days and element 1 as the hours beyond them; the hour
            // count is shown plus one, so a partial hour rounds up.
            int[] time = Utils.toDaysHours(ADTime - System.currentTimeMillis());

            // strDay goes plural from 2 days; strHrs tests time[1] < 1 because the hours shown are
            // time[1]+1, so 0 shows as "1hour".
            String strDay = time[0] < 2 ? "day " : "days ";
            String strHrs = time[1] < 1 ? "hour" : "hours";
            String str = "";

            // Example: time {0, 5} gives "TimeLeft : 6hours"; time {2, 0} gives "TimeLeft : 2days
            // 1hour".
            if(time[0] == 0) //Less Then 24hr
                str = "TimeLeft : "+(time[1]+1)+""+strHrs+"";
            else
                str = "TimeLeft : "+time[0]+""+strDay+""+(time[1]+1)+""+strHrs+"";

            removeAddDetails.setText(str);
        }
        else
            removeAddDetails.setText("not activated");


        toolbarSetBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        notifyMonitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Slot 1 is stored as 1 or 0 from the switch's new state and persisted at once;
                // the move-on-save and shared-transition handlers follow the same pattern with
                // slots 2 and 7.
                StatusSettings.getInstance(ActivitySettings.this).settings[1] = notifyMonitor.isChecked() ? 1 : 0;
                StatusSettings.getInstance(ActivitySettings.this).saveSettings();
            }
        });

        moveOnSaveSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                StatusSettings.getInstance(ActivitySettings.this).settings[2] = moveOnSaveSwitch.isChecked() ? 1 : 0;
                StatusSettings.getInstance(ActivitySettings.this).saveSettings();
            }
        });

        shareTransition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                StatusSettings.getInstance(ActivitySettings.this).settings[7] = shareTransition.isChecked() ? 1 : 0;
                StatusSettings.getInstance(ActivitySettings.this).saveSettings();
            }
        });

        stsDelRemember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Negated to match the inverted display set up from settings[3] above.
                StatusSettings.getInstance(ActivitySettings.this).setDeleteWithoutAsking(!stsDelRemember.isChecked());
            }
        });

        removeAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Only a flag is set on the settings object before this screen closes with a fade;
                // this activity does not read it again.
                StatusSettings.getInstance(ActivitySettings.this).showAdBlockDialog = true;
                finish();
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        });


        settingThemeDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The theme is stored first because the rebuilt activity reads it back through
                // getAppTheme in onCreate.
                StatusSettings.getInstance(ActivitySettings.this).setAppTheme(R.style.AppTheme_default);
                recreateWithTransition(ActivitySettings.this);

            }
        });


        settingThemeDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StatusSettings.getInstance(ActivitySettings.this).setAppTheme(R.style.AppTheme_dark);
                recreateWithTransition(ActivitySettings.this);

            }
        });


        settingThemeLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                StatusSettings.getInstance(ActivitySettings.this).setAppTheme(R.style.AppTheme_light);
                recreateWithTransition(ActivitySettings.this);

            }
        });


        choseDirLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ActivitySettings.this,ActivityChoseDir.class);
                // On API 21+ the row is passed as a shared element under the transition_chose_name
                // name, so the opened screen can animate from it; older versions get a plain
                // start.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(ActivitySettings.this, choseDirLayout,getString(R.string.transition_chose_name));
                    startActivity(intent, options.toBundle());
                }
                else
                    startActivity(intent);
            }
        });


        findViewById(R.id.setting_lan_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Staying at -1 leaves no item checked in the single-choice list when the current
                // language is not among languageCodes.
                int selectedIndex = -1;

                for (int i = 0; i < languageCodes.length; i++)
                {
                    if( languageCodes[i].equals(currentLanguage) )
                        selectedIndex = i;
                }


                AlertDialog.Builder builder = new AlertDialog.Builder(ActivitySettings.this);
                builder.setTitle("Chose Language");
                builder.setIcon(R.drawable.ic_toolbar_icon);
                builder.setSingleChoiceItems(languageNames, selectedIndex , new SettingsChoiceListener(ActivitySettings.this));

                AlertDialog ad = builder.create();
                Window window = ad.getWindow();
                // getWindow may return null, in which case the dialog is shown with default
                // styling.
                if(window != null)
                {
                    window.setBackgroundDrawable(AppCompatResources.getDrawable(ActivitySettings.this,R.drawable.shape_ad_block_dlg_background));
                    window.getAttributes().windowAnimations = R.style.dialogExitAnimation;
                }
                ad.show();
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume rather than once in onCreate, so a folder picked in
        // ActivityChoseDir shows when the user comes back.
        dldLocationText.setText(StatusSettings.saveFolder);
    }


    @Override
    public void setTheme(int resId)
    {
        super.setTheme(resId);
        this.themeRes = resId;
    }


    /**
     * Rebuilds the task so the new theme reaches every screen. The first intent, a copy of a
     * MainActivity intent carrying NEW_TASK, CLEAR_TASK and TASK_ON_HOME, clears the existing
     * task. The second, this activity's own intent, is started on top, leaving a fresh settings
     * screen above a fresh MainActivity.
     */
    public static void recreateWithTransition(ActivitySettings context)
    {
        Intent intent = context.getIntent();

        // Restart with MainActivity below this activity in a fresh task
        Intent intent2 = new Intent(context, MainActivity.class);
        ArrayList<Intent> list = new ArrayList<>();
        list.add(intent2);
        list.add(intent);

        if (list.isEmpty())
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot startActivities");

        Intent[] contentIntent = list.toArray(new Intent[list.size()]);
        // The flags go on a copy, leaving intent2 itself unchanged.
        contentIntent[0] = new Intent(contentIntent[0]);
        contentIntent[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

        ContextCompat.startActivities(context, contentIntent, null);

        // A fade replaces the default animation for the restart.
        context.overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }


    @Override
    public void finish()
    {
        // Every close of this screen, including the toolbar back and remove-ad clicks, runs this
        // slide animation after super.finish.
        super.finish();
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
    }



    /**
     * Sets lan as the process default locale and on this activity's resource configuration,
     * updates currentLanguage, and persists it with apply, which writes asynchronously. Views
     * already inflated keep their text until inflated again.
     */
    public final void setAppLanguage(String lan)
    {
        Locale mLocal = new Locale(lan);
        currentLanguage = lan;
        Locale.setDefault(mLocal);
        Configuration configuration = new Configuration();
        configuration.setLocale(mLocal);
        getResources().updateConfiguration(configuration,getResources().getDisplayMetrics());

        SharedPreferences sharedPrefs = getSharedPreferences("Setting", MODE_PRIVATE);
        SharedPreferences.Editor spE = sharedPrefs.edit();
        spE.putString("app_language",lan);
        spE.apply();
    }

}
