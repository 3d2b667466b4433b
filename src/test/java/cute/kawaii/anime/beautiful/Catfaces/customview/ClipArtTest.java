/*
 * Robolectric test for tapping a ClipArt sticker placed in a RelativeLayout. The sticker's
 * onClosed listener removes it from its parent, so the test can see a close by the parent becoming
 * null. Taps are posted as down and up events, followed by a 500 ms idle so that delayed tap
 * callbacks run before the checks.
 */
package cute.kawaii.anime.beautiful.Catfaces.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cute.kawaii.anime.beautiful.Catfaces.utils.JSONResponse;

@RunWith(RobolectricTestRunner.class)
public class ClipArtTest {

    private RelativeLayout layer;
    private ClipArt clipArt;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        layer = new RelativeLayout(activity);
        activity.setContentView(layer);
        clipArt = new ClipArt(activity, null);
        // Gives the sticker a default entity built from a bundled asset path.
        clipArt.setClipArtEntity(JSONResponse.getDefaultClipArt("assets://sticker_1/01.png"));
        clipArt.setOnClipArtListner(new ClipArt.ClipArtListner() {
            @Override
            public void onEditClicked(String text, View view) {
            }

            @Override
            public void onSingleTaped(View view) {
            }

            @Override
            public void onDoubleTapped(View view) {
            }

            // Detaches the closed sticker from its parent, which is what the test checks for.
            @Override
            public void onClosed(View view) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        });
        layer.addView(clipArt);
        // Idling lays the sticker out, so getWidth and getHeight are non-zero when tap reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the sticker at a point of its own laid-out area. */
    private void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share the same down time and event time, so the two form one quick tap.
            MotionEvent event = MotionEvent.obtain(now, now + 50, action, x, y, 0);
            clipArt.dispatchTouchEvent(event);
            event.recycle();
        }
        // The 500 ms idle lets a delayed tap confirmation fire before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void tappingTheCloseHandleRemovesTheStickerButTheMiddleDoesNot() {
        // A tap in the middle must leave the sticker in its layer.
        tap(clipArt.getWidth() / 2f, clipArt.getHeight() / 2f);
        assertEquals(layer, clipArt.getParent());
        // (4, 4) is the top-left corner, where the test expects the close handle to be.
        tap(4, 4);
        assertNull(clipArt.getParent());
        assertEquals(0, layer.getChildCount());
    }
}
