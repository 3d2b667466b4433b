/*
 * An ImageView in matrix mode where a pinch scales about the fingers and a drag moves the picture,
 * both accumulating on one matrix with no bounds. fit resets the matrix to a centred picture,
 * either fitted inside the view or filling it. It runs on size changes, on setFill and setInside,
 * and when a bitmap is set with refit true. The listener is told of each first-finger press and
 * each double tap.
 */
package cute.kawaii.anime.beautiful.Catfaces.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture is moved by a drag and scaled by a pinch. It is fitted inside the
 * view (setInside, the default) or made to fill it (setFill) whenever it is refitted.
 */
public class GestureImageview extends ImageView {

    public interface onDoubleTap {
        void gettouchEvent();

        void getDoubleTapEvent();
    }

    /**
     * Recorded by the two-argument setImageBitmap, because fit measures this bitmap.
     */
    private Bitmap bitmap;
    /**
     * Defaults to false, so fit uses the inside scale until setFill is called.
     */
    private boolean fill;
    private onDoubleTap listener;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public GestureImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Matrix mode is required for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling about the focus point keeps the spot under the fingers in place. There
                // is no zoom limit.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Dragging is ignored during a pinch, so the two gestures do not fight.
                if (!scaleDetector.isInProgress()) {
                    // dx and dy are the previous position minus the current one, so they are
                    // negated to follow the finger.
                    matrix.postTranslate(-dx, -dy);
                    setImageMatrix(matrix);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.getDoubleTapEvent();
                }
                return true;
            }
        });
    }

    /**
     * Replaces any earlier listener.
     */
    public void onDoubleTapListner(onDoubleTap listener) {
        this.listener = listener;
    }

    /** Shows the bitmap; refit true fits it anew, false keeps the current position and scale. */
    public void setImageBitmap(Bitmap bm, boolean refit) {
        bitmap = bm;
        // Only this two-argument form updates the bitmap field. ImageView's own setImageBitmap
        // leaves it unchanged.
        super.setImageBitmap(bm);
        if (refit) {
            fit();
        } else {
            // Without a refit, the existing matrix is applied again, so a new picture appears
            // where the old one was.
            setImageMatrix(matrix);
        }
    }

    public void setFill() {
        fill = true;
        // The refit happens at once and replaces any pinch or drag.
        fit();
    }

    public void setInside() {
        fill = false;
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change refits, replacing any earlier pinch or drag.
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.gettouchEvent();
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void fit() {
        int w = getWidth(), h = getHeight();
        // Before layout the size is 0 and fit does nothing. The later onSizeChanged call fits the
        // picture.
        if (bitmap == null || w == 0 || h == 0 || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        // Example: a 300x300 view and a 600x400 bitmap give sx 0.5 and sy 0.75. Inside uses 0.5,
        // so the bitmap is drawn at 300x200 and shifted down 50. Fill uses 0.75, so it is drawn at
        // 450x300 and shifted left 75.
        float sx = w / (float) bitmap.getWidth(), sy = h / (float) bitmap.getHeight();
        float scale = fill ? Math.max(sx, sy) : Math.min(sx, sy);
        matrix.setScale(scale, scale);
        matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
        setImageMatrix(matrix);
    }
}
