/*
 * Shows one bitmap scaled to cover the whole view, with a pinch zoom held between 1x and 5x and a
 * drag offset. The gesture callbacks only change zoom, transX and transY and ask for a redraw.
 * onDraw turns those values into the drawing matrix and clamps the offset on every frame, so the
 * cell stays covered. loadImages resets zoom and offset for a new picture, and removeAllImages
 * clears it so that nothing is drawn.
 */
package cute.kawaii.anime.beautiful.Catfaces.customlibs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * A collage cell: one photo filling the cell (centre-crop). A drag moves it and a pinch scales it,
 * always keeping the cell covered. A single tap is reported to the onSingleTap listener as the
 * finger lifts; a double tap performs a click.
 */
public class PhotoSortrView extends View {

    public interface onSingleTap {
        void onSingleTapConfirmed();
    }

    private Bitmap bitmap;
    /**
     * zoom multiplies the cover scale. transX and transY are pixel offsets from the centred
     * position, and onDraw clamps them.
     */
    private float zoom = 1f, transX, transY;
    private onSingleTap singleTapListener;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoSortrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new zoom is clamped to 1..5. For example, a zoom of 4.5 pinched by a factor
                // of 1.2 gives 5.4, which is stored as 5.
                zoom = Math.max(1f, Math.min(5f, zoom * detector.getScaleFactor()));
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning is skipped while a pinch runs, so the moving focal point does not also
                // drag the picture.
                if (!scaleDetector.isInProgress()) {
                    // dx and dy are the previous position minus the current one, so subtracting
                    // them moves the picture with the finger.
                    transX -= dx;
                    transY -= dy;
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // onSingleTapUp fires as the finger lifts on any tap, including the first tap of a
                // double tap, so the listener also runs once during a double tap.
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // performClick delivers the double tap to the view's OnClickListener.
                performClick();
                return true;
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null stops the single-tap reports.
     */
    public void onSingleTapConfirmedListner(onSingleTap listener) {
        singleTapListener = listener;
    }

    public void loadImages(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new picture starts centred at cover size.
        zoom = 1f;
        transX = transY = 0;
        invalidate();
    }

    public void removeAllImages() {
        bitmap = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. Returning true keeps the rest of the gesture coming to
        // this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without a usable bitmap or before layout gives the view a size.
        if (bitmap == null || bitmap.isRecycled() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Cover scale times zoom. For example, a 300x300 view and a 600x400 bitmap give max(0.5,
        // 0.75) = 0.75 at zoom 1, so the bitmap is drawn at 450x300.
        float scale = zoom * Math.max(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        // spareX is half the overhang. In that example it is (450-300)/2 = 75, and spareY is 0.
        float spareX = (bitmap.getWidth() * scale - getWidth()) / 2f;
        float spareY = (bitmap.getHeight() * scale - getHeight()) / 2f;
        // Clamping to plus or minus spare keeps the final shift within -150..0 in the example, so
        // no edge of the bitmap ever enters the view.
        transX = Math.max(-spareX, Math.min(spareX, transX));
        transY = Math.max(-spareY, Math.min(spareY, transY));
        matrix.setScale(scale, scale);
        // With transX at 0 the shift is -75, which centres the overhang.
        matrix.postTranslate(transX - spareX, transY - spareY);
        canvas.save();
        // The clip keeps a zoomed bitmap from painting outside the view's bounds.
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }
}
