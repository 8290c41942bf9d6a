/*
 * Shows a bitmap fitted and centred in the view and lets the user pinch-zoom between one and four
 * times that fit, pan the zoomed image and double-tap to switch between fit and full zoom.
 * onMeasure builds the fit matrix and the size fields that the gestures read. The touch listener
 * passes each event to the scale detector, whose listener rescales the shared matrix, and then
 * pans the matrix with the translation clamped to the content bounds. The hosting Context is told
 * through onGestureActive whether the image is using the gesture, so it can take a horizontal
 * swipe once the image reaches an edge. onMeasure uses the bitmap size that setImageBitmap stores.
 */
package com.welmedor.status_downloader.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class ImgViewZoomable extends AppCompatImageView {



    public float viewWidth, viewHeight;
    public int bitmapWidth, bitmapHeight;
    /**
     * Space left over around the fitted image; a 500x1000 bitmap in a 1000x1000 view fits at scale
     * 1 and leaves 500 px across and 0 px down.
     */
    public float horizontalSpace, verticalSpace;
    /**
     * How far the zoomed content reaches past the view, which is zoomScale times the content size
     * minus the view size; each pan keeps the translation between minus this value and zero.
     */
    public float horizontalOverflow, verticalOverflow;
    /**
     * Size of the fitted image at zoom 1, which the pan code multiplies by zoomScale to get the
     * current on-screen size.
     */
    public float contentWidth, contentHeight;



    public Matrix matrix = new Matrix();
    public ParentInterceptListener interceptListener;

    private float minZoomScale = 1.0f;
    private float maxZoomScale = 4.0f;

    /**
     * Down time of the previous press, compared on the next release to detect a double tap.
     */
    public long lastDownTime = 0;
    public int touchMode = MODE_NONE;
    /**
     * Zoom relative to the fit scale, kept between minZoomScale and maxZoomScale by the pinch
     * listener.
     */
    public float zoomScale = 1.0f;
    public float lastTouchX = 0;
    public float lastTouchY = 0;
    /**
     * Distance panned during the current press, used to tell a tap from a drag.
     */
    public float totalMoveX = 0;
    public float totalMoveY = 0;
    private static final int MODE_NONE = 0;
    private static final int MODE_ONE = 1;
    private static final int MODE_MULTI = 2;
    /**
     * In milliseconds, compared against event times.
     */
    private static final int DOUBLE_TAP_DELTA = 500;

    public ScaleGestureDetector scaleDetector;


    public ImgViewZoomable(Context context, AttributeSet attSet) {
        super(context, attSet);
        // The Context that inflates this view must implement ParentInterceptListener, or this cast
        // throws ClassCastException.
        interceptListener = (ParentInterceptListener) context;
        // Field initializers run before the constructor body, so scaleListener is already set
        // here.
        scaleDetector = new ScaleGestureDetector(context, scaleListener);
        // MATRIX scale type makes the image draw through the matrix given to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        matrix.setTranslate(1f, 1f);
        setOnTouchListener(touchListener);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The smaller ratio makes the whole bitmap fit; a 1000x1000 view with a 500x1000 bitmap
        // gives min(2, 1) = 1.
        float scale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
        matrix.setScale(scale, scale);

        horizontalSpace = viewWidth - (scale * bitmapWidth);
        verticalSpace = viewHeight - (scale * bitmapHeight);
        // Half the leftover space on each side centres the image, here a 250 px shift to the
        // right.
        matrix.postTranslate(horizontalSpace / 2, verticalSpace / 2);
        setImageMatrix(matrix);
        // The matrix is back at fit, so the zoom is too.
        zoomScale = 1.0f;

        // Equals contentWidth * zoomScale - viewWidth; in the example that is 500 - 1000 = -500 at
        // fit.
        horizontalOverflow = (viewWidth - horizontalSpace) * zoomScale - viewWidth;
        verticalOverflow = (zoomScale * viewHeight) - viewHeight - (zoomScale * verticalSpace);

        contentWidth = viewWidth - horizontalSpace;
        contentHeight = viewHeight - verticalSpace;
    }

    @Override
    public void setImageBitmap(Bitmap bmp) {
        super.setClickable(true);
        super.setImageBitmap(bmp);
        if (bmp != null) {
            bitmapWidth = bmp.getWidth();
            bitmapHeight = bmp.getHeight();
        }
    }

    public OnTouchListener touchListener = new OnTouchListener() {
        @SuppressLint("WrongConstant")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The scale detector runs first so that the translation read below already includes
            // any scaling from this event.
            scaleDetector.onTouchEvent(event);
            matrix.getValues(matrixValues);
            float translateX = matrixValues[Matrix.MTRANS_X];
            float translateY = matrixValues[Matrix.MTRANS_Y];
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    touchMode = MODE_ONE;

                    break;
                case MotionEvent.ACTION_UP:
                    long thisTime = event.getEventTime();
                    // Measured from the previous press's down time to this release, so both taps
                    // must fall within 500 ms.
                    if (thisTime - lastDownTime < DOUBLE_TAP_DELTA) {
                        if (zoomScale<2.0) {
                            // The factor brings the total to 4, scaled about the view centre; from
                            // a zoom of 1.5 it is 4 / 1.5, about 2.67.
                            zoomScale = 4 / zoomScale;
                            matrix.postScale(zoomScale, zoomScale, viewWidth / 2, viewHeight / 2);
                            zoomScale = 4.0f;
                        } else {
                            // Otherwise the fit matrix from onMeasure is rebuilt, which also drops
                            // any pan.
                            float fitScale = Math.min(viewWidth / bitmapWidth, viewHeight / bitmapHeight);
                            matrix.setScale(fitScale, fitScale);
                            matrix.postTranslate(horizontalSpace / 2, verticalSpace / 2);
                            zoomScale = 1.0f;
                        }
                        verticalOverflow = (zoomScale * viewHeight) - viewHeight - (zoomScale * verticalSpace);
                        horizontalOverflow = (zoomScale * viewWidth) - viewWidth - (zoomScale * horizontalSpace);
                    }
                    lastDownTime = event.getDownTime();
                    touchMode = MODE_NONE;
                    // A press that moved under 5 px on both axes counts as a click.
                    if (Math.abs(totalMoveX) < 5 && Math.abs(totalMoveY) < 5) {
                        performClick();
                    }
                    totalMoveX = 0;
                    totalMoveY = 0;
                    // Every release hands gesture control back to the host.
                    interceptListener.onGestureActive(true);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // getX and getY read the first pointer, so two-finger panning follows that
                    // finger.
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    touchMode = MODE_MULTI;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // After a finger lifts, moves do not pan until a new press sets the mode
                    // again.
                    touchMode = MODE_NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int pointerCount = event.getPointerCount();
                    boolean secondFinger = false;
                    // With two fingers down the host is told not to take the gesture.
                    if (pointerCount > 1) {
                        secondFinger = true;
                        interceptListener.onGestureActive(false);
                    }

                    float xFactor = 0;
                    float yFactor = 0;
                    float touchX = event.getX();
                    float touchY = event.getY();

                    float scaledWidth = contentWidth * zoomScale;
                    float scaledHeight = contentHeight * zoomScale;

                    // Panning runs for a pinch, or for one finger only while zoomed past the fit.
                    if (touchMode == MODE_MULTI || (touchMode == MODE_ONE && zoomScale > 1)) {
                        float deltaX = touchX - lastTouchX;
                        float deltaY = touchY - lastTouchY;
                        lastTouchX = touchX;
                        lastTouchY = touchY;

                        // When the image is narrower than the view, only vertical panning applies,
                        // clamped to between -verticalOverflow and 0; with translateY at -50 and
                        // deltaY at +80 the result would be +30, so the step is +50 and the top
                        // edge stops at 0.
                        if (scaledWidth < viewWidth) {  //case PORTRAIT SCALED
                            if (translateY + deltaY > 0) {
                                yFactor = -translateY;
                            } else if (translateY + deltaY < -verticalOverflow) {
                                yFactor = -(translateY + verticalOverflow);
                            } else {
                                yFactor = deltaY;
                            }

                        } else if (scaledHeight < viewHeight) { //case LANDSCAPE SCALED
                            // Horizontal clamping works the same way; reaching an edge with one
                            // finger lets the host take the swipe, while panning inside the bounds
                            // keeps it.
                            if (translateX + deltaX > 0) {
                                xFactor = -translateX;
                                if (!secondFinger) interceptListener.onGestureActive(true);
                            } else if (translateX + deltaX < -horizontalOverflow) {
                                xFactor = -(translateX + horizontalOverflow);
                                if (!secondFinger) interceptListener.onGestureActive(true);
                            } else {
                                xFactor = deltaX;
                                interceptListener.onGestureActive(false);
                            }

                        } else {                                //case ZOOMED IN
                            // When the content is larger than the view on both axes, both axes are
                            // clamped.
                            if (translateX + deltaX > 0) {
                                xFactor = -translateX;
                                if (!secondFinger) interceptListener.onGestureActive(true);
                            } else if (translateX + deltaX < -horizontalOverflow) {
                                xFactor = -(translateX + horizontalOverflow);
                                if (!secondFinger) interceptListener.onGestureActive(true);
                            } else {
                                xFactor = deltaX;
                                interceptListener.onGestureActive(false);
                            }

                            if (translateY + deltaY > 0) {
                                yFactor = -translateY;
                            } else if (translateY + deltaY < -verticalOverflow) {
                                yFactor = -(translateY + verticalOverflow);
                            } else {
                                yFactor = deltaY;
                            }
                        }

                        // The offset is applied in view coordinates after the existing scale.
                        matrix.postTranslate(xFactor, yFactor);
                        totalMoveX += xFactor;
                        totalMoveY += yFactor;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // The parent took the gesture, so the next press starts afresh.
                    touchMode = MODE_NONE;
                    totalMoveX = 0;
                    totalMoveY = 0;
                    break;
                default:
                    break;
            }
            setImageMatrix(matrix);
            invalidate();
            // Returning true keeps this view receiving the rest of the gesture.
            return true;
        }
    };


    /**
     * A reused buffer for the nine values of the 3x3 matrix.
     */
    public float[] matrixValues = new float[9];
    public ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // A pinch sets multi mode so that the move handling pans with it.
            touchMode = MODE_MULTI;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            float prevZoomScale = zoomScale;
            zoomScale *= scaleFactor;


            // clamp the zoom and reduce the applied factor to what is left to reach the limit
            if (zoomScale < minZoomScale) {
                zoomScale = minZoomScale;
                scaleFactor = minZoomScale / prevZoomScale;
            } else if (zoomScale > maxZoomScale) {
                // For example, a zoom of 3.5 with a factor of 1.5 would give 5.25, so the zoom
                // becomes 4 and the factor 4 / 3.5, about 1.14.
                zoomScale = maxZoomScale;
                scaleFactor = maxZoomScale / prevZoomScale;
            }
            // Overflow is recomputed for the new zoom before the clamping below reads it.
            verticalOverflow = (zoomScale * viewHeight) - viewHeight - (zoomScale * verticalSpace);
            horizontalOverflow = (zoomScale * viewWidth) - viewWidth - (zoomScale * horizontalSpace);

            float translateX, translateY;

            // While the scaled content still fits the view on either axis, scaling about the view
            // centre keeps it centred on that axis; otherwise the pinch focus is used.
            if ((contentWidth*zoomScale)<=viewWidth || (contentHeight*zoomScale)<=viewHeight){
                matrix.postScale(scaleFactor, scaleFactor, viewWidth/2, viewHeight/2);

                // Only shrinking can expose an edge past the bounds, so only then is the
                // translation pulled back. It is read after this step's postScale.
                if (scaleFactor < 1){
                    matrix.getValues(matrixValues);
                    translateX = matrixValues[Matrix.MTRANS_X];
                    translateY = matrixValues[Matrix.MTRANS_Y];
                    // Rounding lets a width that rounds to the view width count as filling it, so
                    // the horizontal branch clamps instead.
                    if ( Math.round(contentWidth *zoomScale) < viewWidth ){
                        if ( translateY>0){
                            matrix.postTranslate(0, -translateY);
                        } else if ( translateY<-verticalOverflow ){
                            matrix.postTranslate(0, -(translateY + verticalOverflow));
                        }
                    }
                    else {
                        if (translateX>0){
                            matrix.postTranslate(-translateX, 0);
                        } else if (translateX<-horizontalOverflow) {
                            matrix.postTranslate(- (translateX + horizontalOverflow), 0);
                        }
                    }
                }

            } else{
                // Once the content is larger than the view on both axes, the zoom follows the
                // fingers.
                matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());

                // Shrinking clamps both axes with the same bounds the pan uses.
                if (scaleFactor < 1) {
                    matrix.getValues(matrixValues);
                    translateX = matrixValues[Matrix.MTRANS_X];
                    translateY = matrixValues[Matrix.MTRANS_Y];
                    if (translateX>0) {
                        matrix.postTranslate(-translateX, 0);
                    } else if ( translateX<-horizontalOverflow ) {
                        matrix.postTranslate(- (translateX + horizontalOverflow), 0);
                    }
                    if (translateY > 0) {
                        matrix.postTranslate(0, -translateY);
                    }
                    else if ( translateY<-verticalOverflow) {
                        matrix.postTranslate(0, -(verticalOverflow + translateY));
                    }
                }

            }

            return true;
        }


    };

    // Implemented by the hosting Context, which is told whether it may handle the gesture itself.
    public interface ParentInterceptListener {
        /**
         * True lets the host handle the gesture; false means the image is using it.
         */
        void onGestureActive(boolean active);
    }

}
