/*
 * Checks that EditTextDialog reports the text typed into it when Done is clicked and reports a
 * cancel when Cancel is clicked. Both reach the listener in the order the buttons are clicked.
 */
package cute.kawaii.anime.beautiful.Catfaces.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditTextDialogTest {

    @Test
    public void doneHandsTheTypedTextAndCancelReportsCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditTextDialog dialog = new EditTextDialog(activity, Color.WHITE, Color.BLUE, 2, 8,
                android.R.drawable.ic_menu_save, android.R.drawable.ic_menu_close_clear_cancel,
                Color.WHITE, Color.BLACK, Color.LTGRAY, 18, 16, null, null);
        // Collects, in order, the text handed over on Done and a "cancel" marker on Cancel.
        final List<String> heard = new ArrayList<>();
        dialog.setOnDialogListener(new EditTextDialog.OnDialogListener() {
            @Override
            public void onCancel() {
                heard.add("cancel");
            }

            @Override
            public void onTextChanged(String str) {
                heard.add(str);
            }
        });
        dialog.show();
        dialog.setText("Meow");
        // performClick returns true only when a click listener is attached, so this also proves
        // Done has a handler. Done hands "Meow" to onTextChanged.
        assertTrue(dialog.llFooterDone.performClick());
        dialog.llFooterCancel.performClick();
        // The order shows the Done text arriving before the cancel.
        assertEquals("[Meow, cancel]", heard.toString());
    }
}
