/*
 * Shows every adapter item at once in one row, reusing the previous children only as convertViews.
 * Adapter changes go through the observer, which sets dataChanged; the next onMeasure rebuilds the
 * children and measures each at its wanted width and the row's height, and onLayout places them
 * left to right shifted by offset. A touch either becomes a drag, which moves offset and lays the
 * children out again, or, if it never passes the touch slop, a click on the child under the
 * finger.
 */
package cute.kawaii.anime.beautiful.Catfaces.customlibs;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One horizontal row of all the adapter's items. Each item is as wide as it wants and as high as
 * the row; a drag scrolls the row and a tap reports the item to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Starts true so the first measure builds the children.
     */
    private boolean dataChanged = true;
    /**
     * Pixels the row is scrolled to the left; layoutChildren keeps it between 0 and the overflow
     * width.
     */
    private int offset;
    private float downX, lastX;
    private boolean dragging;
    private final int touchSlop;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts unscrolled, and onChanged forces a rebuild even when the adapter is
        // null.
        offset = 0;
        observer.onChanged();
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public View getSelectedView() {
        // This view keeps no selection, so selection calls have no effect.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Rebuilds the children from the adapter, handing back the old ones as convertViews. */
    private void populate() {
        // Old children are handed back by position: item i gets the old child i as convertView,
        // whatever item it showed before.
        List<View> old = new ArrayList<View>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViewsInLayout();
        for (int i = 0; i < getCount(); i++) {
            View child = adapter.getView(i, i < old.size() ? old.get(i) : null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Children without layout params take their own width and the row's height.
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // Added in layout so that rebuilding during onMeasure does not request another layout.
            addViewInLayout(child, -1, lp, true);
        }
        dataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dataChanged) {
            populate();
        }
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom());
        int maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed width is measured exactly; otherwise the width is unspecified so the child
            // takes the width it wants.
            int ws = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int hs;
            if (lp.height >= 0) {
                hs = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (hMode == MeasureSpec.EXACTLY) {
                hs = MeasureSpec.makeMeasureSpec(hSize, MeasureSpec.EXACTLY);
            } else {
                hs = MeasureSpec.makeMeasureSpec(hSize, hMode);
            }
            child.measure(ws, hs);
            maxH = Math.max(maxH, child.getMeasuredHeight());
        }
        // An exact height spec is kept as is; otherwise the tallest child plus padding is resolved
        // against the spec.
        int height = hMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec)
                : resolveSize(maxH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutChildren();
    }

    private void layoutChildren() {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // Example: five 120 px children (600 px) in a 400 px inner width give maxOffset 200, so an
        // offset of 250 is clamped to 200; a row that fits gives maxOffset 0 and no scrolling.
        int maxOffset = Math.max(0, total - (getWidth() - getPaddingLeft() - getPaddingRight()));
        offset = Math.max(0, Math.min(offset, maxOffset));
        int x = getPaddingLeft() - offset;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records the down position so a later move can be compared with the touch slop; once it
        // is passed, the gesture is taken from the children.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            lastX = ev.getX();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger 30 px to the left adds 30 to offset, so the row follows
                    // the finger.
                    offset += (int) (lastX - ev.getX());
                    lastX = ev.getX();
                    layoutChildren();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap is a gesture that never passed the slop; it is hit-tested against each
                // child's bounds and reports the first child containing the point.
                if (!dragging) {
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()
                                && ev.getY() >= child.getTop() && ev.getY() < child.getBottom()) {
                            performItemClick(child, i, adapter.getItemId(i));
                            break;
                        }
                    }
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Always consumed, so this view receives the rest of the gesture through ACTION_UP.
        return true;
    }
}
