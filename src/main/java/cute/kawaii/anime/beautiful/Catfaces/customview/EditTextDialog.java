/*
 * Builds a text-entry dialog entirely in code, with a coloured header showing a fixed heading, an
 * editable text field, and a footer holding a done icon and a cancel icon. The constructor
 * assembles the view tree and registers the dialog itself as the click listener of both footer
 * containers. onClick then turns a tap into a call on the registered OnDialogListener. onClick
 * does not dismiss the dialog, so closing it is left to whoever shows it.
 */
package cute.kawaii.anime.beautiful.Catfaces.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cute.kawaii.anime.beautiful.Catfaces.R;

public class EditTextDialog extends Dialog implements android.view.View.OnClickListener {

    private EditText etEditTextArtView;
    private OnDialogListener onDialogListener;
    LinearLayout llFooterCancel;
    LinearLayout llFooterDone;
    /**
     * Holds the field's contents as they were at the last Done tap; it is assigned nowhere else.
     */
    private String text;


    /**
     * Corner radius and border width are in dp and converted to pixels below. The font sizes go to
     * TextView.setTextSize, which reads them as sp.
     */
    public EditTextDialog(Context context, int backgroundColor, int strokeColor, int borderMeasureInDp, int cornerRadius, int doneIconResId, int cancelIconResId, int headTextColor, int editTextColor, int editTextBackgroundColor, int headFontSize, int editTextFontSize, Typeface headTypeface, Typeface editTextTypeface) {
        super(context);
        // Android requires this call before setContentView; calling it later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(convertDpToPixel(cornerRadius));
        background.setStroke((int) convertDpToPixel(borderMeasureInDp), strokeColor);
        LinearLayout root = new LinearLayout(context);
        root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        root.setBackground(background);
        setContentView(root);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // The three rows weigh 0.24 + 0.46 + 0.24 = 0.94, so 0.06 of the height stays empty below
        // the footer.
        column.setWeightSum(1.0f);
        column.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        root.addView(column);
        GradientDrawable headerBackground = new GradientDrawable();

        // The radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left. Only
        // the first four entries are rounded, so the header has rounded top corners and a square
        // bottom edge where it meets the body.
        float[] headerRadii = new float[8];

        headerRadii[4] = 0.0f;
        headerRadii[5] = 0.0f;
        headerRadii[6] = 0.0f;
        headerRadii[7] = 0.0f;

        headerRadii[0] = convertDpToPixel(cornerRadius);
        headerRadii[1] = convertDpToPixel(cornerRadius);
        headerRadii[2] = convertDpToPixel(cornerRadius);
        headerRadii[3] = convertDpToPixel(cornerRadius);
        headerBackground.setColor(strokeColor);
        headerBackground.setCornerRadii(headerRadii);
        headerBackground.setStroke((int) convertDpToPixel(borderMeasureInDp), strokeColor);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setWeightSum(1.0f);
        // With a height of 0, the 0.24 weight alone decides the header's share of the column.
        header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.24f));
        header.setBackground(headerBackground);
        header.setGravity(Gravity.CENTER);
        column.addView(header);

        TextView headText = new TextView(context);
        headText.setTextSize(headFontSize);
        headText.setGravity(Gravity.CENTER);
        headText.setTextColor(headTextColor);
        if (headTypeface != null) {
            headText.setTypeface(headTypeface);
        }
        headText.setText(context.getString(R.string.dlg_edit_text_head));
        header.addView(headText);

        LinearLayout body = new LinearLayout(context);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setWeightSum(1.0f);
        body.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.46f));
        column.addView(body);

        etEditTextArtView = new EditText(context);
        LinearLayout.LayoutParams editTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // These margins are raw pixels and do not pass through convertDpToPixel.
        editTextParams.setMargins(20, 10, 20, 10);
        etEditTextArtView.setLayoutParams(editTextParams);
        etEditTextArtView.setGravity(Gravity.CENTER);
        etEditTextArtView.setTextSize(editTextFontSize);
        etEditTextArtView.setTextColor(editTextColor);
        etEditTextArtView.setBackgroundColor(editTextBackgroundColor);

        if (editTextTypeface != null) {
            etEditTextArtView.setTypeface(editTextTypeface);
        }
        body.addView(etEditTextArtView);

        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setWeightSum(1.0f);
        footer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.24f));
        footer.setGravity(Gravity.CENTER);
        column.addView(footer);

        llFooterDone = new LinearLayout(context);
        llFooterDone.setOrientation(LinearLayout.VERTICAL);
        llFooterDone.setWeightSum(1.0f);
        // The done and cancel buttons share these params. Done 0.2, spacer 0.15 and cancel 0.2
        // make 0.55 of the 1.0 weight sum, so the remaining width is not handed out to the
        // buttons.
        LinearLayout.LayoutParams footerButtonParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.2f);
        llFooterDone.setLayoutParams(footerButtonParams);
        llFooterDone.setGravity(Gravity.CENTER);
        footer.addView(llFooterDone);

        LinearLayout footerSpacer = new LinearLayout(context);
        footerSpacer.setOrientation(LinearLayout.VERTICAL);
        footerSpacer.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.15f));
        footer.addView(footerSpacer);

        llFooterCancel = new LinearLayout(context);
        llFooterCancel.setOrientation(LinearLayout.VERTICAL);
        llFooterCancel.setWeightSum(1.0f);
        llFooterCancel.setLayoutParams(footerButtonParams);
        llFooterCancel.setGravity(Gravity.CENTER);
        footer.addView(llFooterCancel);

        ImageView doneIcon = new ImageView(context);
        // The icon gets 0.8 of its button's 1.0 weight sum in height.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.8f);
        doneIcon.setLayoutParams(iconParams);
        doneIcon.setImageResource(doneIconResId);
        llFooterDone.addView(doneIcon);

        ImageView cancelIcon = new ImageView(context);
        cancelIcon.setLayoutParams(iconParams);
        cancelIcon.setImageResource(cancelIconResId);
        llFooterCancel.addView(cancelIcon);
        llFooterDone.setOnClickListener(this);
        llFooterCancel.setOnClickListener(this);
    }


    /**
     * Scales by densityDpi / 160 using the system display metrics rather than the dialog's
     * context. For example, 8 dp at 480 dpi gives 8 × 3 = 24. The result is rounded but still
     * returned as a float, which is why the stroke calls cast it to int.
     */
    public static float convertDpToPixel(float dp) {
        return Math.round(dp * (Resources.getSystem().getDisplayMetrics().densityDpi / 160.0f));
    }

    public void setOnDialogListener(OnDialogListener onDialogListener) {
        this.onDialogListener = onDialogListener;
    }

    @Override
    public void onClick(View view) {
        // Matches the tapped view by identity against the two footer containers. A click from any
        // other view does nothing.
        if (view == llFooterDone) {
            // The text is stored even when no listener is set.
            text = etEditTextArtView.getText().toString();
            if (onDialogListener != null) {
                onDialogListener.onTextChanged(text);
            }
        } else if (view == llFooterCancel) {
            if (onDialogListener != null) {
                onDialogListener.onCancel();
            }
        }
    }

    /**
     * Reads the live field, so it can differ from the value saved on Done if the user edited the
     * text afterwards.
     */
    public String getText() {
        return etEditTextArtView.getText().toString();
    }

    public void setText(String str) {
        etEditTextArtView.setText(str);
    }

    /**
     * Callbacks for the two footer buttons. onTextChanged fires only on Done and receives the
     * field's text at that moment.
     */
    public interface OnDialogListener {
        void onCancel();

        void onTextChanged(String str);
    }
}
