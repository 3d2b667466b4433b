/*
 * Opens CollageActivity on two to nine pictures written to disk and drives it the way a user
 * would. The tests use clicks, taps, list items, slider drags, dialog buttons and gallery results.
 * Each test then checks the activity's public fields, such as bitmapArray, or colours sampled from
 * a snapshot of the collage box. Every picture is half one colour and half white, so the pixel a
 * quarter of the way into a cell shows which picture fills it. Each acting helper then moves the
 * looper on by 1.1 s, so the screen's one-second guards never swallow the next action.
 */
package cute.kawaii.anime.beautiful.Catfaces.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.TestPictures;
import cute.kawaii.anime.beautiful.Catfaces.adapter.CollageAdapter;
import cute.kawaii.anime.beautiful.Catfaces.customview.ClipArt;
import cute.kawaii.anime.beautiful.Catfaces.customview.TextArtView;

/** The collage screen opened as MainActivity opens it, on pictures made on disk. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CollageActivityTest {

    /**
     * Picture i is drawn in COLOURS[i]. Any two of these differ by at least 127 in some channel,
     * far beyond near's tolerance, so small JPEG shifts cannot make one cell read as another.
     */
    private static final int[] COLOURS = {0xFFFF0000, 0xFF0000FF, 0xFF00FF00, 0xFFFFFF00, 0xFF00FFFF,
            0xFFFF00FF, 0xFF800000, 0xFF008000, 0xFF000080};
    /**
     * The cell ids in order. open puts picture i in CELLS[i], and cellCount counts how many of
     * these ids the current layout holds.
     */
    private static final int[] CELLS = {R.id.photoSortrViewOne, R.id.photoSortrViewTwo, R.id.photoSortrViewThree,
            R.id.photoSortrViewFour, R.id.photoSortrViewFive, R.id.photoSortrViewSix, R.id.photoSortrViewSeven,
            R.id.photoSortrViewEight, R.id.photoSortrViewNine};

    /**
     * The screen under test. Each open replaces it, so a loop of opens always works on the newest
     * screen.
     */
    private CollageActivity a;
    private File dir;
    /**
     * Counts gallery picks, so each pick gets its own file name and content Uri.
     */
    private int picked;

    @Before
    public void setUp() {
        // AsyncTasks run where they are started; their results post to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Pictures made by open and by pick are both written here.
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures");
    }

    private void open(int count) throws Exception {
        String[] paths = new String[count];
        for (int i = 0; i < count; i++) {
            // Each picture is 400 by 300 pixels, with its left half in COLOURS[i].
            paths[i] = TestPictures.make(dir, i + ".jpg", 400, 300, COLOURS[i]).getAbsolutePath();
        }
        // "grid_item_no" gets the count less one, so three pictures pass 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class)
                .putExtra("imageuri", paths).putExtra("grid_item_no", paths.length - 1);
        a = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        later();
    }

    /** Runs the main looper past the screen's one-second tap guards and pending layout. */
    private static void later() {
        // 1100 ms clears the one-second guards and also runs any layout passes posted in the
        // meantime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private View view(int id) {
        return a.findViewById(id);
    }

    private boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        // performClick returns false when the view has no click listener, so this also fails if
        // the control is not wired up.
        assertTrue(view(id).performClick());
        later();
    }

    private void item(int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) view(listId);
        // getChildAt counts only the rows the list has laid out. The position is passed as the row
        // id too.
        list.performItemClick(list.getChildAt(position), position, position);
        later();
    }

    private void touch(View v, long downTime) {
        // The down and up share downTime and the up comes 40 ms later, so the pair reads as one
        // short tap at the view's centre.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(downTime, action == MotionEvent.ACTION_UP ? downTime + 40 : downTime,
                    action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private void tap(int cell) {
        touch(view(CELLS[cell]), SystemClock.uptimeMillis());
        later();
    }

    private void doubleTap(int cell) {
        long now = SystemClock.uptimeMillis();
        touch(view(CELLS[cell]), now);
        // The second tap starts 120 ms after the first, inside the platform's double-tap timeout.
        // later() runs only after both taps, unlike two calls to tap, which would put 1.1 s
        // between them.
        touch(view(CELLS[cell]), now + 120);
        later();
    }

    /** Drags a slider's thumb to the given share of its track, as a finger would. */
    private void slide(int id, float share) {
        SeekBar bar = (SeekBar) view(id);
        // Places the thumb at share of the track between the paddings. With width 300 and paddings
        // of 20, share 0.8 gives 20 + 0.8 × 260 = 228.
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point make the bar jump to x and set its progress there.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, x, bar.getHeight() / 2f, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
        later();
    }

    private void answer(int button) {
        // Answers whichever AlertDialog was shown last, so it must come after the click that opens
        // the dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        later();
    }

    /** The gallery's part: a picked picture of the given colour, behind a content Uri. */
    private void pick(int requestCode, int colour, BooleanSupplier loaded) throws Exception {
        // Takes the next recorded startActivityForResult and checks that it is a gallery pick with
        // the expected request code.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        final File file = TestPictures.make(dir, "picked" + picked + ".jpg", 400, 300, colour);
        Uri uri = Uri.parse("content://gallery/picture/" + (++picked));
        // The shadow content resolver serves this Uri from the new file, so the screen reads the
        // pick as it would read a gallery item.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        });
        // Delivers the pick as RESULT_OK. The loop after it polls up to 250 times, 20 ms apart
        // (about five seconds), running the looper each round until the check sees the picture.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The image loader decodes on its own threads and hands the bitmap to the main looper.
        for (int i = 0; i < 250 && !loaded.getAsBoolean(); i++) {
            Thread.sleep(20);
            TestPictures.idle();
        }
        // The extra wait and later() let anything posted after the picture lands run before the
        // checks.
        Thread.sleep(200);
        later();
    }

    private Bitmap snapshot(View v) {
        // Drawn at the view's laid-out size, so this must come after a layout pass.
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        return shot;
    }

    private int cellCount() {
        int n = 0;
        for (int id : CELLS) {
            // An id the current layout lacks gives null, so only the cells that are present are
            // counted.
            n += view(R.id.changeLayout).findViewById(id) != null ? 1 : 0;
        }
        return n;
    }

    /** The colour at the left quarter, half height, of a cell in a picture of the collage box. */
    private int colourAt(Bitmap collage, int cell, float share) {
        View box = view(R.id.resize_layout);
        View c = view(CELLS[cell]);
        int[] b = new int[2];
        int[] p = new int[2];
        // Both locations are window coordinates; subtracting the box's location gives the cell's
        // place in the snapshot. Example: a box at (0, 200) and a cell at (30, 260), 160 wide and
        // 200 high, with share 0.25 give pixel (70, 160).
        box.getLocationInWindow(b);
        c.getLocationInWindow(p);
        return collage.getPixel(p[0] - b[0] + (int) (c.getWidth() * share), p[1] - b[1] + c.getHeight() / 2);
    }

    private static boolean near(int expected, int actual) {
        // Each channel may differ by up to 59, which leaves room for JPEG and scaling shifts.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 60
                && Math.abs(Color.green(expected) - Color.green(actual)) < 60
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 60;
    }

    /** Each cell, in order, shows the picture of the given colour. */
    private void assertCells(Bitmap collage, int... colours) {
        // The count is checked first, so a layout with extra or missing cells fails plainly
        // instead of on a colour.
        assertEquals(colours.length, cellCount());
        for (int i = 0; i < colours.length; i++) {
            int seen = colourAt(collage, i, 0.25f);
            assertTrue("cell " + i + ": " + Integer.toHexString(seen), near(colours[i], seen));
        }
    }

    private void assertCells(int... colours) {
        assertCells(snapshot(view(R.id.resize_layout)), colours);
    }

    private int[] colours(int... indexes) {
        int[] result = new int[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            result[i] = COLOURS[indexes[i]];
        }
        return result;
    }

    private static List<Bitmap> copy(List<Bitmap> list) {
        // A separate list of the same Bitmap objects, so later changes to bitmapArray leave the
        // earlier state intact for comparison.
        return new ArrayList<>(list);
    }

    @Test
    public void opensTheFirstLayoutForThePicturesAndTheListChangesIt() throws Exception {
        // Three pictures fill the cells in order 0, 1, 2, and the layouts panel starts open.
        open(3);
        assertCells(colours(0, 1, 2));
        assertTrue(shown(R.id.layout_collage));
        // The list shows the thumbnails of the three-picture layouts, the first one chosen.
        String[] thumbnails = a.getAssets().list("Collage/c");
        // "c" is the three-picture folder: the letter is 'a' plus the count less one, as the loop
        // test checks for counts two to nine.
        CollageAdapter list = (CollageAdapter) ((AdapterView<?>) view(R.id.hl_collage)).getAdapter();
        assertEquals(thumbnails.length, list.getCount());
        for (int i = 0; i < thumbnails.length; i++) {
            assertEquals(thumbnails[i], list.getItem(i));
        }
        int firstWidth = view(CELLS[0]).getWidth();

        // Layout 4 changes the first cell's width, but each picture stays in its cell.
        item(R.id.hl_collage, 4);
        assertNotEquals(firstWidth, view(CELLS[0]).getWidth());
        assertCells(colours(0, 1, 2));
    }

    @Test
    public void aTapSelectsACellAndASecondTapLetsItGo() throws Exception {
        open(2);
        // Selecting cell 1 colours view2 blue and leaves view1 clear. With two pictures, no delete
        // button shows.
        tap(1);
        assertTrue(shown(R.id.layout_editsection));
        assertEquals(Color.parseColor("#1976D2"), ((ColorDrawable) view(R.id.view2).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) view(R.id.view1).getBackground()).getColor());
        assertTrue(!shown(R.id.layout_collage) && !shown(R.id.ll_delete));

        // Tapping the selected cell again lets it go and hides the edit row.
        tap(1);
        assertTrue(!shown(R.id.layout_editsection));
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) view(R.id.view2).getBackground()).getColor());
    }

    @Test
    public void aDoubleTapReplacesThatCellsPictureFromTheGallery() throws Exception {
        open(2);
        // The double tap asks the gallery with code 163. The wait ends once slot 1 holds a
        // different bitmap.
        doubleTap(1);
        Bitmap before = a.bitmapArray.get(1);
        pick(163, COLOURS[3], () -> a.bitmapArray.get(1) != before);
        assertCells(colours(0, 3));
    }

    @Test
    public void swapExchangesTheTwoCellsPictures() throws Exception {
        open(3);
        List<Bitmap> before = copy(a.bitmapArray);
        // Edit tool 0 is swap. Its hint stays until another cell is touched, and then the two
        // cells trade both their shown pictures and their bitmapArray slots.
        tap(0);
        item(R.id.hl_editsection, 0);
        assertTrue(shown(R.id.layout_info));
        tap(2);
        assertTrue(!shown(R.id.layout_info));
        assertCells(colours(2, 1, 0));
        assertEquals(Arrays.asList(before.get(2), before.get(1), before.get(0)), a.bitmapArray);
    }

    @Test
    public void deleteDropsTheCellsPictureAndTakesALayoutForTheRest() throws Exception {
        open(3);
        // With three pictures the selected cell offers delete. Confirming drops picture 1, leaves
        // 0 and 2 in a two-picture layout and cuts the layout list to two entries.
        tap(1);
        assertTrue(shown(R.id.ll_delete));
        click(R.id.ll_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertCells(colours(0, 2));
        assertEquals(2, ((AdapterView<?>) view(R.id.hl_collage)).getCount());
        assertTrue(!shown(R.id.layout_editsection));
    }

    @Test
    public void eachAdjustSliderStoresItsValueAndDoneKeepsTheResult() throws Exception {
        open(9);
        // The Filter tab asks for a cell; touching one opens the adjust tools on its picture.
        click(R.id.rl_filter);
        assertTrue(shown(R.id.layout_info));
        tap(8);
        assertTrue(shown(R.id.layout_filter_collage));
        // Tools 2 to 6 each show the slider, which is then dragged to 80 % of its track.
        for (int tool = 2; tool <= 6; tool++) {
            item(R.id.hl_filters, tool);
            assertTrue(shown(R.id.ll_filterseek_layout));
            slide(R.id.seek_filter, 0.8f);
        }
        // Brightness and contrast keep to 20..80: 80 % of the bar is 68.
        assertEquals(Arrays.asList(68, 80, 68, 80, 80),
                Arrays.asList(a.brightValue, a.warmthValue, a.contrastValue, a.sharpValue, a.blurValue));
        // Done closes both the panel and the hint, and every cell still shows its own picture.
        click(R.id.iv_done);
        assertTrue(!shown(R.id.layout_filter_collage) && !shown(R.id.layout_info));
        assertCells(colours(0, 1, 2, 3, 4, 5, 6, 7, 8));
    }

    @Test
    public void textureAndLightBlendOverThePicture() throws Exception {
        open(2);
        tap(0);
        // Edit tool 1 opens the filter panel; filter 1 then shows the textures, and filter 0 the
        // lights.
        item(R.id.hl_editsection, 1);
        Bitmap original = a.bitmapArray.get(0);
        item(R.id.hl_filters, 1);
        assertTrue(shown(R.id.hl_texture));
        item(R.id.hl_texture, 1);
        // (300, 150) lies in the white right half of the 400 by 300 picture, so a change there
        // comes from the texture.
        int white = original.getPixel(300, 150);
        Bitmap textured = ((BitmapDrawable) ((ImageView) view(R.id.iv_editdisplay)).getDrawable()).getBitmap();
        assertNotEquals(white, textured.getPixel(300, 150));
        item(R.id.hl_filters, 0);
        assertTrue(shown(R.id.hl_light));
        item(R.id.hl_light, 1);
        Bitmap lit = ((BitmapDrawable) ((ImageView) view(R.id.iv_editdisplay)).getDrawable()).getBitmap();
        // The light is checked against the textured picture, not the original, so it must blend
        // over the texture. (200, 150) is on the line between the two halves.
        assertNotEquals(textured.getPixel(200, 150), lit.getPixel(200, 150));
        click(R.id.iv_done);
        // Done keeps the very bitmap last shown in the edit display.
        assertSame(lit, a.bitmapArray.get(0));
    }

    @Test
    public void cropKeepsTheChosenRatio() throws Exception {
        open(2);
        tap(0);
        // Edit tool 2 opens crop, and crop option 1 makes the stored picture square.
        item(R.id.hl_editsection, 2);
        assertTrue(shown(R.id.layout_crop_collage));
        item(R.id.hl_crop, 1);
        click(R.id.iv_done);
        Bitmap cropped = a.bitmapArray.get(0);
        assertEquals(cropped.getWidth(), cropped.getHeight());
        assertTrue(!shown(R.id.layout_crop_collage));
    }

    @Test
    public void frameIsDrawnOverThePicture() throws Exception {
        open(2);
        tap(0);
        // Edit tool 3 opens frames. With frame 1 the corner pixel turns blue, while (100, 150),
        // inside the coloured half, still shows the picture.
        item(R.id.hl_editsection, 3);
        assertTrue(shown(R.id.layout_frame_collage));
        item(R.id.hl_frame, 1);
        click(R.id.iv_done);
        Bitmap framed = a.bitmapArray.get(0);
        assertTrue(near(Color.rgb(66, 165, 245), framed.getPixel(1, 1)));
        assertTrue(near(COLOURS[0], framed.getPixel(100, 150)));
    }

    @Test
    public void fxKeepsTheRenderedPicture() throws Exception {
        open(2);
        tap(0);
        Bitmap original = a.bitmapArray.get(0);
        // Edit tool 4 opens effects. Done stores a new bitmap of the same width that still reads
        // as picture 0 within near's tolerance.
        item(R.id.hl_editsection, 4);
        assertTrue(shown(R.id.layout_fx_collage));
        item(R.id.hl_fx, 1);
        click(R.id.iv_done);
        assertNotSame(original, a.bitmapArray.get(0));
        assertEquals(original.getWidth(), a.bitmapArray.get(0).getWidth());
        assertCells(colours(0, 1));
    }

    @Test
    public void doneKeepsWhatThePanelShowsAfterNoneOrResetOrNoPick() throws Exception {
        open(2);
        List<Bitmap> before = copy(a.bitmapArray);
        tap(0);
        item(R.id.hl_editsection, 3);
        item(R.id.hl_frame, 1);
        // Choosing frame 0 after frame 1 goes back to the unframed picture, so done keeps the same
        // object.
        item(R.id.hl_frame, 0);
        click(R.id.iv_done);
        assertSame(before.get(0), a.bitmapArray.get(0));
        // The cell stays selected after done, so the edit tools open again without another tap.
        item(R.id.hl_editsection, 4);
        item(R.id.hl_fx, 1);
        item(R.id.hl_fx, 0);
        click(R.id.iv_done);
        assertSame(before.get(0), a.bitmapArray.get(0));
        item(R.id.hl_editsection, 1);
        item(R.id.hl_filters, 1);
        item(R.id.hl_texture, 1);
        // Reset drops the texture, so done keeps the original bitmap.
        click(R.id.ll_resetfilter);
        click(R.id.iv_done);
        assertSame(before.get(0), a.bitmapArray.get(0));
        tap(1);
        item(R.id.hl_editsection, 3);
        // Done on a freshly opened panel with no choice made changes nothing for the newly
        // selected cell 1 either.
        click(R.id.iv_done);
        assertEquals(before, a.bitmapArray);
    }

    @Test
    public void flipMirrorsTheCellsPicture() throws Exception {
        open(2);
        tap(0);
        // Tool 5 shows the picture mirrored left to right: white now sits at a quarter of the cell
        // and the colour at three quarters.
        item(R.id.hl_editsection, 5);
        Bitmap collage = snapshot(view(R.id.resize_layout));
        assertTrue(near(Color.WHITE, colourAt(collage, 0, 0.25f)) && near(COLOURS[0], colourAt(collage, 0, 0.75f)));
        Bitmap before = a.bitmapArray.get(0);
        // Tool 6 stores a new bitmap, and the colour stays in the right half.
        item(R.id.hl_editsection, 6);
        assertNotSame(before, a.bitmapArray.get(0));
        assertTrue(near(COLOURS[0], colourAt(snapshot(view(R.id.resize_layout)), 0, 0.75f)));
    }

    @Test
    public void backgroundTakesAPatternAColourAndAGalleryPicture() throws Exception {
        open(2);
        click(R.id.rl_background);
        assertTrue(shown(R.id.layout_background));
        // The test reads the background at the box's corner pixel; pattern 1 puts its colour
        // there.
        item(R.id.hl_background, 1);
        assertTrue(near(Color.rgb(236, 64, 122), snapshot(view(R.id.resize_layout)).getPixel(1, 1)));

        click(R.id.iv_bg_color);
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(
                android.R.id.custom)).getChildAt(0);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(4).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The fifth hue of the picker's eight is cyan.
        assertTrue(near(Color.CYAN, snapshot(view(R.id.resize_layout)).getPixel(1, 1)));

        // The gallery background uses request code 45 and appears in iv_set_background.
        click(R.id.iv_bg_gallery);
        ImageView background = (ImageView) view(R.id.iv_set_background);
        pick(45, COLOURS[3], () -> background.getDrawable() != null);
        assertTrue(near(COLOURS[3], snapshot(view(R.id.resize_layout)).getPixel(1, 1)));
    }

    @Test
    public void stickersAndTextGoOverTheCollage() throws Exception {
        open(2);
        click(R.id.rl_stickers);
        // Category 0 opens its sticker list. Sticker 0 is added as a ClipArt, the first child of
        // the sticker layer.
        item(R.id.hl_sticker_category, 0);
        assertTrue(shown(R.id.hl_stickers));
        item(R.id.hl_stickers, 0);
        ViewGroup layer = (ViewGroup) view(R.id.rl_add_sticker);
        assertTrue(layer.getChildAt(0) instanceof ClipArt);
        // The sticker (a red-orange disc) sits in the middle of the collage.
        Bitmap collage = snapshot(view(R.id.resize_layout));
        assertTrue(near(Color.rgb(239, 83, 80), collage.getPixel(collage.getWidth() / 2, collage.getHeight() / 2)));

        click(R.id.rl_text);
        // Add text opens the font list. Font 0 adds a TextArtView after the sticker, showing the
        // default "Text".
        click(R.id.ll_addtext);
        assertTrue(shown(R.id.hl_font));
        item(R.id.hl_font, 0);
        TextArtView text = (TextArtView) layer.getChildAt(1);
        click(R.id.ll_textcolor);
        // The first swatch of the picker's first row is red. The label takes it at full alpha,
        // since the text alpha starts at 255.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(
                android.R.id.custom)).getChildAt(0);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(0).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The label sits one level below the TextArtView, inside its first child.
        TextView label = (TextView) ((ViewGroup) text.getChildAt(0)).getChildAt(0);
        assertEquals("Text", label.getText().toString());
        assertEquals(Color.RED, label.getCurrentTextColor());
    }

    @Test
    public void spaceCornerAndMarginSlidersReshapeTheCells() throws Exception {
        open(2);
        click(R.id.rl_space);
        assertTrue(shown(R.id.layout_space));
        int left = view(R.id.view1).getLeft();
        // Half of the space slider moves view1 20 px to the right.
        slide(R.id.seek_space, 0.5f);
        assertEquals(left + 20, view(R.id.view1).getLeft());
        // A full margin slider gives the cell layout a 50 px left margin.
        slide(R.id.seek_collage_margin, 1f);
        assertEquals(50, ((ViewGroup.MarginLayoutParams) view(R.id.changeLayout).getLayoutParams()).leftMargin);
        View cell = view(CELLS[0]);
        Bitmap square = snapshot(view(R.id.resize_layout));
        // A full corner slider rounds the cells. Three pixels in from cell 0's top left corner,
        // the snapshot turns from the picture's colour to white.
        slide(R.id.seek_corner, 1f);
        Bitmap round = snapshot(view(R.id.resize_layout));
        int[] b = new int[2];
        int[] p = new int[2];
        view(R.id.resize_layout).getLocationInWindow(b);
        cell.getLocationInWindow(p);
        assertTrue(near(COLOURS[0], square.getPixel(p[0] - b[0] + 3, p[1] - b[1] + 3)));
        assertTrue(near(Color.WHITE, round.getPixel(p[0] - b[0] + 3, p[1] - b[1] + 3)));
    }

    @Test
    public void saveWritesTheCollageAndOpensTheShareScreen() throws Exception {
        open(3);
        // Done asks whether to save. The positive answer starts Dexter's permission activity,
        // which is caught as the next started intent.
        click(R.id.iv_done);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Storage was refused once before: the system asks for a reason, then asks again and is granted.
        Intent request = shadowOf(a).getNextStartedActivity();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : storage) {
            shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // The caught intent is run as its own activity. Granting both permissions and reporting 0,
        // PERMISSION_GRANTED, for each completes the request.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        later();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, storage, new int[]{0, 0});
        later();
        // The share screen gets the saved file's path. The saved picture is checked at the
        // on-screen cell positions, so it must match the collage box in size and layout.
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        Bitmap saved = TestPictures.read(new File(share.getStringExtra("picture_path")));
        assertCells(saved, colours(0, 1, 2));
    }

    @Test
    public void backClosesTheOpenPanelThenAsksBeforeLeaving() throws Exception {
        open(2);
        assertTrue(shown(R.id.layout_collage));
        // The first back press closes the layouts panel without leaving the screen.
        a.onBackPressed();
        later();
        assertTrue(!shown(R.id.layout_collage) && !a.isFinishing());
        a.onBackPressed();
        later();
        // The second asks whether to discard changes, and the positive answer finishes the screen.
        assertEquals(a.getString(R.string.discardchanges), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void everyPictureCountGetsLayoutsWithThatManyCells() throws Exception {
        for (int count = 2; count <= 9; count++) {
            open(count);
            int[] all = new int[count];
            for (int i = 0; i < count; i++) {
                all[i] = i;
            }
            assertCells(colours(all));
            AdapterView<?> list = (AdapterView<?>) view(R.id.hl_collage);
            // Layouts for n pictures come from the asset folder 'a' + n − 1, so two pictures read
            // "b" and nine read "i".
            assertEquals(a.getAssets().list("Collage/" + (char) ('a' + count - 1)).length, list.getCount());
            for (int position = 0; position < list.getCount(); position++) {
                item(R.id.hl_collage, position);
                // Every layout in the list must hold exactly as many cells as there are pictures.
                assertEquals("count " + count + ", layout " + position, count, cellCount());
            }
        }
    }

    @Test
    public void swapAndDeleteKeepEveryOtherPicture() throws Exception {
        open(4);
        List<Bitmap> before = copy(a.bitmapArray);
        tap(0);
        item(R.id.hl_editsection, 0);
        tap(0);
        // Touching the first cell again is no swap; swap mode waits for another cell.
        assertEquals(before, a.bitmapArray);
        // Touching cell 3 swaps it with cell 0: [p0, p1, p2, p3] becomes [p3, p1, p2, p0].
        tap(3);
        tap(1);
        // Deleting the selected cell 1 then leaves [p3, p2, p0].
        click(R.id.ll_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(before.get(3), before.get(2), before.get(0)), a.bitmapArray);
        assertCells(colours(3, 2, 0));
        // Deleting the last picture while a swap waits ends the swap and the selection.
        tap(2);
        item(R.id.hl_editsection, 0);
        click(R.id.ll_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(!shown(R.id.layout_info) && !shown(R.id.layout_editsection));
        assertCells(colours(3, 2));
        // Two pictures are left: a cell offers no delete, and its tools open on its picture.
        tap(1);
        assertTrue(!shown(R.id.ll_delete));
        // The edit tools still open on the remaining picture.
        item(R.id.hl_editsection, 4);
        assertTrue(shown(R.id.layout_fx_collage));
    }

    @Test
    public void aGalleryBackgroundLeavesTheCellsAlone() throws Exception {
        open(2);
        List<Bitmap> before = copy(a.bitmapArray);
        // A cell is selected first, and the background pick must not replace that cell's picture.
        tap(1);
        click(R.id.rl_background);
        click(R.id.iv_bg_gallery);
        ImageView background = (ImageView) view(R.id.iv_set_background);
        pick(45, COLOURS[3], () -> background.getDrawable() != null);
        assertEquals(before, a.bitmapArray);
        assertCells(colours(0, 1));
    }

    @Test
    public void backStepsOutOneLevelAtATime() throws Exception {
        open(2);
        tap(0);
        item(R.id.hl_editsection, 1);
        a.onBackPressed();
        // A tool panel closes first, then the swap hint, then the cell's edit row.
        assertTrue(!shown(R.id.layout_filter_collage) && shown(R.id.layout_editsection));
        item(R.id.hl_editsection, 0);
        a.onBackPressed();
        assertTrue(!shown(R.id.layout_info) && shown(R.id.layout_editsection));
        a.onBackPressed();
        assertTrue(!shown(R.id.layout_editsection));
        // A sub-panel closes before its menu.
        click(R.id.rl_text);
        click(R.id.ll_addtext);
        a.onBackPressed();
        assertTrue(!shown(R.id.hl_font) && shown(R.id.layout_text));
        a.onBackPressed();
        assertTrue(!shown(R.id.layout_text));
        a.onBackPressed();
        // The negative answer keeps the screen open.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(!a.isFinishing());
    }
}
