// Stand-in for com.flask.colorpicker.ColorPickerView (the colour picker library is not served
// here): instead of a colour wheel, two rows of swatches, `density` hues around the colour circle
// and `density` greys from white to black; tapping a swatch selects it (white at first).
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerView extends LinearLayout {
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private final int swatchSize;
    private View selectedSwatch;
    private int selectedColor = Color.WHITE;

    /**
     * The library's view takes only a Context and gets its density from a setter; here the swatch
     * count comes in through the constructor.
     */
    public ColorPickerView(Context context, int density) {
        super(context);
        setOrientation(VERTICAL);
        swatchSize = (int) (40 * context.getResources().getDisplayMetrics().density);
        int pad = swatchSize / 4;
        setPadding(pad, pad, pad, pad);
        LinearLayout hues = new LinearLayout(context);
        LinearLayout greys = new LinearLayout(context);
        for (int i = 0; i < density; i++) {
            addSwatch(hues, Color.HSVToColor(new float[]{360f * i / density, 1f, 1f}));
            int v = 255 - 255 * i / Math.max(1, density - 1);
            addSwatch(greys, Color.rgb(v, v, v));
        }
        addView(hues);
        addView(greys);
        select(greys.getChildAt(0), Color.WHITE);
    }

    private void addSwatch(LinearLayout row, final int color) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setStroke(1, Color.LTGRAY);
        View swatch = new View(getContext());
        swatch.setBackground(background);
        swatch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(v, color);
            }
        });
        row.addView(swatch, new LayoutParams(0, swatchSize, 1));
    }

    private void select(View swatch, int color) {
        if (selectedSwatch != null) {
            ((GradientDrawable) selectedSwatch.getBackground()).setStroke(1, Color.LTGRAY);
        }
        selectedSwatch = swatch;
        selectedColor = color;
        ((GradientDrawable) swatch.getBackground()).setStroke(swatchSize / 8, Color.DKGRAY);
    }

    public int getSelectedColor() {
        return selectedColor;
    }
}
