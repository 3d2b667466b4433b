/*
 * Robolectric tests for the touch handling of PhotoSortrView. One listener records plain clicks
 * and another records confirmed single taps, both into a shared list. After a tap, the main
 * looper's clock is moved past the double-tap wait so that any delayed tap callback fires. The
 * tests then check which listener heard it.
 */
package cute.kawaii.anime.beautiful.Catfaces.customlibs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoSortrViewTest {

    private PhotoSortrView cell;
    /**
     * Records in order which listener fired.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        cell = new PhotoSortrView(activity, null);
        activity.addContentView(cell, new ViewGroup.LayoutParams(200, 200));
        // Idling lets layout give the 200 x 200 view its size before touches arrive.
        shadowOf(Looper.getMainLooper()).idle();
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                heard.add("click");
            }
        });
        cell.onSingleTapConfirmedListner(new PhotoSortrView.onSingleTap() {
            @Override
            public void onSingleTapConfirmed() {
                heard.add("single");
            }
        });
    }

    private void tap(long downTime) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share downTime, and the up comes 50 ms after the down, at the view's
            // centre (100, 100).
            long time = action == MotionEvent.ACTION_DOWN ? downTime : downTime + 50;
            MotionEvent event = MotionEvent.obtain(downTime, time, action, 100, 100, 0);
            cell.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void singleTapReachesTheSingleTapListenerOnly() {
        tap(SystemClock.uptimeMillis());
        // Advancing 500 ms passes the double-tap wait, so the single tap is confirmed. The list
        // must then hold only "single", with no "click".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("[single]", heard.toString());
    }

    @Test
    public void doubleTapPerformsAClick() {
        long start = SystemClock.uptimeMillis();
        tap(start);
        // A second tap 150 ms after the first falls inside the double-tap window.
        tap(start + 150);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // contains is used rather than equality, so entries other than "click" may also be
        // recorded.
        assertTrue(heard.contains("click"));
    }
}
