package cute.kawaii.anime.beautiful.Catfaces.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cute.kawaii.anime.beautiful.Catfaces.R;

/**
 * Dialog whose whole layout is built in code; the Done and Cancel footer cells report to an
 * OnDialogListener, and the dialog never dismisses itself on either click.
 */
public class EditTextDialog extends Dialog implements android.view.View.OnClickListener {

    private EditText etEditTextArtView;
    private OnDialogListener onDialogListener;
    LinearLayout llFooterCancel;
    LinearLayout llFooterDone;
    private String text;


    public EditTextDialog(Context context, int backgroundColor, int strokeColor, int borderMeasureInDp, int cornerRadius, int doneIconResId, int cancelIconResId, int headTextColor, int editTextColor, int editTextBackgroundColor, int headFontSize, int editTextFontSize, Typeface headTypeface, Typeface editTextTypeface) {
        super(context);
        // Must run before setContentView, or the platform throws. It removes the title bar so only
        // the custom layout shows.
        requestWindowFeature(1);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setCornerRadius(convertDpToPixel((float)cornerRadius));
        gradientDrawable.setStroke((int) convertDpToPixel((float)borderMeasureInDp), strokeColor);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        linearLayout.setBackground(gradientDrawable);
        setContentView(linearLayout);

        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setOrientation(LinearLayout.VERTICAL);
        linearLayout2.setWeightSum(1.0f);
        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        linearLayout.addView(linearLayout2);
        GradientDrawable gradientDrawable2 = new GradientDrawable();

        float[] fArr = new float[8];

        // Radii go in pairs, x then y, clockwise from top-left. Zeroing the last four leaves the
        // bottom corners square, so the header strip keeps the outer box's top curve and meets the
        // body with a straight edge.
        fArr[4] = 0.0f;
        fArr[5] = 0.0f;
        fArr[6] = 0.0f;
        fArr[7] = 0.0f;

        fArr[0] = convertDpToPixel((float)cornerRadius);
        fArr[1] = convertDpToPixel((float)cornerRadius);
        fArr[2] = convertDpToPixel((float)cornerRadius);
        fArr[3] = convertDpToPixel((float)cornerRadius);
        gradientDrawable2.setColor(strokeColor);
        gradientDrawable2.setCornerRadii(fArr);
        gradientDrawable2.setStroke((int) convertDpToPixel((float)borderMeasureInDp), strokeColor);
        LinearLayout linearLayout3 = new LinearLayout(context);
        linearLayout3.setOrientation(LinearLayout.VERTICAL);
        linearLayout3.setWeightSum(1.0f);
        // Header, edit area and footer take 0.24, 0.46 and 0.24 of the weight sum of 1.0. The
        // unused 0.06 stays as empty space at the bottom.
        linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 0.24f));
        linearLayout3.setBackground(gradientDrawable2);
        // Gravity 17 is center_horizontal | center_vertical. Every use of 17 in this class centers
        // its content both ways.
        linearLayout3.setGravity(17);
        linearLayout2.addView(linearLayout3);

        TextView textView = new TextView(context);
        textView.setTextSize(headFontSize);
        textView.setGravity(17);
        textView.setTextColor(headTextColor);
        if (headTypeface != null) {
            textView.setTypeface(headTypeface);
        }
        textView.setText(context.getString(R.string.dlg_edit_text_head));
        linearLayout3.addView(textView);

        LinearLayout linearLayout4 = new LinearLayout(context);
        linearLayout4.setOrientation(LinearLayout.VERTICAL);
        linearLayout4.setWeightSum(1.0f);
        linearLayout4.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 0.46f));
        linearLayout2.addView(linearLayout4);

        etEditTextArtView = new EditText(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        // These margins are raw pixels, not dp, so the gap around the field shrinks on denser
        // screens.
        layoutParams.setMargins(20, 10, 20, 10);
        etEditTextArtView.setLayoutParams(layoutParams);
        etEditTextArtView.setGravity(17);
        etEditTextArtView.setTextSize(editTextFontSize);
        etEditTextArtView.setTextColor(editTextColor);
        etEditTextArtView.setBackgroundColor(editTextBackgroundColor);

        if (editTextTypeface != null) {
            etEditTextArtView.setTypeface(editTextTypeface);
        }
        linearLayout4.addView(etEditTextArtView);

        LinearLayout linearLayout5 = new LinearLayout(context);
        linearLayout5.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout5.setWeightSum(1.0f);
        linearLayout5.setLayoutParams(new LinearLayout.LayoutParams(-1, 0, 0.24f));
        linearLayout5.setGravity(17);
        linearLayout2.addView(linearLayout5);

        llFooterDone = new LinearLayout(context);
        llFooterDone.setOrientation(LinearLayout.VERTICAL);
        llFooterDone.setWeightSum(1.0f);
        // This params object is shared with the Cancel cell, so changing it resizes both buttons.
        // Done 0.2, spacer 0.15 and Cancel 0.2 fill 0.55 of the footer's weight sum of 1.0.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, -1, 0.2f);
        llFooterDone.setLayoutParams(layoutParams2);
        llFooterDone.setGravity(17);
        linearLayout5.addView(llFooterDone);

        LinearLayout linearLayout6 = new LinearLayout(context);
        linearLayout6.setOrientation(LinearLayout.VERTICAL);
        linearLayout6.setLayoutParams(new LinearLayout.LayoutParams(0, -1, 0.15f));
        linearLayout5.addView(linearLayout6);

        llFooterCancel = new LinearLayout(context);
        llFooterCancel.setOrientation(LinearLayout.VERTICAL);
        llFooterCancel.setWeightSum(1.0f);
        llFooterCancel.setLayoutParams(layoutParams2);
        llFooterCancel.setGravity(17);
        linearLayout5.addView(llFooterCancel);

        ImageView imageView = new ImageView(context);
        // The Done and Cancel icons share these params and take 0.8 of their cell's height.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, 0, 0.8f);
        imageView.setLayoutParams(layoutParams3);
        imageView.setImageResource(doneIconResId);
        llFooterDone.addView(imageView);

        ImageView imageView2 = new ImageView(context);
        imageView2.setLayoutParams(layoutParams3);
        imageView2.setImageResource(cancelIconResId);
        llFooterCancel.addView(imageView2);
        llFooterDone.setOnClickListener(this);
        llFooterCancel.setOnClickListener(this);
    }


    /**
     * Scales dp by the system display density, where 160 dpi is 1:1, and rounds to whole pixels.
     * At 480 dpi, 8 dp gives 8 * 3 = 24 px.
     */
    public static float convertDpToPixel(float f) {
        // The system Resources are used, so any density override on the dialog's own Context is
        // ignored.
        return (float) Math.round(f * (((float) Resources.getSystem().getDisplayMetrics().densityDpi) / 160.0f));
    }

    public void setOnDialogListener(OnDialogListener onDialogListener2) {
        onDialogListener = onDialogListener2;
    }

    @Override
    public void onClick(View view) {
        // Listeners are optional. A click with none set does nothing except copy the text into the
        // field.
        if (view == llFooterDone) {
            // This snapshot is taken only on Done, while getText reads the live field.
            text = etEditTextArtView.getText().toString();
            if (onDialogListener != null) {
                onDialogListener.onTextChanged(text);
            }
        } else if (view == llFooterCancel) {
            OnDialogListener onDialogListener2 = onDialogListener;
            if (onDialogListener2 != null) {
                onDialogListener2.onCancel();
            }
        }
    }

    public String getText() {
        return etEditTextArtView.getText().toString();
    }

    public void setText(String str) {
        etEditTextArtView.setText(str);
    }

    public interface OnDialogListener {
        void onCancel();

        void onTextChanged(String str);
    }
}
