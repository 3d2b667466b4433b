/*
 * An ImageView in matrix mode whose picture covers the view, zoomed by a pinch between 1x and 4x
 * and panned by a drag. Gestures only change zoom and the offsets. updateMatrix rebuilds the image
 * matrix from them and clamps the offsets, and it runs after each gesture step, on size changes,
 * and when a new bitmap resets the zoom. The touch listener is told of every first-finger press.
 */
package cute.kawaii.anime.beautiful.Catfaces.customlibs.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture fills the view (centre-crop) and can be zoomed (1x..4x) by a pinch
 * and panned by a drag, never uncovering the view.
 */
public class TouchImageView extends ImageView {

    public interface getTouch {
        void getOnTouch();
    }

    /**
     * zoom multiplies the cover scale. transX and transY are offsets from the centred position,
     * and updateMatrix clamps them.
     */
    private float zoom = 1f, transX, transY;
    private getTouch touchListener;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Matrix mode is required for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The zoom is clamped to 1..4, so zoom 3.5 pinched by a factor of 1.5 is stored as
                // 4.
                zoom = Math.max(1f, Math.min(4f, zoom * detector.getScaleFactor()));
                updateMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Dragging is ignored during a pinch, so the two gestures do not fight.
                if (!scaleDetector.isInProgress()) {
                    transX -= dx;
                    transY -= dy;
                    updateMatrix();
                }
                return true;
            }
        });
    }

    /**
     * Replaces any earlier listener.
     */
    public void getOnTouchListner(getTouch listener) {
        touchListener = listener;
    }

    public void resetZoom() {
        zoom = 1f;
        transX = transY = 0;
        updateMatrix();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Every new bitmap starts centred at cover size.
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN is only the first finger, so the listener runs once per gesture, before the
        // detectors see the event.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && touchListener != null) {
            touchListener.getOnTouch();
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void updateMatrix() {
        Drawable d = getDrawable();
        int w = getWidth(), h = getHeight();
        // matrix can be null only while the ImageView constructor is still running, before this
        // class's field initialisers. The other checks wait for a drawable and a laid-out size.
        if (matrix == null || d == null || w == 0 || h == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // Example: a 400x200 view and a 200x200 drawable give max(2, 1) = 2, so the drawable is
        // drawn at 400x400 with spareX 0 and spareY 100.
        float scale = zoom * Math.max(w / (float) d.getIntrinsicWidth(), h / (float) d.getIntrinsicHeight());
        float spareX = (d.getIntrinsicWidth() * scale - w) / 2f;
        float spareY = (d.getIntrinsicHeight() * scale - h) / 2f;
        // In that example transY stays within plus or minus 100, so the vertical shift spans
        // -200..0 and the view never shows past the image edge.
        transX = Math.max(-spareX, Math.min(spareX, transX));
        transY = Math.max(-spareY, Math.min(spareY, transY));
        matrix.setScale(scale, scale);
        matrix.postTranslate(transX - spareX, transY - spareY);
        setImageMatrix(matrix);
    }
}
