/*
 * Exercises ShapeActivity end to end under Robolectric. Each test opens the screen on a generated
 * picture, taps its tabs, picks items from its lists, drags its sliders and answers its dialogs,
 * then checks titles, visibility, field values and sampled pixels. AsyncTasks are queued on a
 * paused executor, and settle() drains it together with the main looper, so every helper that
 * triggers work settles before returning. The field `a` holds the screen that open() built and
 * every helper reads from it, so open or openOn must run first in each test.
 */
package cute.kawaii.anime.beautiful.Catfaces.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.karumi.dexter.DexterActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.Arrays;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.TestPictures;
import cute.kawaii.anime.beautiful.Catfaces.customview.ClipArt;
import cute.kawaii.anime.beautiful.Catfaces.customview.TextArtView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ShapeActivityTest {

    /**
     * Shared by the helpers for the content resolver, cache directory, permissions and building
     * intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * AsyncTasks queue here instead of running at once; their results appear only when settle()
     * runs them.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private ShapeActivity a;

    @Before
    public void setUp() {
        // Must come before any screen is built so its tasks land on the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The loader is a process-wide singleton: let this test's screen configure it anew.
        if (ImageLoader.getInstance().isInited()) {
            // Destroying it leaves the loader uninitialised, so the next screen's own set-up is
            // not skipped.
            ImageLoader.getInstance().destroy();
        }
    }

    /** Starts the screen as MainActivity and RedirectActivity do, on a picture (left half colour, right half white). */
    private void open(String imageuri) {
        // Replaces `a`; setup() runs create, start and resume before the posted work is settled.
        a = Robolectric.buildActivity(ShapeActivity.class, new Intent(app, ShapeActivity.class).putExtra("imageuri", imageuri)).setup().get();
        settle();
    }

    private void openOn(String name, int color) throws IOException {
        // Pictures are 600×400 in the cache directory. Pixel checks such as (150, 200) fall in the
        // coloured half and (450, 200) in the white half.
        open(TestPictures.make(app.getCacheDir(), name, 600, 400, color).getAbsolutePath());
    }

    /** Runs posted work, layout passes and background tasks, and waits out the screen's one-second tap lock. */
    private void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Idle the main thread, then run every queued task. A finished task can post to the main
        // thread, which can queue more tasks, so the loop repeats until a pass runs none.
        do {
            main.idleFor(Duration.ofMillis(100));
        } while (background.runAll() > 0);
        // 1100 ms exceeds the one-second lock by 100 ms, so the next tap is accepted.
        main.idleFor(Duration.ofMillis(1100));
    }

    private void tap(int id) {
        a.findViewById(id).performClick();
        settle();
    }

    private void pick(int listId, int position) {
        AdapterView<?> list = a.findViewById(listId);
        // getChildAt counts only laid-out children, so position must be among the items on screen.
        list.performItemClick(list.getChildAt(position), position, 0);
        settle();
    }

    /** Drags the bar's thumb to the given progress with the finger, as a user does. */
    private void drag(int barId, int progress) {
        SeekBar bar = a.findViewById(barId);
        // Maps progress to the track between the paddings, using float division to avoid
        // truncation. For width 1000, paddings 50, max 100 and progress 30, x = 50 + 900 × 30 /
        // 100 = 320.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Down, move and up at the same point, vertically centred, 10 ms apart.
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
        // Confirms the touch produced exactly the wanted progress before the screen's reaction is
        // settled.
        assertEquals(progress, bar.getProgress());
        settle();
    }

    /** Picks hue swatch k in the open colour dialog, presses ok and returns the colour picked. */
    private int chooseColour(int k) {
        // Relies on the colour dialog being the most recent one shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ColorPickerView picker = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(k).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Read after ok is pressed and settled, so it is the colour the screen received.
        return picker.getSelectedColor();
    }

    /**
     * Depth-first search that checks a view before its children. It returns null when nothing
     * matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Bitmap snap(View view) {
        // ARGB_8888 keeps alpha, so the masked-out corners read as transparent. The view needs a
        // non-zero size, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap imageOf(View imageView) {
        // Throws ClassCastException when the view's drawable is not a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    /** The pixel at fractions of the bitmap's width and height. */
    private static int at(Bitmap bitmap, double fx, double fy) {
        // Truncates toward zero, so fx 0.25 on a width of 600 gives x 150. Fractions must stay
        // below 1 to remain inside the bitmap.
        return bitmap.getPixel((int) (bitmap.getWidth() * fx), (int) (bitmap.getHeight() * fy));
    }

    private static boolean near(int expected, int actual) {
        // Every channel, alpha included, must differ by less than 40. For example, #FFFF0000 and
        // #FFE62010 match, with differences 25, 32 and 16.
        return Math.abs(Color.alpha(expected) - Color.alpha(actual)) < 40 && Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    private static void assertNear(int expected, int actual) {
        assertTrue(String.format("expected #%08X, was #%08X", expected, actual), near(expected, actual));
    }

    private String title() {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    private boolean shown(int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensAContentUriAndSwitchesBetweenOriginalAndSquareRatio() throws Exception {
        final File file = TestPictures.make(app.getCacheDir(), "ratio.jpg", 600, 400, Color.RED);
        Uri uri = Uri.parse("content://cute.test.gallery/images/7");
        // The shadow resolver serves the file for this content URI. The IOException is wrapped
        // because the supplier cannot throw checked exceptions.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        open(uri.toString());
        View area = a.findViewById(R.id.resize_layout);
        assertEquals("Ratio", title());
        assertTrue(shown(R.id.layout_ratio));
        assertNear(Color.RED, at(imageOf(a.findViewById(R.id.iv_gestureView)), 0.25, 0.5));
        // 360 dp at xxhdpi is 1080 px, and the 3:2 picture gives 1080 × 400 / 600 = 720.
        assertEquals(1080, area.getWidth());
        assertEquals(720, area.getHeight());

        tap(R.id.ll_instagram);
        assertEquals(1080, area.getWidth());
        assertEquals(1080, area.getHeight());

        tap(R.id.ll_original);
        assertEquals(720, area.getHeight());
    }

    @Test
    public void aLayoutFromTheListCutsThePictureToItsShape() throws Exception {
        openOn("layout.jpg", Color.RED);
        View masked = a.findViewById(R.id.maskableFrameLayout);
        // The first shape (a circle) covers the left edge's middle; the star leaves it out.
        assertNear(Color.RED, at(snap(masked), 0.195, 0.5));
        // The top-left corner lies outside the shape, so it is fully transparent.
        assertEquals(0, Color.alpha(at(snap(masked), 0.01, 0.01)));

        tap(R.id.rl_layout);
        pick(R.id.hl_layout, 2);
        Bitmap star = snap(masked);
        // The same point that was red under the first shape is transparent under the star.
        assertEquals(0, Color.alpha(at(star, 0.195, 0.5)));
        assertNear(Color.RED, at(star, 0.4, 0.4));
        assertEquals(0, Color.alpha(at(star, 0.01, 0.01)));
    }

    @Test
    public void spaceShrinksTheMaskOnEverySideAndANewLayoutKeepsIt() throws Exception {
        openOn("space.jpg", Color.RED);
        View masked = a.findViewById(R.id.maskableFrameLayout);
        Bitmap before = snap(masked);
        assertNear(Color.RED, at(before, 0.15, 0.5));
        assertNear(Color.WHITE, at(before, 0.85, 0.5));

        tap(R.id.rl_space);
        drag(R.id.seek_space, 30);
        Bitmap spaced = snap(masked);
        // With space 30 both points that were inside the mask drop out, while the middle stays.
        assertEquals(0, Color.alpha(at(spaced, 0.15, 0.5)));
        assertEquals(0, Color.alpha(at(spaced, 0.85, 0.5)));
        assertNear(Color.RED, at(spaced, 0.4, 0.5));

        // The square shape reaches x = 0.15 without space; with the space kept it does not.
        tap(R.id.rl_layout);
        pick(R.id.hl_layout, 3);
        assertEquals(0, Color.alpha(at(snap(masked), 0.15, 0.5)));
        assertNear(Color.RED, at(snap(masked), 0.4, 0.5));
    }

    @Test
    public void backgroundTakesAPatternAColourAndAGalleryPictureBlurredBehind() throws Exception {
        openOn("background.jpg", Color.RED);
        View area = a.findViewById(R.id.resize_layout);
        tap(R.id.rl_background);
        pick(R.id.hl_background, 4);
        assertEquals("Background", title());
        // The pattern picked at position 4 fills the corner of the area around the masked photo.
        assertNear(Color.rgb(66, 165, 245), at(snap(area), 0.01, 0.01));

        tap(R.id.iv_bg_color);
        int colour = chooseColour(3);
        assertNear(colour, at(snap(area), 0.01, 0.01));
        // The chosen colour fills only the background, and the photo stays visible in the middle.
        assertNear(Color.RED, at(snap(area), 0.3, 0.5));

        tap(R.id.iv_bg_gallery);
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // The screen expects its pick request to return with code 45.
        assertEquals(45, request.requestCode);
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        final File gallery = TestPictures.make(app.getCacheDir(), "gallery.jpg", 300, 300, Color.BLUE);
        Uri uri = Uri.parse("content://cute.test.gallery/images/45");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(gallery);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // Delivers the picked URI as the data of an OK result, as a gallery would.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        settle();
        Bitmap blurred = imageOf(a.findViewById(R.id.iv_blur));
        // The blurred layer keeps the gallery picture's width of 300.
        assertEquals(300, blurred.getWidth());
        assertNear(Color.BLUE, blurred.getPixel(5, 150));
        // x 150 is the border between the blue left half and the white right half, so blurring
        // mixes them into neither colour.
        int edge = blurred.getPixel(150, 150);
        assertFalse(near(Color.BLUE, edge) || near(Color.WHITE, edge));
        // The cascade is built from the gallery picture too.
        tap(R.id.rl_cascade);
        // The first cascade layer is also 300 wide, showing that it was built from the gallery
        // picture.
        assertEquals(300, imageOf(((ViewGroup) a.findViewById(R.id.rl_cascade_layout)).getChildAt(0)).getWidth());
    }

    @Test
    public void blurStrengthFollowsTheSlider() throws Exception {
        openOn("blur.jpg", Color.RED);
        tap(R.id.rl_blur);
        assertEquals("Blur", title());
        // The blur slider starts at 30.
        assertEquals(30, ((SeekBar) a.findViewById(R.id.seek_blur)).getProgress());
        // 80 px right of the red half: still white at radius 30, reddened at radius 50.
        assertTrue(Color.green(imageOf(a.findViewById(R.id.iv_blur)).getPixel(380, 200)) >= 250);

        drag(R.id.seek_blur, 100);
        // Moving the slider to 100 stores 50 in the field.
        assertEquals(50, a.blurbitmapvalue);
        assertTrue(Color.green(imageOf(a.findViewById(R.id.iv_blur)).getPixel(380, 200)) <= 245);
    }

    private int[] cascadeMargins() {
        // Reads each layer's left margin in child order.
        ViewGroup layers = a.findViewById(R.id.rl_cascade_layout);
        int[] margins = new int[layers.getChildCount()];
        for (int i = 0; i < margins.length; i++) {
            margins[i] = ((RelativeLayout.LayoutParams) layers.getChildAt(i).getLayoutParams()).leftMargin;
        }
        return margins;
    }

    @Test
    public void cascadeShowsItsTitleAndBuildsLayersByCountAndBlur() throws Exception {
        openOn("cascade.jpg", Color.RED);
        tap(R.id.rl_cascade);
        assertEquals("Cascade", title());
        assertTrue(shown(R.id.rl_cascade_layout));
        // Five layers start at 30 and step by 40.
        assertEquals("[30, 70, 110, 150, 190]", Arrays.toString(cascadeMargins()));

        drag(R.id.seek_cascade, 2);
        // At progress 2 there are three layers, starting at 40 and stepping by 60, and the label
        // reads 3.
        assertEquals("[40, 100, 160]", Arrays.toString(cascadeMargins()));
        assertEquals("3", ((TextView) a.findViewById(R.id.tv_cascade_count)).getText().toString());

        Bitmap old = imageOf(((ViewGroup) a.findViewById(R.id.rl_cascade_layout)).getChildAt(0));
        drag(R.id.seek_cascade_blur, 100);
        assertEquals(50, a.blurbitmapvalue);
        // The label shows the raw slider value while the field holds half of it.
        assertEquals("100", ((TextView) a.findViewById(R.id.tv_cascade_blur)).getText().toString());
        assertEquals(3, cascadeMargins().length);
        // Blurring rebuilds the layers with a new bitmap but keeps their count.
        assertNotSame(old, imageOf(((ViewGroup) a.findViewById(R.id.rl_cascade_layout)).getChildAt(0)));
    }

    @Test
    public void frameIsDiscardedByCloseAndKeptByDone() throws Exception {
        openOn("frame.jpg", Color.RED);
        // Kept so that identity checks can show whether the picture was replaced.
        Bitmap original = a.changedimage;
        int frameBlue = Color.rgb(66, 165, 245);
        tap(R.id.rl_frame);
        // The strip offers every frame, the last one too.
        assertEquals(a.getAssets().list("frames").length, ((AdapterView<?>) a.findViewById(R.id.hl_frame)).getAdapter().getCount());
        pick(R.id.hl_frame, 1);
        assertTrue(shown(R.id.rl_framelayout));
        assertTrue(shown(R.id.iv_close));
        Bitmap preview = imageOf(a.findViewById(R.id.iv_set_frame));
        // Frame colour at the corner and the red photo inside, showing the preview composes the
        // two.
        assertNear(frameBlue, preview.getPixel(2, 2));
        assertNear(Color.RED, preview.getPixel(150, 200));

        tap(R.id.iv_close);
        assertFalse(shown(R.id.rl_framelayout));
        // Close leaves the very same bitmap in place, with no copy.
        assertSame(original, a.changedimage);
        assertSame(original, imageOf(a.findViewById(R.id.iv_gestureView)));

        tap(R.id.rl_frame);
        pick(R.id.hl_frame, 1);
        tap(R.id.iv_done);
        Bitmap kept = imageOf(a.findViewById(R.id.iv_gestureView));
        // After done, the framed picture becomes both the shown image and `changedimage`, and the
        // screen returns to its top level.
        assertNear(frameBlue, kept.getPixel(2, 2));
        assertSame(kept, a.changedimage);
        assertEquals("Shape", title());
        assertTrue(shown(R.id.iv_back));
    }

    @Test
    public void fxLooksUpThroughTheRendererAndDoneKeepsTheResult() throws Exception {
        openOn("fx.jpg", Color.RED);
        tap(R.id.rl_fx);
        assertEquals("Fx", title());
        pick(R.id.hl_fx, 1);
        assertTrue(a.mLookupFilter != null);
        View renderer = a.findViewById(R.id.iv_gpuimage);
        Bitmap preview = imageOf(a.findViewById(R.id.iv_set_frame));
        // The preview matches the renderer view's width, not the picture's width of 600.
        assertEquals(renderer.getWidth(), preview.getWidth());
        assertNear(Color.RED, at(preview, 0.25, 0.5));

        tap(R.id.iv_done);
        assertSame(preview, imageOf(a.findViewById(R.id.iv_gestureView)));
    }

    @Test
    public void anAdjustToolRendersOnItsSliderAndDoneKeepsTheResult() throws Exception {
        openOn("adjust.jpg", Color.RED);
        tap(R.id.rl_filter);
        pick(R.id.hl_filters, 1);
        assertTrue(shown(R.id.ll_filterseek_layout));
        // An adjust tool opens with its slider in the middle, at 50.
        assertEquals(50, ((SeekBar) a.findViewById(R.id.seek_filter)).getProgress());

        drag(R.id.seek_filter, 100);
        // 100 on the slider maps to 80, the top of the brightness span.
        assertEquals(80, a.brightValue);
        Bitmap preview = imageOf(a.findViewById(R.id.iv_set_frame));
        assertNotSame(a.changedimage, preview);
        // Unlike fx, this preview keeps the picture's own width.
        assertEquals(600, preview.getWidth());
        assertNear(Color.RED, preview.getPixel(150, 200));

        tap(R.id.iv_done);
        assertSame(preview, imageOf(a.findViewById(R.id.iv_gestureView)));
        assertSame(preview, a.changedimage);
    }

    @Test
    public void filterSlidersMapToTheirValuesAndReset() throws Exception {
        openOn("mapping.jpg", Color.RED);
        Bitmap original = a.changedimage;
        tap(R.id.rl_filter);
        // Tools 1 to 5, in order brightness, warmth, contrast, sharpness and blur, are each
        // dragged to 25.
        for (int tool = 1; tool <= 5; tool++) {
            pick(R.id.hl_filters, tool);
            drag(R.id.seek_filter, 25);
        }
        // Brightness and contrast span 20..80; warmth, sharpness and blur take the slider as it is.
        assertEquals(35, a.brightValue);
        assertEquals(25, a.warmthValue);
        assertEquals(35, a.contrastValue);
        assertEquals(25, a.sharpValue);
        assertEquals(25, a.blurValue);
        pick(R.id.hl_filters, 3);
        // Reselecting a tool puts its slider back at the value stored for it.
        assertEquals(25, ((SeekBar) a.findViewById(R.id.seek_filter)).getProgress());

        tap(R.id.ll_resetfilter);
        // Reset returns brightness and contrast to 50 and blur to 0, and hides the slider.
        assertEquals(50, a.brightValue);
        assertEquals(50, a.contrastValue);
        assertEquals(0, a.blurValue);
        assertFalse(shown(R.id.ll_filterseek_layout));
        pick(R.id.hl_filters, 1);
        assertEquals(50, ((SeekBar) a.findViewById(R.id.seek_filter)).getProgress());
        // Done after Reset keeps the picture as it was.
        tap(R.id.iv_done);
        assertSame(original, a.changedimage);
    }

    @Test
    public void lightAndTextureBlendOverThePictureAndDoneKeepsThem() throws Exception {
        openOn("texture.jpg", Color.RED);
        tap(R.id.rl_texture);
        pick(R.id.hl_texture_menu, 0);
        assertTrue(shown(R.id.hl_light));
        pick(R.id.hl_light, 1);
        assertTrue(shown(R.id.rl_framelayout));
        // Sampled in the red half of the picture.
        int lit = imageOf(a.findViewById(R.id.iv_set_frame)).getPixel(150, 200);
        // Red under the purple light at 100/255: a blue tint, the red kept.
        assertTrue(Color.blue(lit) > 20 && Color.red(lit) > 200);

        pick(R.id.hl_texture_menu, 1);
        assertTrue(shown(R.id.hl_texture));
        // Switching to the texture menu hides the light list.
        assertFalse(shown(R.id.hl_light));
        pick(R.id.hl_texture, 1);
        Bitmap both = imageOf(a.findViewById(R.id.iv_set_frame));
        // The light's pick does not stop the texture at the same place in its own list.
        assertTrue(both.getPixel(150, 200) != lit);

        tap(R.id.iv_done);
        assertSame(both, imageOf(a.findViewById(R.id.iv_gestureView)));
    }

    @Test
    public void aStickerCategoryListsItsStickersAndATapAddsOne() throws Exception {
        openOn("sticker.jpg", Color.BLUE);
        tap(R.id.rl_stickers);
        assertEquals("Stickers", title());
        pick(R.id.hl_sticker_category, 0);
        assertTrue(shown(R.id.hl_stickers));
        // The first category holds four stickers.
        assertEquals(4, ((AdapterView<?>) a.findViewById(R.id.hl_stickers)).getAdapter().getCount());

        pick(R.id.hl_stickers, 0);
        ViewGroup layer = a.findViewById(R.id.rl_add_sticker);
        // A tap adds exactly one ClipArt child to the sticker layer.
        assertEquals(1, layer.getChildCount());
        ClipArt clipArt = (ClipArt) layer.getChildAt(0);
        assertNear(Color.rgb(239, 83, 80), at(snap(clipArt), 0.5, 0.5));
    }

    @Test
    public void textIsAddedInAFontThenColouredAlignedFadedAndEditedByDoubleTap() throws Exception {
        openOn("text.jpg", Color.BLUE);
        tap(R.id.rl_text);
        tap(R.id.ll_textcolor);
        // The toast carries a custom view, so its text is read from the TextView inside it.
        // Colouring before any text is added only shows this toast.
        assertEquals("Text not Selected", find(ShadowToast.getLatestToast().getView(), TextView.class).getText().toString());
        tap(R.id.ll_addtext);
        assertTrue(shown(R.id.hl_font));
        pick(R.id.hl_font, 1);
        // The font pick adds a TextArtView with default text as the first child of the layer.
        TextArtView sticker = (TextArtView) ((ViewGroup) a.findViewById(R.id.rl_add_sticker)).getChildAt(0);
        TextView text = find(sticker, TextView.class);
        assertEquals("Text", text.getText().toString());
        assertNotSame(Typeface.DEFAULT, text.getTypeface());

        tap(R.id.ll_textcolor);
        int colour = chooseColour(4);
        assertEquals(colour, text.getCurrentTextColor());
        tap(R.id.ll_textbgcolor);
        int background = chooseColour(0);
        assertEquals(background, ((ColorDrawable) text.getBackground()).getColor());
        tap(R.id.ll_textalignment);
        assertTrue(shown(R.id.ll_alignment_layout));
        tap(R.id.ll_alignleft);
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, text.getGravity());
        drag(R.id.seek_alphatext, 80);
        // Slider 80 gives text alpha 100, and slider 0 gives background alpha 20.
        assertEquals(100, Color.alpha(text.getCurrentTextColor()));
        drag(R.id.seek_alphabg, 0);
        assertEquals(20, Color.alpha(((ColorDrawable) text.getBackground()).getColor()));

        // Two taps 150 ms apart. The up time is down + action × 50, and ACTION_DOWN is 0 and
        // ACTION_UP is 1, so each up comes 50 ms after its down. The double tap opens the edit
        // dialog.
        long start = SystemClock.uptimeMillis();
        for (long down : new long[]{start, start + 150}) {
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                MotionEvent e = MotionEvent.obtain(down, down + action * 50, action, sticker.getWidth() / 2f, sticker.getHeight() / 2f, 0);
                sticker.dispatchTouchEvent(e);
                e.recycle();
            }
        }
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Meow");
        // Finds the Done button by listener, since its id is not used here.
        clickable(dialog.getWindow().getDecorView()).performClick();
        assertEquals("Meow", text.getText().toString());
    }

    /** The first view with a click listener: the dialog's Done, which comes before Cancel. */
    private static View clickable(View view) {
        // Depth-first, checking a view before its children. It returns null when no view has a
        // click listener.
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void saveConfirmsAsksForStorageWritesTheEditedPictureAndOpensShare() throws Exception {
        openOn("save.jpg", Color.RED);
        tap(R.id.rl_background);
        tap(R.id.iv_bg_color);
        int background = chooseColour(5);

        // Done first asks for confirmation before saving.
        tap(R.id.iv_done);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.save_message), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Dexter starts its own activity to request permissions. The test builds it from that
        // intent and plays the system's part.
        Intent dexter = shadowOf(a).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        // Storage was refused once before: the system asks for a reason before asking again.
        for (String permission : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            // Set before building the activity, so the rationale state is in place when it asks.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        DexterActivity system = Robolectric.buildActivity(DexterActivity.class, dexter).setup().get();
        settle();
        String[] asked = shadowOf(system).getLastRequestedPermission().requestedPermissions;
        // Grants in the shadow and then delivers the result, so both the check and the callback
        // agree.
        shadowOf(app).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        system.onRequestPermissionsResult(shadowOf(system).getLastRequestedPermission().requestCode, asked, granted);
        settle();

        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The saved path arrives in the "picture_path" extra; the file is in a folder named "Photo
        // Editor".
        File saved = new File(share.getStringExtra("picture_path"));
        assertEquals("Photo Editor", saved.getParentFile().getName());
        Bitmap picture = TestPictures.read(saved);
        // The picture is saved at the area's width, not the source picture's width of 600.
        assertEquals(a.findViewById(R.id.resize_layout).getWidth(), picture.getWidth());
        // The circle cuts the picture: the background shows at the corner, the photo inside.
        assertNear(background, at(picture, 0.02, 0.02));
        // Red and white halves at 0.3 and 0.7 show the photo inside the cut.
        assertNear(Color.RED, at(picture, 0.3, 0.5));
        assertNear(Color.WHITE, at(picture, 0.7, 0.5));
    }

    @Test
    public void backClosesTheSubPanelThenTheMenuThenAsksBeforeDiscarding() throws Exception {
        openOn("back.jpg", Color.RED);
        tap(R.id.rl_stickers);
        pick(R.id.hl_sticker_category, 0);
        tap(R.id.iv_back);
        // Back from a sticker list returns to the categories. A second back closes the menu and
        // shows the top-level title.
        assertFalse(shown(R.id.hl_stickers));
        assertTrue(shown(R.id.layout_stickers));

        tap(R.id.iv_back);
        assertFalse(shown(R.id.layout_stickers));
        assertEquals("Shape", title());
        // A tab closed by tapping it again leaves Back at the top level too.
        tap(R.id.rl_stickers);
        tap(R.id.rl_stickers);

        a.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.discardchanges), shadowOf(ask).getMessage().toString());
        // Cancel keeps the screen open; the positive button below lets it finish.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPictureThatCannotBeReadClosesTheScreen() throws Exception {
        File file = new File(app.getCacheDir(), "notapicture.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a picture".getBytes());
        }
        open(file.getAbsolutePath());
        assertTrue(a.isFinishing());
        assertEquals("Unsupported Image Format!", ShadowToast.getTextOfLatestToast());
        // The screen closes on the bad picture before any dialog is shown.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
