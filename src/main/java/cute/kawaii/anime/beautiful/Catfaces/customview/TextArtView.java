/*
 * Shows a sticker's text in a TextView that the StickerView base holds, and keeps the text, font,
 * colours and size in a TextArtEntity so the sticker can be rebuilt from it. Each setter writes
 * its value into the entity and then reapplies it to the label. applyColors joins the stored
 * colours with two separate alpha values, and applyScale ties the text size to the base's scale. A
 * double tap opens an EditTextDialog, and its confirmed text replaces both the entity's text and
 * the label's.
 */
package cute.kawaii.anime.beautiful.Catfaces.customview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.utils.JSONResponse;
import cute.kawaii.anime.beautiful.Catfaces.utils.Utils;

/**
 * A text sticker: the box wraps the text, and scaling changes the text size. A double tap edits
 * the text in an EditTextDialog.
 */
public class TextArtView extends StickerView {

    /**
     * The private constructor creates this label before super runs, so the same instance goes to
     * the base sticker and is also kept here for later changes.
     */
    private final TextView textView;
    /**
     * Starts from the defaults "Text", white, a clear background and 32 sp. setTextArtEntity
     * replaces this object, so later setters write into the caller's entity.
     */
    private JSONResponse.TextArtEntity entity = new JSONResponse.TextArtEntity();
    /**
     * Kept apart from the entity's colours: applyColors overwrites each colour's alpha byte with
     * these values when it applies them.
     */
    private int textAlpha = 255, backgroundAlpha = 255;

    public TextArtView(Activity activity, Utils utils) {
        this(activity, utils, new TextView(activity));
    }

    private TextArtView(Activity activity, Utils utils, TextView textView) {
        super(activity, utils, textView);
        this.textView = textView;
        float density = getResources().getDisplayMetrics().density;
        // Converts 8 dp across and 4 dp down into pixels; at density 3 that is 24 and 12 px.
        textView.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
        textView.setGravity(Gravity.CENTER);
        // A soft dark shadow keeps light text readable on light pictures.
        textView.setShadowLayer(3 * density, 0, 0, 0x99000000);
    }

    public void setTextArtEntity(JSONResponse.TextArtEntity textArtEntity) {
        entity = textArtEntity;
        textView.setText(entity.text);
        // A null font name keeps whatever typeface the label already has.
        if (entity.fontFileName != null) {
            setFontFromAssets(entity.fontFileName);
        }
        applyColors();
        // Reapplies the size at the sticker's current scale, so the new entity's textSize takes
        // effect at once.
        applyScale(getScale());
    }

    public void setFontFromAssets(String fontFileName) {
        entity.fontFileName = fontFileName;
        textView.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                getContext().getString(R.string.fontfilepath) + "/" + fontFileName));
    }

    public void setTextColor(int color) {
        entity.textColor = color;
        applyColors();
    }

    public void setTextBackground(int color) {
        entity.backgroundColor = color;
        applyColors();
    }

    /**
     * Colours the text box, not the whole sticker.
     */
    @Override
    public void setBackgroundColor(int color) {
        // Going through setTextBackground stores the colour in the entity, and the box keeps its
        // separate background alpha.
        setTextBackground(color);
    }

    public void setTextGrevity(int gravity) {
        textView.setGravity(gravity);
    }

    public void setTextAlpha(int alpha) {
        // Only the top is capped: 300 becomes 255, and smaller values pass unchanged.
        textAlpha = Math.min(alpha, 255);
        applyColors();
    }

    public void setBackgroundAlpha(int alpha) {
        backgroundAlpha = Math.min(alpha, 255);
        applyColors();
    }

    private void applyColors() {
        // The text always takes textAlpha. A background equal to Color.TRANSPARENT stays clear
        // even after setBackgroundAlpha.
        textView.setTextColor(withAlpha(entity.textColor, textAlpha));
        // No background colour chosen yet: the box stays clear whatever the alpha.
        textView.setBackgroundColor(entity.backgroundColor == Color.TRANSPARENT
                ? Color.TRANSPARENT : withAlpha(entity.backgroundColor, backgroundAlpha));
    }

    private static int withAlpha(int color, int alpha) {
        // Keeps the low 24 colour bits and puts alpha in the top byte: withAlpha(0xFFFF0000, 128)
        // gives 0x80FF0000.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    @Override
    protected void applyScale(float scale) {
        // textSize is in sp at scale 1, so the default 32 sp at scale 1.5 becomes 48 sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, entity.textSize * scale);
    }

    @Override
    protected void onDoubleTapped() {
        final EditTextDialog dialog = new EditTextDialog(getContext(), Color.WHITE, 0xFF4DB6AC, 2, 8,
                android.R.drawable.checkbox_on_background, android.R.drawable.ic_menu_close_clear_cancel,
                Color.WHITE, Color.BLACK, 0xFFEEEEEE, 20, 18, null, textView.getTypeface());
        dialog.setText(textView.getText().toString());
        dialog.setOnDialogListener(new EditTextDialog.OnDialogListener() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onTextChanged(String text) {
                // The entity and the label both take the new text, so anything that reads the
                // entity later sees the edit; cancel leaves both unchanged.
                entity.text = text;
                textView.setText(text);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onClose() {
        removeFromParent();
    }
}
