/*
 * Drives RedirectActivity under Robolectric on a generated 400×300 picture whose path goes in the
 * "imageuri" extra. It checks how the preview is sized and placed, then clicks the screen's
 * buttons, answers its permission dialog and checks which screen is started with the same path.
 * The helpers must run in the order open, answer, forwarded: each reads the next started activity,
 * so the permission request has to be taken off the queue before the forwarded intent can be read.
 * Other tests cover a refused permission and a file that is not a picture.
 */
package cute.kawaii.anime.beautiful.Catfaces.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.TestPictures;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RedirectActivityTest {

    /**
     * Made again before each test; forwarded compares the "imageuri" extra with this path.
     */
    private File picture;

    @Before
    public void setUp() throws Exception {
        EditorActivityTest.runTasksInPlace();
        // 400×300 gives the 4:3 ratio the layout test relies on, and the width of 400 is what the
        // bitmap checks expect.
        picture = TestPictures.make(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo.jpg", 400, 300, Color.MAGENTA);
    }

    private static RedirectActivity open(String imageUri) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedirectActivity.class).putExtra("imageuri", imageUri);
        // setup() takes the screen through create, start and resume before frame() is called.
        RedirectActivity redirect = Robolectric.buildActivity(RedirectActivity.class, intent).setup().get();
        EditorActivityTest.frame();
        return redirect;
    }

    /** Answers the screen's permission request (the system's dialog it opened) as a user would. */
    private static void answer(RedirectActivity redirect, int result) {
        // getNextStartedActivity removes the intent it returns, so a later call sees the activity
        // started after the permission dialog.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(redirect).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(redirect).getLastRequestedPermission();
        // Every requested permission gets the same answer, so the helper only models all-granted
        // or all-refused.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // The permissions are marked granted in the shadow application only on a grant, so
            // later permission checks agree with the answer given here.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        redirect.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private Intent forwarded(RedirectActivity redirect, Class<?> target) {
        Intent intent = shadowOf(redirect).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        assertEquals(picture.getPath(), intent.getStringExtra("imageuri"));
        return intent;
    }

    @Test
    public void showsThePictureAndItsButtonsForwardTheUriOnceStorageIsGranted() {
        RedirectActivity redirect = open(picture.getPath());
        assertEquals(400, EditorActivityTest.bitmapOf(redirect.findViewById(R.id.iv_gestureView)).getWidth());
        // The 4:3 picture's view fills the width of the taller area, at the picture's ratio, centred.
        View photo = redirect.findViewById(R.id.iv_gestureView), area = redirect.findViewById(R.id.main_layout);
        assertEquals(area.getWidth(), photo.getWidth());
        // The height must be three quarters of the width; for a 1080-pixel-wide area that is 810,
        // using integer division.
        assertEquals(area.getWidth() * 3 / 4, photo.getHeight());
        // A delta of 1 allows for rounding when the spare height is odd.
        assertEquals((area.getHeight() - photo.getHeight()) / 2, photo.getTop(), 1);

        redirect.findViewById(R.id.fab_shape).performClick();
        // Only the first button asks. Mirror and edit forward at once because the grant from
        // answer is still in place.
        answer(redirect, PackageManager.PERMISSION_GRANTED);
        forwarded(redirect, ShapeActivity.class);
        redirect.findViewById(R.id.fab_mirror).performClick();
        forwarded(redirect, MirrorActivity.class);
        redirect.findViewById(R.id.fab_edit).performClick();
        Intent edit = forwarded(redirect, EditorActivity.class);

        // The forwarded plain path opens the editor on the picture.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, edit).setup().get();
        EditorActivityTest.frame();
        assertEquals(400, EditorActivityTest.bitmapOf(editor.findViewById(R.id.editor_photo)).getWidth());

        redirect.findViewById(R.id.activity_save_back_img).performClick();
        assertTrue(redirect.isFinishing());
    }

    @Test
    public void refusedStoragePermissionForwardsNothing() {
        RedirectActivity redirect = open(picture.getPath());
        redirect.findViewById(R.id.fab_edit).performClick();
        answer(redirect, PackageManager.PERMISSION_DENIED);
        // Null means nothing was started after answer took the permission request off the queue.
        assertNull(shadowOf(redirect).getNextStartedActivity());
    }

    @Test
    public void unreadablePictureClosesTheScreenWithItsToast() throws Exception {
        // The file has a picture's extension but text content, so the name alone does not decide
        // whether it can be read.
        File notAPicture = new File(picture.getParent(), "notes.jpg");
        try (FileWriter out = new FileWriter(notAPicture)) {
            out.write("not a picture");
        }
        RedirectActivity redirect = open(notAPicture.getPath());
        // The screen is already finishing once setup() returns inside open.
        assertTrue(redirect.isFinishing());
        assertEquals("Unsupported Image Format!", ShadowToast.getTextOfLatestToast());
    }
}
