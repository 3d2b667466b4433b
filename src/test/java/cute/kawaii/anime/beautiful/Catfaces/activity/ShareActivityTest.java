/*
 * Robolectric tests for the share screen, which is opened with a "picture_path" extra pointing at
 * a saved picture. The tests check that the picture is shown, that sharing works through a
 * chooser, the rate dialog, home navigation, the back paths and closing the screen. Each helper
 * idles the main looper before it returns, so posted work is done before the asserts run.
 * ShareActivity.rate_type is static and carries over between tests, so setUp resets it before
 * every test.
 */
package cute.kawaii.anime.beautiful.Catfaces.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.TestPictures;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ShareActivityTest {

    /**
     * A 320 x 240 red picture written again before each test. The tests check its 320 px width on
     * screen and in the shared stream.
     */
    private File saved;

    @Before
    public void setUp() throws Exception {
        // rate_type is static, so without this reset a value left by an earlier test would change
        // which way back goes.
        ShareActivity.rate_type = -1;
        saved = TestPictures.make(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "saved.jpg", 320, 240, Color.RED);
    }

    /** Opens the share screen as the save step does (AISCommon.saveBitmapToGallery). */
    private static ActivityController<ShareActivity> open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("picture_path", path);
        // setup() drives the activity through create, start and resume. The idle that follows lets
        // picture loading posted to the main looper finish.
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        TestPictures.idle();
        return controller;
    }

    /**
     * Each call takes one intent off Robolectric's queue of started activities, or returns null
     * once the queue is empty. Two calls in a row can therefore prove that exactly one activity
     * was started.
     */
    private static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * The idle lets a pending fragment transaction commit before the lookup by tag. The result is
     * null when no rate dialog was added.
     */
    private static DialogFragment rateDialog(Activity activity) {
        TestPictures.idle();
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("custom-dialog");
    }

    /**
     * FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case. Only
     * Buttons are clicked, and every matching Button is clicked, so a plain label with the same
     * text is skipped.
     */
    private static void click(DialogFragment dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                view.performClick();
            }
        }
        TestPictures.idle();
    }

    @Test
    public void showsThePictureAndSharesRatesGoesHomeAndCloses() throws Exception {
        ShareActivity share = open(saved.getPath()).get();
        ImageView picture = share.findViewById(R.id.picture);
        // A width of 320 shows that the saved file itself was decoded into the view.
        assertEquals(320, EditorActivityTest.bitmapOf(picture).getWidth());

        share.findViewById(R.id.activity_save_share_content_imageV).performClick();
        // The chooser carries the real ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Decoding the offered stream through the content resolver proves that the shared URI can
        // be read and holds the saved 320 px picture.
        try (InputStream offered = share.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertEquals(320, BitmapFactory.decodeStream(offered).getWidth());
        }

        share.findViewById(R.id.activity_save_rate_app_imageV).performClick();
        assertTrue(rateDialog(share).getDialog().isShowing());
        share.findViewById(R.id.activity_save_home_img).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(share));

        // Hardware Back opens one home screen (no ad loaded) and leaves this screen open.
        share.onBackPressed();
        // With no ad loaded, exactly one MainActivity start is queued: the first call finds it and
        // the second finds nothing.
        assertEquals(MainActivity.class.getName(), nextStarted(share));
        assertNull(nextStarted(share));
        assertFalse(share.isFinishing());

        // Unlike hardware Back, the on-screen back image finishes the screen.
        share.findViewById(R.id.activity_save_back_img).performClick();
        assertTrue(share.isFinishing());
    }

    @Test
    public void shareWithoutAPictureDoesNothing() {
        // The file at this path was never written, so nothing can be loaded into the view.
        ShareActivity share = open(new File(saved.getParent(), "missing.jpg").getPath()).get();
        assertNull(((ImageView) share.findViewById(R.id.picture)).getDrawable());
        share.findViewById(R.id.activity_save_share_content_imageV).performClick();
        // With no picture shown, tapping share must not start a chooser.
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    @Test
    public void backGoesTheInterstitialWayFirstThenToTheRateDialogWhoseActionsReachTheListener() {
        ActivityController<ShareActivity> first = open(saved.getPath());
        // back takes the clicked View, and null is enough here. Starting from rate_type -1, the
        // first back sets it to 1 and takes the interstitial path. With no ad loaded, that path
        // starts MainActivity at once and shows no rate dialog.
        first.get().back(null);
        assertEquals(1, ShareActivity.rate_type);
        assertEquals(MainActivity.class.getName(), nextStarted(first.get()));
        assertNull(rateDialog(first.get()));

        // Coming back from the home screen the interstitial way opened, the next back asks for a rating.
        first.pause().resume();
        first.get().back(null);
        assertTrue(rateDialog(first.get()).getDialog().isShowing());

        // A later share screen goes to the rate dialog. Feedback by e-mail (a low rating) is not
        // among the actions the listener lists; the cross is.
        ShareActivity later = open(saved.getPath()).get();
        later.back(null);
        // Clicks the "Rate" button. The test expects this to start an ACTION_SENDTO intent and
        // leave rate_type at 1.
        click(rateDialog(later), "Rate");
        assertEquals(Intent.ACTION_SENDTO, shadowOf(later).getNextStartedActivity().getAction());
        assertEquals(1, ShareActivity.rate_type);
        later.back(null);
        // The cross button labelled with the multiplication-x character sets rate_type back to -1.
        click(rateDialog(later), "\u2715");
        assertEquals(-1, ShareActivity.rate_type);
    }
}
