/*
 * Robolectric tests for editing a TextArtView sticker through its EditTextDialog. setUp lays out a
 * sticker showing "Meow" and double-taps its centre, which must open the dialog filled with the
 * sticker's current text. The tests then set "Purr" in the dialog and click Done or Cancel. After
 * either click the dialog must be closed. The text of the sticker's first TextView then shows
 * whether the edit was applied.
 */
package cute.kawaii.anime.beautiful.Catfaces.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cute.kawaii.anime.beautiful.Catfaces.utils.JSONResponse;

@RunWith(RobolectricTestRunner.class)
public class TextArtViewTest {

    private TextArtView sticker;
    private EditTextDialog dialog;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout layer = new RelativeLayout(activity);
        activity.setContentView(layer);
        sticker = new TextArtView(activity, null);
        JSONResponse.TextArtEntity entity = new JSONResponse.TextArtEntity();
        entity.text = "Meow";
        sticker.setTextArtEntity(entity);
        layer.addView(sticker);
        // Idling lays the sticker out, so its width and height are known for finding the centre.
        shadowOf(Looper.getMainLooper()).idle();

        long start = SystemClock.uptimeMillis();
        // Two taps 150 ms apart, each with its up 50 ms after its down, make a double tap.
        for (long down : new long[]{start, start + 150}) {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent event = MotionEvent.obtain(down, action == MotionEvent.ACTION_UP ? down + 50 : down,
                        action, sticker.getWidth() / 2f, sticker.getHeight() / 2f, 0);
                sticker.dispatchTouchEvent(event);
                event.recycle();
            }
        }
        // Robolectric's most recently shown dialog is taken to be the sticker's edit dialog.
        dialog = (EditTextDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Meow", dialog.getText());
    }

    /**
     * Depth-first search that returns the text of the first TextView found, or null if there is
     * none.
     */
    private static String textOf(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = textOf(((ViewGroup) view).getChildAt(i));
            if (text != null) {
                return text;
            }
        }
        return null;
    }

    @Test
    public void doneSetsTheNewTextAndCloses() {
        dialog.setText("Purr");
        dialog.llFooterDone.performClick();
        assertFalse(dialog.isShowing());
        // Done replaces the sticker's shown text with the dialog's text.
        assertEquals("Purr", textOf(sticker));
    }

    @Test
    public void cancelClosesAndKeepsTheText() {
        dialog.setText("Purr");
        dialog.llFooterCancel.performClick();
        assertFalse(dialog.isShowing());
        // Cancel leaves the sticker's original text in place.
        assertEquals("Meow", textOf(sticker));
    }
}
