package cute.kawaii.anime.beautiful.Catfaces.customview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cute.kawaii.anime.beautiful.Catfaces.utils.Utils;

/**
 * What ClipArt and TextArtView share: a framed box centred in the sticker layer, a drag that
 * moves it, a close handle (top-left) and a scale-and-turn handle (bottom-right), and single and
 * double taps. The subclass puts its content in the box and sizes it in applyScale.
 */
public abstract class StickerView extends FrameLayout {

    /**
     * Lower limit of the scale, relative to the starting size of 1.
     */
    private static final float MIN_SCALE = 0.3f;

    protected final Utils utils;
    private final FrameLayout box;
    private final GradientDrawable frame;
    private final ImageView closeHandle, scaleHandle;
    private final GestureDetector gestureDetector;
    private float scale = 1f;
    private float downX, downY, startTx, startTy;
    private float startDist, startAngle, startScale, startRotation;

    protected StickerView(Activity activity, Utils utils, View content) {
        super(activity);
        this.utils = utils;
        float density = getResources().getDisplayMetrics().density;
        int handle = (int) (26 * density);

        // The layer the screens add stickers to is a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);

        frame = new GradientDrawable();
        frame.setStroke((int) (2 * density), Color.WHITE, 6 * density, 4 * density);
        box = new FrameLayout(activity);
        box.addView(content);
        LayoutParams boxParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A margin of half a handle puts each corner handle's centre on the box corner.
        boxParams.setMargins(handle / 2, handle / 2, handle / 2, handle / 2);
        addView(box, boxParams);

        closeHandle = addHandle(android.R.drawable.ic_menu_close_clear_cancel, 0xFFE53935, handle, Gravity.LEFT | Gravity.TOP);
        closeHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose();
            }
        });
        scaleHandle = addHandle(android.R.drawable.ic_menu_rotate, 0xFF1E88E5, handle, Gravity.RIGHT | Gravity.BOTTOM);
        scaleHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming the handle's events keeps the sticker's own drag from also moving it.
                scaleAndTurn(event);
                return true;
            }
        });

        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onSingleTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onDoubleTapped();
                return true;
            }
        });
        // A new sticker starts with its frame and handles showing.
        setControlsVisible(true);
    }

    private ImageView addHandle(int icon, int color, int size, int gravity) {
        ImageView handle = new ImageView(getContext());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        handle.setBackground(circle);
        handle.setImageResource(icon);
        handle.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(handle, new LayoutParams(size, size, gravity));
        return handle;
    }

    /**
     * Sets the content size for the given scale; 1 is the starting size.
     */
    protected abstract void applyScale(float scale);

    protected abstract void onDoubleTapped();

    protected abstract void onClose();

    /**
     * Delivers the tap to the screen's click listener (which clears every sticker's controls),
     * then shows this sticker's own controls again.
     */
    protected void onSingleTap() {
        performClick();
        setControlsVisible(true);
    }

    public void disableAll() {
        setControlsVisible(false);
    }

    private void setControlsVisible(boolean visible) {
        // The frame is drawn as the box foreground, so it lies over the content.
        box.setForeground(visible ? frame : null);
        closeHandle.setVisibility(visible ? VISIBLE : INVISIBLE);
        scaleHandle.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * The area the sticker's centre stays inside: the edited picture, or the layer when no Utils
     * was given.
     */
    private int[] editArea() {
        if (utils != null && utils.getEditAreaSize() != null) {
            return utils.getEditAreaSize();
        }
        View parent = (View) getParent();
        return new int[]{parent.getWidth(), parent.getHeight()};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so taps are recognised while the switch below still
        // handles the drag.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setControlsVisible(true);
                // Raw screen coordinates are used because the view itself moves during the drag,
                // which would shift local ones.
                downX = event.getRawX();
                downY = event.getRawY();
                startTx = getTranslationX();
                startTy = getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE:
                int[] area = editArea();
                float tx = startTx + event.getRawX() - downX;
                float ty = startTy + event.getRawY() - downY;
                // No clamp while the area has a zero side.
                if (area[0] > 0 && area[1] > 0) {
                    // The sticker starts centred, so clamping translation to half the area keeps
                    // its centre inside. With a 1000 px wide area, tx stays between -500 and 500.
                    tx = Math.max(-area[0] / 2f, Math.min(area[0] / 2f, tx));
                    ty = Math.max(-area[1] / 2f, Math.min(area[1] / 2f, ty));
                }
                setTranslationX(tx);
                setTranslationY(ty);
                break;
        }
        return true;
    }

    /**
     * The handle's distance from the sticker's centre sets the scale and its angle around the
     * centre sets the rotation, both relative to where the handle was pressed.
     */
    private void scaleAndTurn(MotionEvent event) {
        int[] origin = new int[2];
        ((View) getParent()).getLocationOnScreen(origin);
        // The sticker's centre on screen. Rotation turns about the centre and leaves it in place.
        float dx = event.getRawX() - (origin[0] + getLeft() + getTranslationX() + getWidth() / 2f);
        float dy = event.getRawY() - (origin[1] + getTop() + getTranslationY() + getHeight() / 2f);
        float dist = (float) Math.hypot(dx, dy);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        // The press sets the baseline, so touching anywhere on the handle causes no jump.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startDist = dist;
            startAngle = angle;
            startScale = scale;
            startRotation = getRotation();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startDist > 0) {
            // Pressed 100 px from the centre at scale 1 and dragged to 150 px gives 1.5.
            setScale(startScale * dist / startDist);
            // Crossing atan2's ±180 boundary changes the angle by 360, which leaves the view
            // looking the same.
            setRotation(startRotation + angle - startAngle);
        }
    }

    /**
     * Keeps the box between MIN_SCALE of its starting size and the size of the work area.
     */
    private void setScale(float s) {
        // The layout size bounds the scale when Utils has one; otherwise the edit area does.
        int[] bound = utils != null && utils.getLayoutSize() != null ? utils.getLayoutSize() : editArea();
        // The box size at scale 1, e.g. 400 px at scale 2 is 200; a 1000 px bound then caps the
        // scale at 5.
        float w = box.getWidth() / scale, h = box.getHeight() / scale;
        if (bound[0] > 0 && bound[1] > 0 && w > 0 && h > 0) {
            s = Math.min(s, Math.min(bound[0] / w, bound[1] / h));
        }
        // MIN_SCALE is applied last, so it wins when the bound would go lower.
        scale = Math.max(MIN_SCALE, s);
        applyScale(scale);
    }

    protected float getScale() {
        return scale;
    }

    protected void removeFromParent() {
        ((ViewGroup) getParent()).removeView(this);
    }
}
