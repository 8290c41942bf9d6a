/*
 * On startup, turns on AppCompat vector drawables from resources when the class loads. On Android
 * 8.0 and later it registers a high-importance notification channel for new-status alerts, then
 * initializes the Audience Network ad SDK.
 */
package com.welmedor.status_downloader;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.ads.AudienceNetworkAds;

public class ProjectApplication extends Application {

	static {
		// A static initializer runs once when the class loads, before onCreate and any activity.
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	    // Create the NotificationChannel, only on API 26+ where the class exists
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		    String name = getString(R.string.app_name) + " Notifier";
		    String description = "Notify for new WhatsApp status availability";
		    int importance = NotificationManager.IMPORTANCE_HIGH;
		    // Notifications meant for this channel must use the same id string when they are
		    // posted.
		    NotificationChannel channel = new NotificationChannel("ServiceChanel", name, importance);
		    channel.setDescription(description);
		    channel.setShowBadge(true);
		    // Add the channel
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
		    // Android ignores a second creation of an existing channel id, so this is harmless on
		    // every launch.
		    notificationManager.createNotificationChannel(channel);
	    }
		AudienceNetworkAds.initialize(this);
	}

}
