/*
 * Drives the photo editor under Robolectric, with native graphics on a fixed 360x640dp xxhdpi
 * screen. A picture reaches the editor either as a file Uri through startWithUri or as a media Uri
 * string in the imageuri extra. Tools are used through real touch events on their strips, and the
 * tests then check the saved file, the started share screen or the dialogs. Before each test,
 * setUp makes AsyncTasks run inline and drops the image loader singleton, so no test sees
 * another's cached picture. Each tool touch needs frame, then tap, then bitmapOf: frame lays out
 * the strip, tap hits the centre of a child, and bitmapOf reads what the photo view shows.
 */
package cute.kawaii.anime.beautiful.Catfaces.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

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

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.TestPictures;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EditorActivityTest {

    @Before
    public void setUp() {
        // This must run before any screen is built, so that every task the screen starts goes
        // through the inline executor.
        runTasksInPlace();
        // The loader is a process-wide singleton: its memory cache may hold another test's
        // picture under the same gallery Uri.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** The screens' AsyncTasks run their background step at once, on the test's thread. */
    static void runTasksInPlace() {
        // Only the background step runs on the caller here. Results are still posted to the main
        // looper, so they wait until the looper is advanced, as frame does.
        ShadowPausedAsyncTask.overrideExecutor(new java.util.concurrent.Executor() {
            @Override
            public void execute(Runnable task) {
                task.run();
            }
        });
    }

    static Bitmap bitmapOf(View image) {
        // The view must be an ImageView that shows a BitmapDrawable, or this throws
        // ClassCastException. An ImageView with no drawable fails with a NullPointerException.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    /** Runs the posted work and a layout pass (a strip just made visible is laid out then). */
    static void frame() {
        // Moving the paused main looper on by 50 ms runs every message due in that window,
        // including the traversal that measures and places the views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Taps the item at pos of a tool strip, as a finger would. */
    private static void tap(View strip, int pos) {
        // The strip is laid out first so its children have real bounds. Without that, the bounds
        // could still be zero and the touch would land at 0,0.
        frame();
        View item = ((ViewGroup) strip).getChildAt(pos);
        // This is the child's centre in the strip's coordinates. For example, a child spanning
        // 0..120 by 0..90 is hit at (60, 45).
        float x = (item.getLeft() + item.getRight()) / 2f, y = (item.getTop() + item.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // DOWN and UP share one time and one point, so the gesture is a click with no
            // movement. Both go through the strip, so the strip's own dispatch decides which child
            // was hit.
            strip.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        TestPictures.idle();
    }

    private static EditorActivity open(Intent intent) {
        // setup runs the lifecycle up to a visible window, so frame has views attached to lay out.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        frame();
        return editor;
    }

    private static boolean near(int expected, int actual) {
        // Each RGB channel may differ by less than 40 and alpha is ignored, which tolerates JPEG
        // noise. For example, 0xFF0000 against 0xE61408 passes, with differences of 25, 20 and 8.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
    }

    @Test
    public void cropResultOpensTheEditorAndSaveWritesFxStickerAndTextThenOpensShare() throws Exception {
        // A plain Activity is the caller, so its shadow captures the intent that startWithUri
        // sends and open can replay it.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        File crop = TestPictures.make(main.getCacheDir(), "crop.jpg", 400, 300, Color.BLUE);
        EditorActivity.startWithUri(main, Uri.fromFile(crop));
        EditorActivity editor = open(shadowOf(main).getNextStartedActivity());
        View photo = editor.findViewById(R.id.editor_photo);
        // Before any tool is used, the photo view shows the very bitmap held in origBitmap.
        assertSame(editor.origBitmap, bitmapOf(photo));

        tap(editor.findViewById(R.id.hl_fx), 3);
        // Tapping the fourth effect must put a different bitmap in the view.
        assertNotSame(editor.origBitmap, bitmapOf(photo));
        editor.findViewById(R.id.rl_stickers).performClick();
        tap(editor.findViewById(R.id.hl_sticker_category), 0);
        tap(editor.findViewById(R.id.hl_stickers), 0);
        editor.findViewById(R.id.rl_text).performClick();
        tap(editor.findViewById(R.id.hl_font), 0);
        // After a sticker and a font are chosen, the sticker layer must hold two children.
        assertEquals(2, ((ViewGroup) editor.findViewById(R.id.rl_add_sticker)).getChildCount());

        // Storage permissions are granted before done is pressed, so the save is not held back by
        // a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor.findViewById(R.id.iv_done).performClick();
        // The positive button of the dialog raised by done confirms the save. The next started
        // activity must be the share screen, with the saved file's path in picture_path.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestPictures.idle();
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

        // The saved area is the photo at its 4:3 ratio with the sticker (a red disc, 1/3 of the
        // shorter side wide) and the white text over it, both in the middle.
        Bitmap saved = TestPictures.read(new File(share.getStringExtra("picture_path")));
        // s is a third of the shorter side: for an 800x600 result, s = 200.
        int w = saved.getWidth(), h = saved.getHeight(), s = Math.min(w, h) / 3;
        // The width-to-height ratio must be 4:3 within 0.02.
        assertEquals(4 / 3f, w / (float) h, 0.02f);
        // Each corner is sampled 10 pixels in from its edges.
        assertTrue(near(Color.BLUE, saved.getPixel(10, 10)));
        assertTrue(near(Color.WHITE, saved.getPixel(w - 10, h - 10)));
        // This point is s*3/10 above the centre, which is 60 pixels for s = 200, so it lies above
        // the text band checked below.
        assertTrue(near(0xFFEF5350, saved.getPixel(w / 2, h / 2 - s * 3 / 10)));
        int text = 0;
        // The scan covers a band 0.6 s wide and 0.2 s tall around the centre. For s = 200 that is
        // 120 x 40 = 4800 pixels, and more than 50 of them must be near white.
        for (int x = w / 2 - s * 3 / 10; x < w / 2 + s * 3 / 10; x++) {
            for (int y = h / 2 - s / 10; y < h / 2 + s / 10; y++) {
                text += near(Color.WHITE, saved.getPixel(x, y)) ? 1 : 0;
            }
        }
        assertTrue(text > 50);
    }

    /** Puts a picture into the gallery (the media provider), as the Edit button's pick returns it. */
    private static Uri galleryPicture(Activity activity, File picture) throws IOException {
        // Only a display name and a MIME type are given. The resolver's insert returns the Uri of
        // the new row.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, picture.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
            // The JPEG bytes are copied unchanged into the row, so the editor decodes the same
            // 300x400 picture.
            Files.copy(picture.toPath(), out);
        }
        return uri;
    }

    @Test
    public void galleryUriOpensTheEditorAndBackAsksBeforeDiscarding() throws Exception {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        Uri uri = galleryPicture(main, TestPictures.make(main.getCacheDir(), "pick.jpg", 300, 400, Color.GREEN));
        EditorActivity editor = open(new Intent(main, EditorActivity.class).putExtra("imageuri", uri.toString()));
        // A width of 300 shows the picture was decoded at full size, with its sides not swapped.
        assertEquals(300, bitmapOf(editor.findViewById(R.id.editor_photo)).getWidth());

        // Back from a sticker category goes back to the categories, without asking.
        editor.findViewById(R.id.rl_stickers).performClick();
        tap(editor.findViewById(R.id.hl_sticker_category), 1);
        // Back while a category's stickers are shown only returns to the category strip, and no
        // dialog is expected.
        editor.onBackPressed();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.hl_sticker_category).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.hl_stickers).getVisibility());

        editor.findViewById(R.id.iv_back).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.discardchanges), shadowOf(ask).getMessage());
        // The negative button keeps the editor open. Back then raises the dialog again, and its
        // positive button finishes the editor.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestPictures.idle();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestPictures.idle();
        assertTrue(editor.isFinishing());
    }
}
