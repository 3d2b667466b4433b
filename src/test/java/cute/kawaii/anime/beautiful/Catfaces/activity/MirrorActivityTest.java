/*
 * Drives the mirror screen under Robolectric with native graphics, then checks drawn pixels,
 * holder layouts, view rotations and the screen's stored values after taps, list picks, slider
 * drags and dialog buttons. Each test starts with open, which builds the screen from an intent
 * carrying the picture path or URI. The tap, pick and slide helpers each end by advancing the main
 * looper 1.1 s, so posted work and AsyncTask results land before the next assertion. The draw and
 * colours helpers turn a view into a row of red or white letters for compact pixel checks. The
 * save helper walks Done, the confirmation dialog and the storage-permission screen, and returns
 * whatever the screen starts next.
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
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.karumi.dexter.DexterActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.TestPictures;
import cute.kawaii.anime.beautiful.Catfaces.customview.ClipArt;
import cute.kawaii.anime.beautiful.Catfaces.customview.TextArtView;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageLookupFilter;
import cute.kawaii.anime.beautiful.Catfaces.json.Mirror2DResp;

/** The mirror screen, opened on a 400x300 picture whose left half is red and right half white. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MirrorActivityTest {

    /**
     * Rewritten before every test in the app cache directory; open receives its absolute path, or
     * a content URI made from its bytes.
     */
    private File picture;
    /**
     * Set only by open, so v, tap, pick and the other helpers throw a NullPointerException until a
     * test has opened the screen; a second open replaces it.
     */
    private MirrorActivity a;

    @Before
    public void setUp() throws Exception {
        // AsyncTasks run their background part at once; their results still go through the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The 400x300 size matters below: single-copy checks read x 100, 150 and 300 and rows up
        // to 297 of the shown bitmap.
        picture = TestPictures.make(RuntimeEnvironment.getApplication().getCacheDir(), "mirror.jpg", 400, 300, Color.RED);
    }

    @After
    public void tearDown() {
        // As in a new process, the next screen sets the image loader up with its own application.
        ImageLoader.getInstance().destroy();
    }

    private void open(String imageuri) {
        // The screen reads the picture location from the "imageuri" extra; both a plain file path
        // and a content URI string are passed through it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MirrorActivity.class).putExtra("imageuri", imageuri);
        a = Robolectric.buildActivity(MirrorActivity.class, intent).setup().get();
        // Without this wait, the first tap of a test would still fall inside the screen's
        // one-second guard.
        later();
    }

    /** Lets the screen's 1 s tap guard pass and draws a frame. */
    private static void later() {
        // Moves the paused main looper's clock 1100 ms forward and runs everything due by then,
        // delayed posts included; the 100 ms margin clears the 1000 ms guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private <T extends View> T v(int id) {
        // The return type is inferred at the call site, so asking for the wrong view type fails
        // with a ClassCastException there, not here.
        return a.findViewById(id);
    }

    private void tap(int id) {
        v(id).performClick();
        later();
    }

    private void pick(int listId, int position) {
        AdapterView<?> list = v(listId);
        // Passes no item view and uses the position as the row id, so this works only while the
        // screen's item listeners read the position and not the view.
        list.performItemClick(null, position, position);
        later();
    }

    private static Bitmap draw(View view) {
        // Renders at the laid-out size; at w360dp and xxhdpi the screen is 360 x 3 = 1080 px wide,
        // which is why pixel checks go up to x 1000.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static boolean red(int p) {
        // Loose thresholds let JPEG-decoded and blended pixels still count as red or white.
        return Color.red(p) > 200 && Color.green(p) < 60 && Color.blue(p) < 60;
    }

    private static boolean white(int p) {
        return Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) > 200;
    }

    /** Red or white ('r', 'w', '?') at the given x positions along row y. */
    private static String colours(Bitmap b, int y, int... xs) {
        StringBuilder s = new StringBuilder();
        for (int x : xs) {
            // getPixel throws if x or y is outside the bitmap. For example, a 1080-wide
            // side-by-side mirror read at 100, 400, 700 and 1000 gives "rwwr": the left copy is
            // red then white, and its flipped twin is white then red.
            int p = b.getPixel(x, y);
            s.append(red(p) ? 'r' : white(p) ? 'w' : '?');
        }
        return s.toString();
    }

    /** A drag across the slider as the user makes it, ending at the given fraction of its width. */
    private void slide(float fraction) {
        View seek = v(R.id.seek_filter);
        // Every event lands at the same point at mid-height, so the thumb jumps straight there: 1f
        // reaches the right end and 0f the left.
        float x = seek.getWidth() * fraction, y = seek.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // All three events share one timestamp and use meta state 0.
            MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
            seek.dispatchTouchEvent(e);
            // Returns the event to the pool once it has been dispatched.
            e.recycle();
        }
        later();
    }

    private AlertDialog dialog() {
        // Gives the most recently created dialog even after it has been dismissed, so tests check
        // isShowing rather than null.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void opensAFilePathAndAContentUriMirroredSideBySide() throws Exception {
        open(picture.getAbsolutePath());
        // Row 540 is mid-height of the 1080 px box, and the letters are the side-by-side pattern
        // traced in colours.
        assertEquals("rwwr", colours(draw(v(R.id.resize_layout)), 540, 100, 400, 700, 1000));
        assertEquals("Mirror", ((TextView) v(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, v(R.id.layout_mirror).getVisibility());

        // A gallery picture, as the picker hands it back.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The row is inserted first, then the JPEG bytes are written to it, so the second open
        // must read the picture through the content resolver.
        Uri content = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(content)) {
            out.write(Files.readAllBytes(picture.toPath()));
        }
        // Opens a new screen on the URI; the file-path screen opened before is not finished here.
        open(content.toString());
        assertEquals("rwwr", colours(draw(v(R.id.resize_layout)), 540, 100, 400, 700, 1000));
    }

    @Test
    public void mirrorListGivesStackedAndFourWayMirrors() {
        open(picture.getAbsolutePath());
        pick(R.id.hl_mirror, 7);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) v(R.id.layHolder2)).getOrientation());
        Bitmap stacked = draw(v(R.id.resize_layout));
        // Rows 200 and 900 fall in the top and bottom copies. Both read white then red across, so
        // the two copies differ only by an up-down flip.
        assertEquals("wwrr", colours(stacked, 200, 100, 400, 700, 1000));
        assertEquals("wwrr", colours(stacked, 900, 100, 400, 700, 1000));

        pick(R.id.hl_mirror, 2);
        assertEquals(View.GONE, v(R.id.layHolder2).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.layHolder4).getVisibility());
        Bitmap four = draw(v(R.id.resize_layout));
        // Four copies: each row shows the side-by-side pattern, and the top and bottom pairs
        // match.
        assertEquals("rwwr", colours(four, 200, 100, 400, 700, 1000));
        assertEquals("rwwr", colours(four, 900, 100, 400, 700, 1000));
    }

    @Test
    public void everyListedModeIsATrueMirrorInItsLayout() {
        open(picture.getAbsolutePath());
        Set<Integer> kinds = new HashSet<>();
        int count = ((AdapterView<?>) v(R.id.hl_mirror)).getCount();
        // The list shows eight entries, and position i is matched to mirrors entry i.
        assertEquals(8, count);
        for (int i = 0; i < count; i++) {
            pick(R.id.hl_mirror, i);
            // Orientations of 2 and above fold into 2, so the set ends as {0, 1, 2} only if the
            // list has at least one side-by-side, one stacked and one four-copy entry.
            kinds.add(Math.min(a.mirror2dResp.mirrors.get(i).orientation, 2));
            checkMode(a.mirror2dResp.mirrors.get(i));
        }
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), kinds);

        tap(R.id.rl_shape);
        int shapes = ((AdapterView<?>) v(R.id.hl_shape)).getCount();
        // Twenty-one shapes, each tied to a mirror entry by the mapping below.
        assertEquals(21, shapes);
        for (int i = 0; i < shapes; i++) {
            pick(R.id.hl_shape, i);
            // Shapes 0 to 15 alternate entries 0 and 1 (shape 7 gives entry 1), shapes 16 to 19
            // give entries 20 to 23 (shape 17 gives 21), and shape 20 gives entry 20, so the
            // lookup reaches entry 23.
            checkMode(a.mirror2dResp.mirrors.get(i <= 15 ? i % 2 : i <= 19 ? i + 4 : i));
        }
    }

    /** The shown holder and turns are the entry's, and neighbours differ by one flip across their edge. */
    private void checkMode(Mirror2DResp.Mirror m) {
        // Orientations 0 and 1 use the two-view holder; every other orientation uses the four-view
        // holder.
        int[] ids = m.orientation <= 1
                ? new int[]{R.id.mainimageview21, R.id.mainimageview22}
                : new int[]{R.id.mainimageview41, R.id.mainimageview42, R.id.mainimageview43, R.id.mainimageview44};
        for (int k = 0; k < ids.length; k++) {
            // A delta of 0 means each view's x and y rotation must equal the entry's values
            // exactly.
            assertEquals(m.images.get(k).x, v(ids[k]).getRotationX(), 0);
            assertEquals(m.images.get(k).y, v(ids[k]).getRotationY(), 0);
        }
        if (m.orientation <= 1) {
            assertEquals(View.VISIBLE, v(R.id.layHolder2).getVisibility());
            assertEquals(View.GONE, v(R.id.layHolder4).getVisibility());
            assertEquals(m.orientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL,
                    ((LinearLayout) v(R.id.layHolder2)).getOrientation());
            // Orientation 0 lays the two views side by side, and orientation 1 stacks them.
            assertFlip(m, 0, 1, m.orientation == 0);
        } else {
            assertEquals(View.GONE, v(R.id.layHolder2).getVisibility());
            assertEquals(View.VISIBLE, v(R.id.layHolder4).getVisibility());
            // Orientation 2 is a 2x2 grid whose first row holds views 41 and 42. Any higher
            // orientation is one column of four, where each view differs from the next by an
            // up-down flip.
            boolean grid = m.orientation == 2;
            assertEquals(grid ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL,
                    ((LinearLayout) v(R.id.layHolder41)).getOrientation());
            if (grid) {
                // In the grid, 0-1 and 2-3 are row neighbours, while 0-2 and 1-3 are column
                // neighbours.
                assertFlip(m, 0, 1, true);
                assertFlip(m, 2, 3, true);
                assertFlip(m, 0, 2, false);
                assertFlip(m, 1, 3, false);
            } else {
                assertFlip(m, 0, 1, false);
                assertFlip(m, 1, 2, false);
                assertFlip(m, 2, 3, false);
            }
        }
    }

    /** Side by side: turned about y only; one above the other: turned about x only. */
    private static void assertFlip(Mirror2DResp.Mirror m, int one, int two, boolean sideBySide) {
        // Example: rotations (0, 180) and (0, 0) give dx 0 and dy 180, which passes as side by
        // side. A gap of 360 fails, since the differences are compared exactly.
        float dx = Math.abs(m.images.get(one).x - m.images.get(two).x);
        float dy = Math.abs(m.images.get(one).y - m.images.get(two).y);
        assertEquals(sideBySide ? 0 : 180, dx, 0);
        assertEquals(sideBySide ? 180 : 0, dy, 0);
    }

    @Test
    public void mirrorShapeOverlaysItsShapeOnItsMirror() {
        open(picture.getAbsolutePath());
        tap(R.id.rl_shape);
        assertEquals("Shape", ((TextView) v(R.id.tv_title)).getText().toString());
        pick(R.id.hl_shape, 7);
        // sameAs compares pixels, so the shown shape must match a fresh decode of the asset: shape
        // 7 shows 03.png over the stacked entry 1.
        assertTrue(a.imageLoader.loadImageSync("assets://mirror_shape/03.png").sameAs(shown(v(R.id.iv_shape))));
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) v(R.id.layHolder2)).getOrientation());
        pick(R.id.hl_shape, 17);
        assertTrue(a.imageLoader.loadImageSync("assets://mirror_shape/08.png").sameAs(shown(v(R.id.iv_shape))));
        // Shape 17 maps to entry 21, which must use the four-view holder.
        assertEquals(View.VISIBLE, v(R.id.layHolder4).getVisibility());
        pick(R.id.hl_shape, 20);
        assertTrue(a.imageLoader.loadImageSync("assets://mirror_shape/09.png").sameAs(shown(v(R.id.iv_shape))));

        // Choosing a plain mirror takes the shape away.
        pick(R.id.hl_mirror, 0);
        // Choosing an entry from the mirror list clears the shape drawable entirely.
        assertNull(((ImageView) v(R.id.iv_shape)).getDrawable());
    }

    @Test
    public void ratioReshapesTheMirrorBox() {
        open(picture.getAbsolutePath());
        tap(R.id.rl_ratio);
        pick(R.id.hl_crop, 9);
        View box = v(R.id.resize_layout);
        // Ratio 9 gives 16:9 and ratio 2 gives 2:3; the 0.01 tolerance absorbs whole-pixel
        // rounding of the box size.
        assertEquals(16 / 9f, box.getWidth() / (float) box.getHeight(), 0.01f);
        pick(R.id.hl_crop, 2);
        assertEquals(2 / 3f, box.getWidth() / (float) box.getHeight(), 0.01f);
        // The tall ratio is bounded by height: the box takes the main layout's full height, and
        // its width is two thirds of that.
        assertEquals(v(R.id.main_layout).getHeight(), box.getHeight());
    }

    @Test
    public void editToolRendersAndDoneKeepsTheResult() {
        open(picture.getAbsolutePath());
        Bitmap before = shown(v(R.id.mainimageview21));
        tap(R.id.rl_edit);
        assertEquals(View.VISIBLE, v(R.id.iv_close).getVisibility());
        pick(R.id.hl_filters, 1);
        assertEquals(View.VISIBLE, v(R.id.ll_editseek_layout).getVisibility());
        slide(1f);
        // At the right end the brightness tool stores 80, as contrast does; the other tools reach
        // 100 (see the table below).
        assertEquals(80, a.brightValue);
        Bitmap result = shown(v(R.id.mainimageview21));
        assertNotSame(before, result);
        // On the 400x300 single copy, row 100 still reads red at x 150 and white at x 300, so the
        // tool changes tone without flipping the picture.
        assertEquals("rw", colours(result, 150, 100, 300));

        tap(R.id.iv_done);
        assertEquals(View.GONE, v(R.id.layout_filter).getVisibility());
        // Done keeps the very bitmap the tool produced, with no second render, and raises no save
        // dialog.
        assertSame(result, shown(v(R.id.mainimageview21)));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void eachToolSliderMovesOnlyItsOwnValue() {
        open(picture.getAbsolutePath());
        tap(R.id.rl_edit);
        // Row n holds the five values after sliding tool n to its right end. The starting values
        // are 50 for warmth, contrast and sharpness and 0 for blur, and each row changes only the
        // column of the tool just slid.
        int[][] expected = {
                {80, 50, 50, 50, 0},
                {80, 100, 50, 50, 0},
                {80, 100, 80, 50, 0},
                {80, 100, 80, 100, 0},
                {80, 100, 80, 100, 100}};
        for (int tool = 1; tool <= 5; tool++) {
            pick(R.id.hl_filters, tool);
            slide(1f);
            int[] values = {a.brightValue, a.warmthValue, a.contrastValue, a.sharpValue, a.blurValue};
            assertEquals("tool " + tool, Arrays.toString(expected[tool - 1]), Arrays.toString(values));
        }
        // Coming back to a tool shows its own stored value.
        pick(R.id.hl_filters, 1);
        // The slider shows 100 here while brightValue holds 80, so for this tool the thumb
        // position and the stored value use different scales.
        assertEquals(100, ((android.widget.SeekBar) v(R.id.seek_filter)).getProgress());
    }

    @Test
    public void closeDropsTheEditAndCloses() {
        open(picture.getAbsolutePath());
        Bitmap before = shown(v(R.id.mainimageview21));
        tap(R.id.rl_edit);
        pick(R.id.hl_filters, 3);
        // Tool 3 slid to its left end still produces a new bitmap.
        slide(0f);
        assertNotSame(before, shown(v(R.id.mainimageview21)));
        tap(R.id.iv_close);
        // Close puts back the same bitmap object that was shown before editing, and leaves the
        // back counter at 0.
        assertSame(before, shown(v(R.id.mainimageview21)));
        assertEquals(View.GONE, v(R.id.layout_filter).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.iv_back).getVisibility());
        assertEquals(0, a.onBack);
        // The same tool opens its slider again.
        tap(R.id.rl_edit);
        pick(R.id.hl_filters, 3);
        // Closing must not leave the tool's slider unavailable the next time it is picked.
        assertEquals(View.VISIBLE, v(R.id.ll_editseek_layout).getVisibility());
    }

    @Test
    public void textureAndLightBlendOverThePicture() {
        open(picture.getAbsolutePath());
        Bitmap before = shown(v(R.id.mainimageview21));
        tap(R.id.rl_texture);
        assertEquals("Texture", ((TextView) v(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, v(R.id.rl_texture).getVisibility());
        pick(R.id.hl_texture_menu, 1);
        assertEquals(View.VISIBLE, v(R.id.hl_texture).getVisibility());
        pick(R.id.hl_texture, 1);
        Bitmap textured = shown(v(R.id.mainimageview21));
        assertEquals(before.getWidth(), textured.getWidth());
        assertEquals(before.getHeight(), textured.getHeight());
        int changed = 0;
        // Samples every third row of column 100, which gives 100 pixels; more than ten of them
        // must change.
        for (int y = 0; y < 300; y += 3) {
            // The picture fills the result: no empty bands above or below it.
            assertEquals(255, Color.alpha(textured.getPixel(100, y)));
            // Red stays above 120, so the texture blends into the picture rather than covering it.
            assertTrue(Color.red(textured.getPixel(100, y)) > 120);
            changed += textured.getPixel(100, y) != before.getPixel(100, y) ? 1 : 0;
        }
        assertTrue(changed > 10);

        pick(R.id.hl_texture_menu, 0);
        assertEquals(View.VISIBLE, v(R.id.hl_light).getVisibility());
        assertEquals(View.GONE, v(R.id.hl_texture).getVisibility());
        pick(R.id.hl_light, 1);
        Bitmap lit = shown(v(R.id.mainimageview21));
        // The light is applied on top of the texture, raising blue at the centre by more than 20.
        assertTrue(Color.blue(lit.getPixel(100, 150)) > Color.blue(textured.getPixel(100, 150)) + 20);
    }

    @Test
    public void fxSendsTheLookupThroughTheRenderer() {
        open(picture.getAbsolutePath());
        tap(R.id.rl_fx);
        pick(R.id.hl_fx, 3);
        View gpu = v(R.id.iv_gpuimage);
        // Reads private fields by name, so renaming "filter", "bitmap" or "intensity" in those
        // classes breaks this test.
        Object filter = ReflectionHelpers.getField(gpu, "filter");
        assertTrue(filter instanceof GPUImageLookupFilter);
        assertTrue(a.imageLoader.loadImageSync("assets://lookup/03_gray.png").sameAs((Bitmap) ReflectionHelpers.getField(filter, "bitmap")));
        assertEquals(1f, (Float) ReflectionHelpers.getField(filter, "intensity"), 0);
        Bitmap result = shown(v(R.id.mainimageview21));
        // The FX result keeps the 4:3 shape of the 400x300 source, with red at a quarter of the
        // width and white at three quarters, read at mid-height.
        assertEquals(4 / 3f, result.getWidth() / (float) result.getHeight(), 0.01f);
        assertEquals("rw", colours(result, result.getHeight() / 2, result.getWidth() / 4, result.getWidth() * 3 / 4));

        pick(R.id.hl_fx, 0);
        // assertSame passes only if entry 0 shows the exact instance the loader returns for that
        // URI and options, so no filtered copy is left behind.
        assertSame(a.imageLoader.loadImageSync("file://" + picture.getAbsolutePath(), a.options), shown(v(R.id.mainimageview21)));
    }

    @Test
    public void frameLiesOverTheMirrorAsMadeSoFarAndOffTakesItAway() {
        open(picture.getAbsolutePath());
        tap(R.id.rl_texture);
        pick(R.id.hl_texture_menu, 1);
        pick(R.id.hl_texture, 1);
        Bitmap textured = shown(v(R.id.mainimageview21));
        tap(R.id.rl_frame);
        pick(R.id.hl_frame, 1);
        // Picking a frame leaves the textured bitmap object in place; the frame is a separate
        // layer over it.
        assertSame(textured, shown(v(R.id.mainimageview21)));
        // x 5 at row 540 is the left edge at mid-height, where the frame's blue must show.
        int edge = draw(v(R.id.resize_layout)).getPixel(5, 540);
        assertTrue(Color.blue(edge) > 200 && Color.red(edge) < 120);
        pick(R.id.hl_frame, 0);
        // shown() dereferences the drawable, so turning the frame off must leave a BitmapDrawable
        // with no bitmap rather than no drawable at all.
        assertNull(shown(v(R.id.iv_frame)));
    }

    @Test
    public void stickerCategoryThenStickerAddsClipArt() {
        open(picture.getAbsolutePath());
        tap(R.id.rl_stickers);
        pick(R.id.hl_sticker_category, 2);
        AdapterView<?> grid = v(R.id.hl_stickers);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Category 2 holds four stickers, and picking one adds exactly one ClipArt view.
        assertEquals(4, grid.getAdapter().getCount());
        pick(R.id.hl_stickers, 0);
        ViewGroup stickers = v(R.id.rl_add_sticker);
        assertEquals(1, stickers.getChildCount());
        assertTrue(stickers.getChildAt(0) instanceof ClipArt);
    }

    @Test
    public void textIsAddedWithAFontThenColouredAndAligned() {
        open(picture.getAbsolutePath());
        tap(R.id.rl_text);
        tap(R.id.ll_addtext);
        assertEquals(View.VISIBLE, v(R.id.hl_font).getVisibility());
        pick(R.id.hl_font, 0);
        ViewGroup stickers = v(R.id.rl_add_sticker);
        // The added text view is the only child; its label is the first TextView found below it.
        TextArtView text = (TextArtView) stickers.getChildAt(0);
        TextView label = (TextView) findText(text);

        tap(R.id.ll_textcolor);
        AlertDialog picker = dialog();
        // The first child of the picker's first child group is clicked, and OK must then turn the
        // label pure red.
        ViewGroup hues = (ViewGroup) findPicker(picker.getWindow().getDecorView()).getChildAt(0);
        hues.getChildAt(0).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later();
        assertEquals(Color.RED, label.getCurrentTextColor());

        tap(R.id.ll_textalignment);
        assertEquals(View.VISIBLE, v(R.id.ll_alignment_layout).getVisibility());
        tap(R.id.ll_alignleft);
        // Left alignment keeps vertical centring.
        assertEquals(Gravity.LEFT | Gravity.CENTER_VERTICAL, label.getGravity());
    }

    /**
     * Depth-first, in child order: returns the first TextView found, or null when there is none.
     * The loop condition skips views that are not groups.
     */
    private static View findText(View view) {
        if (view instanceof TextView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The same depth-first walk, looking for the colour picker instead.
     */
    private static ColorPickerView findPicker(View view) {
        if (view instanceof ColorPickerView) {
            return (ColorPickerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ColorPickerView found = findPicker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Done, the confirmation's OK, then the storage request answered as the user chooses. */
    private Intent save(boolean grant) {
        tap(R.id.iv_done);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later();
        // Robolectric only records started activities, so the permission screen is built by hand
        // from the recorded intent.
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Storage was refused once before: the system asks for a reason before asking again.
        for (String permission : permissions) {
            shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        later();
        // Clears what has been recorded so far, so the read below sees only what the permission
        // answer starts.
        shadowOf(a).clearNextStartedActivities();
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        // 0 and -1 are the platform's granted and denied codes; both permissions get the same
        // answer, under the request code the permission screen last used.
        int answer = grant ? 0 : -1;
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode,
                permissions, new int[]{answer, answer});
        later();
        // Null when the answer started nothing.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void saveWritesTheMirroredPictureAndOpensTheShareScreen() throws Exception {
        open(picture.getAbsolutePath());
        pick(R.id.hl_mirror, 2);
        Intent share = save(true);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = TestPictures.read(new File(share.getStringExtra("picture_path")));
        // Entry 2, the four-copy entry, is saved at 1080x1080, with the same pattern in both rows
        // as on screen.
        assertEquals(1080, saved.getWidth());
        assertEquals(1080, saved.getHeight());
        assertEquals("rwwr", colours(saved, 200, 100, 400, 700, 1000));
        assertEquals("rwwr", colours(saved, 900, 100, 400, 700, 1000));
    }

    @Test
    public void saveStopsWhenTheUserSaysNoOrRefusesStorage() {
        open(picture.getAbsolutePath());
        tap(R.id.iv_done);
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        later();
        // No on the confirmation starts nothing; refused storage also starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(save(false));
    }

    @Test
    public void aTabClosedByTappingItAgainLeavesBackAsking() {
        open(picture.getAbsolutePath());
        for (int tab : new int[]{R.id.rl_shape, R.id.rl_ratio, R.id.rl_stickers}) {
            tap(tab);
            // A second tap on the same tab closes it. Back must then ask to quit, and No dismisses
            // the question before the next tab.
            tap(tab);
            a.onBackPressed();
            assertTrue(dialog().isShowing());
            dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            later();
        }
    }

    @Test
    public void backClosesThePanelThenTheMenuThenAsks() {
        open(picture.getAbsolutePath());
        tap(R.id.rl_texture);
        pick(R.id.hl_texture_menu, 0);
        // With the texture menu and its light list open, the back counter reads 2, and each back
        // press removes one level.
        assertEquals(2, a.onBack);

        a.onBackPressed();
        later();
        assertEquals(View.GONE, v(R.id.hl_light).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.layout_texture_menu).getVisibility());

        a.onBackPressed();
        later();
        assertEquals(View.GONE, v(R.id.layout_texture_menu).getVisibility());
        assertEquals("Mirror", ((TextView) v(R.id.tv_title)).getText().toString());
        assertFalse(dialog().isShowing());

        a.onBackPressed();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        later();
        // No keeps the screen open; only Yes finishes it.
        assertFalse(a.isFinishing());
        a.onBackPressed();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        later();
        assertTrue(a.isFinishing());
    }
}
