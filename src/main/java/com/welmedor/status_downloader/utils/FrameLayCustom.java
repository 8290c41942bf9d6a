/*
 * Builds a white rounded-rectangle background with a soft black shadow below it and installs it on
 * the frame when the frame is inflated from a layout. One ShapeDrawable carries the colour, the
 * shadow and the padding. A one-layer LayerDrawable insets that shape so the shadow has room to
 * show.
 */
package com.welmedor.status_downloader.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.welmedor.status_downloader.R;

public class FrameLayCustom extends FrameLayout {
    public FrameLayCustom(Context context, AttributeSet attSet) {
        super(context, attSet);

        float cornerRad = getContext().getResources().getDimension(R.dimen.radius_corner);
        int elevtAx = (int)
                getContext().getResources().getDimension(R.dimen.elevation);
        int clrShdwB = ContextCompat.getColor(getContext(), android.R.color.black);
        int clrBck = ContextCompat.getColor(getContext(), android.R.color.white);
        // Eight values, an x and a y radius for each of the four corners, all equal.
        float[] radiiAry = {cornerRad, cornerRad, cornerRad, cornerRad, cornerRad, cornerRad, cornerRad, cornerRad};

        Paint pntBase = new Paint();
        pntBase.setStyle(Paint.Style.FILL);
        pntBase.setShadowLayer(cornerRad, 0, 0, Color.TRANSPARENT);

        Rect contRectPadng = new Rect();
        contRectPadng.left = elevtAx;
        contRectPadng.right = elevtAx;
        contRectPadng.top = elevtAx;
        contRectPadng.bottom = elevtAx * 2;

        // Integer division, so an elevation of 10 px gives a 3 px offset that shifts the shadow
        // straight down.
        int shadwOfset = elevtAx / 3;
        ShapeDrawable shDrwbl = new ShapeDrawable();
        shDrwbl.setPadding(contRectPadng);


        shDrwbl.getPaint().setColor(clrBck);
        shDrwbl.getPaint().setShadowLayer(cornerRad / 3, 0, shadwOfset, clrShdwB);

        // The view is drawn in a software layer with the shape's paint, so the shadow layer set on
        // that paint is rendered.
        setLayerType(View.LAYER_TYPE_SOFTWARE, shDrwbl.getPaint());

        RoundRectShape rndRctShp = new RoundRectShape(radiiAry, null, null);
        shDrwbl.setShape(rndRctShp);


        LayerDrawable lyrDrwbl = new LayerDrawable(new Drawable[]{shDrwbl});

        // The shape sits in from the view's edges by the elevation at the sides and by twice it at
        // top and bottom, which leaves space for the blurred, downward-shifted shadow.
        lyrDrwbl.setLayerInset(0, elevtAx, elevtAx * 2, elevtAx, elevtAx * 2);

        setBackground(lyrDrwbl);

    }
}
