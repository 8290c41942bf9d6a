/* Stand-in for the Audience Network ad SDK: no network, loads are reported at once. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** Plain empty view. */
public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        super(context);
    }
}
