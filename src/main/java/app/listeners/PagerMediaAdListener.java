/*
 * Native ad callbacks for the media pager: a load of the activity's current bannerAd inflates
 * native_ad_banner into the banner container, fills its text and button from the ad, adds the
 * options view and registers the layout for clicks, while each logged impression updates
 * StatusSettings.nextBannerAdTime; the media, error and click callbacks do nothing.
 */
package app.listeners;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.status.storage.StatusSettings;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.welmedor.status_downloader.R;
import com.welmedor.status_downloader.activities.ActivityPagerMedia;

import java.util.ArrayList;

/**
 * Shows the native banner when it loads and delays the next banner after each impression.
 */
public class PagerMediaAdListener implements NativeAdListener {
    public final ActivityPagerMedia activity;

    public PagerMediaAdListener(ActivityPagerMedia activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Loads for any ad other than the one the activity currently holds are ignored, so a stale
        // or replaced ad never draws into the container.
        if (activity.bannerAd == null || activity.bannerAd != ad) {
            return;
        }

        // Clears any earlier view registration before the ad is bound to the newly inflated
        // layout.
        activity.bannerAd.unregisterView();

        NativeAdLayout adContainer = activity.findViewById(R.id.native_banner_container);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // With attachToRoot false the inflated row itself is returned, taking the container's
        // layout params, and the next step adds it explicitly.
        LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.native_ad_banner, adContainer, false);

        adContainer.addView(adView);

        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // Emptied first so only one options view sits in the choices container.
        adChoicesContainer.removeAllViews();

        AdOptionsView adOptionsView = new AdOptionsView(activity, activity.bannerAd, adContainer);
        adChoicesContainer.addView(adOptionsView, 0);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdCallToAction.setText(activity.bannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the banner layout does not shift
        // when the ad has no call to action.
        nativeAdCallToAction.setVisibility(activity.bannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(activity.bannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(activity.bannerAd.getAdSocialContext());
        sponsoredLabel.setText(activity.bannerAd.getSponsoredTranslation());

        // Only the title and the call-to-action button become clickable; the icon view is passed
        // separately to the registration call.
        ArrayList<View> clickableViews = new ArrayList<>();

        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        activity.bannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        StatusSettings settings = activity.settings;

        long currentTime = System.currentTimeMillis();
        // The next banner time becomes 10000 ms, ten seconds, after this impression.
        settings.nextBannerAdTime = currentTime + 10000L;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError error) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }
}
