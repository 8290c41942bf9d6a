/*
 * Picks the app's first screen. With no ".appData" file in the files directory it runs onboarding:
 * a ViewPager2 with three dots and previous/next/skip controls, plus a language picker on a fresh
 * start. With the file present it checks read-storage permission and goes straight to
 * MainActivity. Listener classes handed this activity handle the pager, button and language
 * events, reaching it through its public fields and the static helpers setLanguageFrom and
 * selectDot. Every permission request uses code 12, and onRequestPermissionsResult either starts
 * MainActivity or shows a custom toast about the refusal.
 */
package com.welmedor.status_downloader.activities;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.viewpager2.widget.ViewPager2;

import app.listeners.SplashLanguageSelectListener;
import app.listeners.SplashPermissionClickListener;
import app.listeners.SplashPagerAdapter;
import app.listeners.SplashPageChangeListener;
import app.listeners.SplashPageTransformer;
import app.listeners.SplashPreviousClickListener;
import app.listeners.SplashNextClickListener;
import app.status.storage.StatusSettings;

import com.welmedor.status_downloader.R;

import java.io.File;
import java.util.Locale;

public class ActivitySplash extends AppCompatActivity
{
    /**
     * Public so the listener classes given this activity can reach the pager, buttons and dots.
     */
    public ViewPager2 pager;
    public LinearLayout permissionLayout;
    public TextView skipText;
    public TextView[] dots;
    public Button nextButton;
    public Button prevButton;

    public ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Filled only on the onboarding path, one color for each of the three pages; stays null
     * otherwise.
     */
    public Integer dotColors[];

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Null saved state means a fresh launch rather than a restore; the language dialog below
        // is shown only then, so it does not pop up again on recreation.
        boolean isFirstTime = savedInstanceState == null;

        // Apply the stored app language if it differs from the current one
        String currentLanguage = Locale.getDefault().getLanguage();
        // Applied before setContentView so the layout inflates in the stored language.
        SharedPreferences sharedPrefs = getSharedPreferences("Setting", MODE_PRIVATE);
        String lan = sharedPrefs.getString("app_language","NONE");

        if(lan !=null && !lan.equals("NONE") && !lan.equals(currentLanguage))
            setAppLanguage(lan);

        setContentView(R.layout.activity_splash);

        // Its presence alone picks between onboarding and the direct start below; this class never
        // creates it.
        File appDataFile =  new File(getFilesDir(),".appData");

        permissionLayout = findViewById(R.id.splash_permission_lay);
        View permissionButton = findViewById(R.id.splash_permission_btn);
        permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Below API 23 no runtime check is made and the button goes straight on to
                // MainActivity.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    // Only read permission is checked, but read and write are requested together
                    // under code 12, whose grant branch starts MainActivity.
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        String[] permissionArray = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE  };
                        requestPermissions(permissionArray , 12);
                        return;
                    }
                }

                // The same three steps as the grant branch of onRequestPermissionsResult: hide the
                // splash root, start MainActivity, finish.
                findViewById(R.id.activity_splash_lay).setVisibility(View.GONE);
                startActivity(new Intent(ActivitySplash.this, MainActivity.class));
                finish();

            }
        });

        if(!appDataFile.exists())
        {
            if(isFirstTime)
            {
                String[] languageNames = StatusSettings.languageNames;
                String[] languageCodes = StatusSettings.languageCodes;
                // Staying at -1 leaves no item checked when the device language is not in
                // languageCodes.
                int selectedIndex = -1;

                currentLanguage = Locale.getDefault().getLanguage();
                for (int i = 0; i < languageCodes.length; i++)
                {
                    if( languageCodes[i].equals(currentLanguage) )
                        selectedIndex = i;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Chose Language");
                builder.setIcon(R.drawable.ic_toolbar_icon);
                // The listener is given this activity and languageCodes; setLanguageFrom offers it
                // a static path into setAppLanguage.
                builder.setSingleChoiceItems(languageNames, selectedIndex , new SplashLanguageSelectListener(this,languageCodes));

                AlertDialog ad = builder.create();
                Window window = ad.getWindow();
                if(window != null)
                {
                    window.setBackgroundDrawable(AppCompatResources.getDrawable(this,R.drawable.shape_ad_block_dlg_background));
                    window.getAttributes().windowAnimations = R.style.dialogExitAnimation;
                }
                ad.show();
            }

            //ViewPager Stuff
            pager = findViewById(R.id.splash_pager);
            nextButton = findViewById(R.id.splash_next);
            prevButton = findViewById(R.id.splash_pre);
            skipText = findViewById(R.id.splash_skip);

            // Skip uses the same listener class as a permission click.
            skipText.setOnClickListener(new SplashPermissionClickListener(this));

            // Exactly three dots and three colors, matching the fixed loop bound in highlightDot.
            dots = new TextView[] {findViewById(R.id.splash_dot1), findViewById(R.id.splash_dot2), findViewById(R.id.splash_dot3)};
            dotColors = new Integer[] {Color.rgb(66, 72, 77), Color.rgb(117, 107, 31), Color.rgb(10, 100, 100)};

            SplashPagerAdapter pagerAdapter = new SplashPagerAdapter(this,this);

            pager.setAdapter(pagerAdapter);
            pager.registerOnPageChangeCallback(new SplashPageChangeListener(this,pagerAdapter));
            pager.setPageTransformer(new SplashPageTransformer(this));

            prevButton.setOnClickListener(new SplashPreviousClickListener(this));
            nextButton.setOnClickListener(new SplashNextClickListener(this));
            // Marks the first page's dot before any page-change callback fires.
            highlightDot(0);

        }
        else
        {
            //Check Permission And Start MainActivity
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if( checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED )
                {
                    // The permission layout is shown so the user can retry with its button; return
                    // leaves this activity open until the result arrives.
                    permissionLayout.setVisibility(View.VISIBLE);
                    String[] permissionArray = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    requestPermissions( permissionArray , 12);
                    return;
                }
            }

            startActivity(new Intent(this,MainActivity.class));
            finish();
        }

    }

    /**
     * Sets the dot at dotPosition to a light color and dims the rest; a position outside 0..2 dims
     * all three. Requires dots, which only the onboarding path assigns.
     */
    public final void highlightDot(int dotPosition)
    {
        for (int i = 0; i < 3; i++)
        {
            if (dotPosition == i)
                dots[i].setTextColor(Color.rgb(255, 255, 200));
            else
                dots[i].setTextColor(Color.rgb(150, 150, 150));
        }
    }

    /**
     * Static forwarders that give the listener classes a route to the instance methods.
     */
    public static void setLanguageFrom(ActivitySplash activity, String lan)
    {
        activity.setAppLanguage(lan);
    }

    public static void selectDot(ActivitySplash activitySplash,int pos)
    {
        activitySplash.highlightDot(pos);
    }


    /**
     * Builds a short custom toast from toast_custom_lay_default with s as its text; the caller
     * must call show.
     */
    public Toast makeToast(String s)
    {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_custom_lay_default, (ViewGroup) findViewById(R.id.toast_Layout));
        ((TextView)(layout.findViewById(R.id.toast_text))).setText(s);

        final Toast toast =  new Toast(this);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }

    @Override
    public void finish()
    {
        // Here the slide animation is requested before super.finish.
        overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
        super.finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result, read storage in the arrays requested here, decides; a grant under
        // any code other than 12 does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            switch (requestCode)
            {
                case 12:
                    findViewById(R.id.activity_splash_lay).setVisibility(View.GONE);
                    startActivity(new Intent(ActivitySplash.this, MainActivity.class));
                    finish();

                    break;

            }
        }
        else
        {
            // Below API 23 a refusal produces no message.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // True means the user refused but can still be asked, so only the need is
                // explained. Otherwise a permission that is still denied
                // gets the denied message.
                if(shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
                {
                    makeToast(getString(R.string.toast_splash_need_permission)).show();
                    return;
                }

                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED)
                {
                    makeToast(getString(R.string.toast_splash_permission_denied)).show();
                }

            }
        }

    }


    /**
     * Sets lan as the process default locale and on this activity's resource configuration, then
     * persists it under "app_language". The layout already set is not inflated again here.
     */
    public final void setAppLanguage(String lan)
    {
        Locale mLocal = new Locale(lan);
        Locale.setDefault(mLocal);
        Configuration configuration = new Configuration();
        configuration.setLocale(mLocal);
        ActivitySplash.this.getResources().updateConfiguration(configuration,ActivitySplash.this.getResources().getDisplayMetrics());

        SharedPreferences sharedPrefs = ActivitySplash.this.getSharedPreferences("Setting", Context.MODE_PRIVATE);

        SharedPreferences.Editor spE = sharedPrefs.edit();
        spE.putString("app_language",lan);
        spE.apply();
    }

}
