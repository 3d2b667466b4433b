/*
 * A StickerView whose content is an ImageView. It has a base size at scale 1 and applyScale
 * multiplies that size out into layout params. The base width comes from the edit area, and the
 * base height starts equal to it, then follows the bitmap's aspect once a picture is loaded. Taps
 * and the close handle go to the listener. Without a listener, closing removes the sticker from
 * its parent.
 */
package cute.kawaii.anime.beautiful.Catfaces.customview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.view.View;

import cute.kawaii.anime.beautiful.Catfaces.utils.JSONResponse;
import cute.kawaii.anime.beautiful.Catfaces.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * A picture sticker. Its starting width is a third of the edited picture's shorter side (150 dp
 * without Utils); the height follows the picture's aspect.
 */
public class ClipArt extends StickerView {

    private final ImageView image;
    private ClipArtListner clipArtListner;
    /**
     * The content size at scale 1.
     */
    private int baseWidth, baseHeight;

    public ClipArt(Activity activity, Utils utils) {
        // The ImageView is made here and passed through the private constructor, so the same view
        // is handed to super and kept in the image field.
        this(activity, utils, new ImageView(activity));
    }

    private ClipArt(Activity activity, Utils utils, ImageView image) {
        super(activity, utils, image);
        this.image = image;
        // For example, a 900x600 edit area gives a base width of 200.
        int[] area = utils != null ? utils.getEditAreaSize() : null;
        baseWidth = area != null ? Math.min(area[0], area[1]) / 3 : 0;
        // When there is no Utils, no area, or a zero size, the fallback is 150 dp, which is 300 px
        // at density 2.
        if (baseWidth <= 0) {
            baseWidth = (int) (150 * getResources().getDisplayMetrics().density);
        }
        // The sticker stays square until a picture is set.
        baseHeight = baseWidth;
        applyScale(1f);
    }

    /**
     * Shows the picture of an "assets://folder/file" uri.
     */
    public void setClipArtEntity(JSONResponse.ClipArtEntity entity) {
        Bitmap bitmap = null;
        try {
            InputStream in = getContext().getAssets().open(entity.uri.replaceFirst("^assets://", ""));
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            // On a failed open or read, bitmap stays null and the sticker is left unchanged.
            e.printStackTrace();
        }
        if (bitmap != null) {
            // Integer arithmetic. A base width of 200 with a 400x300 bitmap gives a base height of
            // 150.
            baseHeight = baseWidth * bitmap.getHeight() / bitmap.getWidth();
            image.setImageBitmap(bitmap);
            // Reapplies the current scale, so a sticker that was already resized keeps its scale
            // with the new aspect.
            applyScale(getScale());
        }
    }

    public void setOnClipArtListner(ClipArtListner listner) {
        clipArtListner = listner;
    }

    @Override
    protected void applyScale(float scale) {
        // Sizes are truncated to whole pixels, so 200 at scale 0.3 gives 60.
        image.setLayoutParams(new FrameLayout.LayoutParams((int) (baseWidth * scale), (int) (baseHeight * scale)));
    }

    @Override
    protected void onSingleTap() {
        // The listener hears first. super.onSingleTap then performs the click and shows the
        // controls again.
        if (clipArtListner != null) {
            clipArtListner.onSingleTaped(this);
        }
        super.onSingleTap();
    }

    @Override
    protected void onDoubleTapped() {
        // With no listener, a double tap does nothing.
        if (clipArtListner != null) {
            clipArtListner.onDoubleTapped(this);
        }
    }

    @Override
    protected void onClose() {
        // With a listener, removal is up to the listener. Only without one does the sticker remove
        // itself.
        if (clipArtListner != null) {
            clipArtListner.onClosed(this);
        } else {
            removeFromParent();
        }
    }

    public interface ClipArtListner {
        void onEditClicked(String text, View view);

        void onSingleTaped(View view);

        void onDoubleTapped(View view);

        void onClosed(View view);
    }
}
