// Stand-in for com.flask.colorpicker.builder.ColorPickerClickListener (the colour picker library
// is not served here): receives the chosen colour when the positive button is pressed.
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
