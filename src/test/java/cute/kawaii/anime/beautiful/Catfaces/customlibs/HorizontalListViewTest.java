/*
 * Robolectric tests for HorizontalListView, a horizontally scrolling adapter row. Ten 100 px wide
 * items sit in a 300 px wide row, so the content is wider than the row and can scroll. The tests
 * send synthetic touch events to the row: a short tap must report the adapter position under the
 * finger, and a drag must move the children without reporting any click.
 */
package cute.kawaii.anime.beautiful.Catfaces.customlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

    private HorizontalListView row;
    /**
     * Adapter positions reported by the item click listener, in the order they arrived.
     */
    private final List<Integer> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        row = new HorizontalListView(activity, null);
        row.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return 10;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled view when the row passes one in; otherwise a new TextView is
                // made.
                TextView text = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
                text.setText("Item " + position);
                text.setLayoutParams(new ViewGroup.LayoutParams(100, 80));
                return text;
            }
        });
        row.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked.add(position);
            }
        });
        // 300 px of width holds three 100 px items, so the row can scroll over the ten items.
        activity.addContentView(row, new ViewGroup.LayoutParams(300, 80));
        // Idling lets layout run, so the children exist and have positions before the tests read
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, long time) {
        // The down time is 0 for every event. A y of 40 is the vertical middle of the 80 px row.
        // The event is recycled after dispatch to return it to the pool.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, 40, 0);
        row.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tapReportsTheItemUnderTheFinger() {
        View third = row.getChildAt(2);
        // The row has not scrolled, so child index 2 is adapter position 2. Its horizontal centre
        // is left + 50.
        float x = third.getLeft() + third.getWidth() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, 0);
        // The up comes 50 ms after the down at the same x, which makes it a short tap.
        touch(MotionEvent.ACTION_UP, x, 50);
        assertEquals("[2]", clicked.toString());
    }

    @Test
    public void dragScrollsTheRowWithoutClicking() {
        View fifth = row.getChildAt(4);
        int left = fifth.getLeft();
        // The finger moves from x 250 to 100, 150 px to the left, so the content must shift left
        // and the fifth child's left edge must get smaller.
        touch(MotionEvent.ACTION_DOWN, 250, 0);
        touch(MotionEvent.ACTION_MOVE, 200, 20);
        touch(MotionEvent.ACTION_MOVE, 100, 40);
        touch(MotionEvent.ACTION_UP, 100, 60);
        assertTrue(fifth.getLeft() < left);
        assertTrue(clicked.isEmpty());
    }
}
