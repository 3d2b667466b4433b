/*
 * Clips the children's drawing to a rounded rectangle the size of the view. A radius of zero or
 * less draws them normally.
 */
package cute.kawaii.anime.beautiful.Catfaces.customlibs.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A FrameLayout that clips its children to a rectangle with rounded corners (radius in pixels). */
public class RoundedCornerLayout extends FrameLayout {

    private float cornerRadius;
    private final Path path = new Path();

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With no radius, the clip is skipped entirely.
        if (cornerRadius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The path is rebuilt from the current width and height on every draw, so it follows size
        // changes.
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, Path.Direction.CW);
        // save and restore limit the clip to the children. The layout's own background is drawn
        // before dispatchDraw and is not clipped.
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
