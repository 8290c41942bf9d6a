/*
 * Reads the elevation overlay settings from the context's theme once at construction: whether
 * overlays are enabled, the overlay and surface colors, and the display density, with false and 0
 * passed to Utils as the fallback values.
 */
package ui.elevation;

import android.content.Context;

import com.welmedor.status_downloader.R;

import common.Utils;

public class ElevationOverlayProvider {
  public final int overlayColor;
  public final int surfaceColor;
  public final float displayDensity;
  public final boolean themeEnabled;

  public ElevationOverlayProvider(Context context) {
    this.themeEnabled = Utils.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
    this.overlayColor = Utils.resolveColor(context, R.attr.elevationOverlayColor, 0);
    this.surfaceColor = Utils.resolveColor(context, R.attr.colorSurface, 0);
    this.displayDensity = context.getResources().getDisplayMetrics().density;
  }
}
