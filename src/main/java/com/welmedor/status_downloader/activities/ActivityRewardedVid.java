/*
 * Shows the rewarded-video layout and holds no other logic.
 */
package com.welmedor.status_downloader.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welmedor.status_downloader.R;

public class ActivityRewardedVid extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rewarded_vid);

    }

}
