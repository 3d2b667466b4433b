/*
 * How far the header is pulled is kept in pull, and the header FrameLayout's onMeasure sets its
 * height to the header view's natural height plus pull, so changing pull and requesting layout
 * resizes the box. onInterceptTouchEvent claims downward drags that start at the top of the
 * scroll; onTouchEvent turns the drag into pull at half the finger distance, and release animates
 * pull back to zero. updateToolbar runs on every scroll change and derives the toolbar alpha from
 * scrollY over the header's base height.
 */
package cute.kawaii.anime.beautiful.Catfaces.animation;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The home screen's scroll view. It holds one vertical LinearLayout: a header box (the zoom view
 * filling it, the header view over it at its bottom), then the content view. Pulling down at the
 * top stretches the header box, so the zoom picture grows; it springs back on release. Scrolling
 * up fades in the toolbar's background, its title and its shadow.
 */
public class PullToZoomScrollViewEx extends ScrollView {

    /**
     * root and header are created once in the constructor; the setters only swap their children.
     */
    private final LinearLayout root;
    private final FrameLayout header;
    private View headerView, zoomView, contentView;
    private Toolbar toolbar;
    private TextView titleView;
    private View shadowView;
    private Drawable toolbarBackground;
    /**
     * The header view's measured height, or 0 without a header view; refreshed on every header
     * measure and used as the fade distance in updateToolbar.
     */
    private int baseHeight;
    /**
     * startY is -1 while no pull has started; interceptY is where the current gesture went down.
     */
    private float pull, startY = -1, interceptY;
    private final int touchSlop;

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Turns off the platform over-scroll effect; pulling past the top is shown by the header
        // stretch instead.
        setOverScrollMode(OVER_SCROLL_NEVER);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        header = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                baseHeight = 0;
                if (headerView != null) {
                    // Measured with an unspecified height so baseHeight is the header view's
                    // natural height, independent of the current box size.
                    measureChild(headerView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    baseHeight = headerView.getMeasuredHeight();
                }
                // The box is forced to exactly baseHeight + pull, e.g. a 300 px header view with
                // pull 80 gives a 380 px box, which the MATCH_PARENT zoom view fills.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(baseHeight + (int) pull, MeasureSpec.EXACTLY));
            }
        };
        root.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderView(View view) {
        if (headerView != null) {
            header.removeView(headerView);
        }
        headerView = view;
        // Bottom gravity keeps the header view at the bottom edge while the box grows above it.
        header.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** The zoom view fills the header box and shows drawableRes (as its image if it is an ImageView). */
    public void setZoomView(View view, int drawableRes) {
        if (zoomView != null) {
            header.removeView(zoomView);
        }
        zoomView = view;
        if (view instanceof ImageView) {
            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
            ((ImageView) view).setImageResource(drawableRes);
        } else {
            view.setBackgroundResource(drawableRes);
        }
        // Inserted at index 0, so the zoom view is drawn beneath the header view.
        header.addView(view, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View view) {
        if (contentView != null) {
            root.removeView(contentView);
        }
        contentView = view;
        // Added after the header box, so the content sits below it.
        root.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The toolbar's background, the title and the shadow fade in as the header scrolls away. */
    public void setToolbariew(Toolbar toolbar, TextView title, ImageView moreIcon, ImageView cameraIcon, View shadow) {
        this.toolbar = toolbar;
        this.titleView = title;
        this.shadowView = shadow;
        // Mutated so that the alpha changes apply only to this toolbar's copy of the drawable.
        toolbarBackground = toolbar.getBackground() == null ? null : toolbar.getBackground().mutate();
        updateToolbar();
    }

    private void updateToolbar() {
        if (toolbar == null) {
            return;
        }
        // Example: baseHeight 400 and scrollY 100 give alpha 0.25, so the background alpha is
        // (int) 63.75 = 63; from scrollY 400 on, alpha stays 1. Without a base height the fade is
        // all or nothing.
        float alpha = baseHeight <= 0 ? (getScrollY() > 0 ? 1f : 0f) : Math.min(1f, getScrollY() / (float) baseHeight);
        if (toolbarBackground != null) {
            toolbarBackground.setAlpha((int) (alpha * 255));
        }
        if (titleView != null) {
            titleView.setAlpha(alpha);
        }
        if (shadowView != null) {
            shadowView.setAlpha(alpha);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateToolbar();
    }

    private void setPull(float value) {
        pull = value;
        // Requesting layout makes the header's onMeasure run again with the new pull.
        header.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            interceptY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getScrollY() == 0 && ev.getY() - interceptY > touchSlop) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getScrollY() == 0) {
                    // The start is recorded on the first move seen at the top, not at ACTION_DOWN,
                    // so pull counts from where the scroll reached the top.
                    if (startY < 0) {
                        startY = ev.getY();
                    }
                    // Pull runs at half the finger distance: a 200 px drag gives a pull of 100.
                    float p = (ev.getY() - startY) / 2f;
                    if (p > 0) {
                        setPull(p);
                        // Consumed here, so the ScrollView does not also scroll this move.
                        return true;
                    } else if (pull > 0) {
                        // Dragging back above the start point collapses any remaining pull at
                        // once.
                        setPull(0);
                    }
                } else {
                    // Once scrolled away from the top, the next return to the top records a fresh
                    // start.
                    startY = -1;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                if (pull > 0) {
                    // Animates the pull from its current value back to 0 over 200 ms, shrinking
                    // the header box on each frame.
                    ValueAnimator back = ValueAnimator.ofFloat(pull, 0f);
                    back.setDuration(200);
                    back.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            setPull((Float) animation.getAnimatedValue());
                        }
                    });
                    back.start();
                }
                break;
        }
        // Events not consumed above still reach ScrollView for normal scrolling and flinging.
        return super.onTouchEvent(ev);
    }
}
