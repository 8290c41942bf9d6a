/* Stand-in for the Audience Network ad SDK: no network, loads are reported at once. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** Common part of NativeAd and NativeBannerAd: every text is empty and there is no call to action. */
public abstract class NativeAdBase implements Ad {
    private NativeAdListener listener;

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Reports onAdLoaded on the main looper to whichever listener is set by then. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(NativeAdBase.this);
                }
            }
        });
    }

    public String getAdvertiserName() {
        return "";
    }

    public String getAdBodyText() {
        return "";
    }

    public String getAdSocialContext() {
        return "";
    }

    public String getAdCallToAction() {
        return "";
    }

    public String getSponsoredTranslation() {
        return "";
    }

    public boolean hasCallToAction() {
        return false;
    }

    /** Called by registerViewForInteraction: reports onLoggingImpression at once. */
    void logImpression() {
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
    }

    public void destroy() {
        listener = null;
    }
}
