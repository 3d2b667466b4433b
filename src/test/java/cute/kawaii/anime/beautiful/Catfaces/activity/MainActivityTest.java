/*
 * Tests the home screen end to end under Robolectric: each button is found by its text and
 * clicked, and the test plays the system's part. That part means answering permission requests,
 * Dexter's screen, the camera, the gallery pick, the crop and the collage picker. The Media
 * provider, registered under MediaStore's media authority, serves a static list of files as the
 * gallery; setUp empties it, and each file's Uri ends in its list index. Every request the screen
 * starts for a result is drained into the started list. peek takes the first match by action or
 * class name, so each request can be taken only once. next asserts that a request was found, and
 * deliver returns its result through onActivityResult.
 */
package cute.kawaii.anime.beautiful.Catfaces.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.karumi.dexter.DexterActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.TestPictures;
import cute.kawaii.anime.beautiful.Catfaces.customlibs.gun0912.tedpicker.ImagePickerActivity;

/** The home screen and every flow its buttons start, with the system's part played by the test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /** MediaStore's provider: each row is a file; lists the rows' paths, opens and inserts them. */
    public static class Media extends ContentProvider {
        /**
         * The list is static, so it outlives any one provider instance. A file's index here is the
         * id in its Uri, so entries are only appended, never removed or reordered.
         */
        static final List<File> files = new ArrayList<>();

        static Uri add(File file) {
            files.add(file);
            // The first file gets id 0, the second id 1, and so on.
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size() - 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The uri, selection and order are ignored, so every query lists all files in the
            // order they were added. Each row has exactly one value, the file's path, so a
            // projection with more than one column makes addRow throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File file : files) {
                cursor.addRow(new Object[]{file.getPath()});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // This registers a cache file named after the next index, such as row0.jpg. Opening it
            // with mode "w" creates and truncates the file.
            return add(new File(getContext().getCacheDir(), "row" + files.size() + ".jpg"));
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The Uri's id is the list index. An id outside the list throws
            // IndexOutOfBoundsException, and a Uri without a numeric id throws
            // NumberFormatException.
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever removed, so every id handed out stays valid.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * These two permissions are granted up front by the tests that skip the permission dialogs.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The application context is used to make files in its cache and to open the camera Uri
     * through its resolver.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This holds requests already drained from the shadow but not yet taken, so a lookup for one
     * class does not lose requests for another.
     */
    private final List<ShadowActivity.IntentForResult> started = new ArrayList<>();
    private MainActivity main;

    @Before
    public void setUp() {
        Media.files.clear();
        // The provider is registered under MediaStore's authority, so the screen's media Uris and
        // content resolver calls reach Media.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    private void launch() {
        // The screen is launched with the launcher action and category.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        TestPictures.idle();
    }

    private TextView view(View root, String text) {
        // This is a depth-first search for a TextView, including Buttons, whose text equals the
        // given string exactly. It returns the first match in child order, or null when none
        // matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = view(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void click(String button) {
        // If no view shows that text, view returns null and the click fails with a
        // NullPointerException.
        view(main.getWindow().getDecorView(), button).performClick();
        TestPictures.idle();
    }

    /** The system's part: answers the screen's permission request, then Dexter's if it opened one. */
    private void answerPermissions(boolean grant) {
        answer(main, grant);
        // peek takes Dexter's request, so later lookups no longer see it. Dexter's screen is built
        // and answered with the same choice as the home screen.
        ShadowActivity.IntentForResult dexter = peek(DexterActivity.class.getName());
        if (dexter != null) {
            answer(Robolectric.buildActivity(DexterActivity.class, dexter.intent).setup().get(), grant);
        }
    }

    private void answer(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Every permission in the request gets the same answer.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // A grant is also recorded in the shadow application, so later permission checks agree
            // with the answer. A denial leaves earlier grants in place.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        TestPictures.idle();
    }

    /** The first activity started (and not yet taken) of that class or action; null when none. */
    private ShadowActivity.IntentForResult peek(String what) {
        return peek(what, null);
    }

    private ShadowActivity.IntentForResult peek(String what, Integer requestCode) {
        // Every newly started request is moved into started first, so matches are found in the
        // order the requests were started.
        for (ShadowActivity.IntentForResult s; (s = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            started.add(s);
        }
        for (ShadowActivity.IntentForResult s : started) {
            Intent intent = s.intent;
            // A request matches by action or by component class name, and by request code when one
            // is given. The Integer is unboxed, so the codes are compared by value.
            if ((what.equals(intent.getAction())
                    || intent.getComponent() != null && what.equals(intent.getComponent().getClassName()))
                    && (requestCode == null || requestCode == s.requestCode)) {
                // Returning right after the removal keeps the for-each loop from going on and
                // throwing ConcurrentModificationException.
                started.remove(s);
                return s;
            }
        }
        return null;
    }

    private ShadowActivity.IntentForResult next(String what) {
        return next(what, null);
    }

    private ShadowActivity.IntentForResult next(String what, Integer requestCode) {
        ShadowActivity.IntentForResult found = peek(what, requestCode);
        assertNotNull(what + " started", found);
        return found;
    }

    /** The result of a started request, delivered as the system does (by its request code). */
    private void deliver(ShadowActivity.IntentForResult request, int resultCode, Intent data) {
        // Only the request code of the started request is reused. The data may be null, as for a
        // camera result.
        shadowOf(main).callOnActivityResult(request.requestCode, resultCode, data);
        TestPictures.idle();
    }

    /** Runs the crop the home screen asked for and hands its result back; returns that result. */
    private Intent crop(Uri source) {
        // The crop must be requested with UCrop's request code and must have the given source as
        // its input Uri.
        ShadowActivity.IntentForResult request = next(UCropActivity.class.getName(), UCrop.REQUEST_CROP);
        assertEquals(source, request.intent.getParcelableExtra("com.yalantis.ucrop.InputUri"));
        // Only create is run. The result code and intent the crop screen holds after create are
        // handed back unchanged, whether the crop succeeded or failed.
        Activity crop = Robolectric.buildActivity(UCropActivity.class, request.intent).create().get();
        Intent result = shadowOf(crop).getResultIntent();
        deliver(request, shadowOf(crop).getResultCode(), result);
        return result;
    }

    /** A picture in the gallery, picked through the system's picker for request 24. */
    private Uri pick(int color) throws IOException {
        // Each pick adds a new 120x80 file named after the current list size, so the first pick is
        // pick0.jpg with id 0.
        Uri picked = Media.add(TestPictures.make(app.getCacheDir(), "pick" + Media.files.size() + ".jpg", 120, 80, color));
        ShadowActivity.IntentForResult request = next(Intent.ACTION_PICK);
        // The pick must be requested with code 24.
        assertEquals(24, request.requestCode);
        deliver(request, Activity.RESULT_OK, new Intent().setData(picked));
        return picked;
    }

    /** The cropped picture opens in the editor, which shows it. */
    private void assertEditorOpens(Intent cropResult, int color) throws IOException {
        Intent editor = next(EditorActivity.class.getName()).intent;
        // The editor must get the crop's output Uri, as a string in imageuri.
        Uri cropped = UCrop.getOutput(cropResult);
        assertEquals(cropped.toString(), editor.getStringExtra("imageuri"));
        Bitmap picture = TestPictures.read(new File(cropped.getPath()));
        // The pixel is sampled two columns in from the left edge at mid height. The summed channel
        // difference must stay under 60: with red at 230 against 255 and the other channels equal,
        // the sum is 25.
        int pixel = picture.getPixel(2, picture.getHeight() / 2);
        assertTrue(Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                + Math.abs(Color.blue(pixel) - Color.blue(color)) < 60);
        // The editor is built from the very intent it was started with, and it must not finish at
        // once.
        assertFalse(Robolectric.buildActivity(EditorActivity.class, editor).setup().get().isFinishing());
        // The crop was the only one started.
        assertNull(peek(UCropActivity.class.getName()));
    }

    @Test
    public void homeScreenOpensWithHeaderToolbarAndButtons() {
        launch();
        View root = main.getWindow().getDecorView();
        assertTrue(main.findViewById(R.id.activity_main_my_toolbar).isShown());
        assertTrue(view(root, "Photo Editor").isShown());
        // Each of the seven button texts must be shown and must have a click listener.
        for (String button : new String[]{"Camera", "Gallery", "Shape", "Mirror", "Edit", "Collage", "Privacy"}) {
            assertTrue(button, view(root, button).isShown() && view(root, button).hasOnClickListeners());
        }
    }

    @Test
    public void backAsksBeforeExitingAndOkFinishes() {
        launch();
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The exit dialog's message is compared as exact text.
        assertEquals("Are you sure you want exit!!", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestPictures.idle();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestPictures.idle();
        assertTrue(main.isFinishing());
    }

    private boolean ratePromptShown(int launches, int daysSinceFirstLaunch) {
        // This seeds the rating prompt's counters: launch_times, and a first-launch time set the
        // given number of days back at 86,400,000 ms a day. commit writes both synchronously,
        // before the launch.
        app.getSharedPreferences("rateme", Context.MODE_PRIVATE).edit().putInt("launch_times", launches)
                .putLong("first_launch_time", System.currentTimeMillis() - daysSinceFirstLaunch * 86400000L).commit();
        launch();
        // The prompt is a fragment added by a transaction. Running the pending transactions makes
        // it findable by its tag.
        main.getFragmentManager().executePendingTransactions();
        return main.getFragmentManager().findFragmentByTag("custom-dialog") != null;
    }

    @Test
    public void ratePromptShowsOnceTheTimerThresholdIsPassed() {
        // Each case resets both counters before its own launch. Only 6 launches with 3 days passed
        // shows the prompt.
        assertFalse(ratePromptShown(0, 0));
        assertFalse(ratePromptShown(5, 10));
        assertFalse(ratePromptShown(10, 2));
        assertTrue(ratePromptShown(6, 3));
    }

    @Test
    public void cameraPictureIsCroppedAndOpensInTheEditor() throws IOException {
        // Camera 0 is registered with default info, so the screen finds a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        launch();
        click("Camera");
        answerPermissions(true);
        ShadowActivity.IntentForResult capture = next(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture must be requested with code 31.
        assertEquals(31, capture.requestCode);
        // The Uri held by aisCommon must be the one passed to the camera as EXTRA_OUTPUT.
        Uri output = main.aisCommon.getContentUriForCamera();
        assertEquals(output, capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // This plays the camera: a 90x60 blue JPEG is copied into that Uri through the content
        // resolver, 8 KB at a time.
        try (OutputStream out = app.getContentResolver().openOutputStream(output);
             FileInputStream in = new FileInputStream(TestPictures.make(app.getCacheDir(), "shot.jpg", 90, 60, Color.BLUE))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // The camera result carries no data, and the crop must then start from the output Uri.
        deliver(capture, Activity.RESULT_OK, null);
        assertEditorOpens(crop(output), Color.BLUE);
    }

    @Test
    public void cameraRefusedOrMissingOnlyToasts() {
        launch();
        click("Camera");
        // The screen's own request is granted and Dexter's is denied, so the denial toast comes
        // from Dexter's answer.
        answer(main, true);
        Activity dexter = Robolectric.buildActivity(DexterActivity.class, next(DexterActivity.class.getName()).intent).setup().get();
        answer(dexter, false);
        assertEquals("Permission denied!", ShadowToast.getTextOfLatestToast());
        assertNull(peek(MediaStore.ACTION_IMAGE_CAPTURE));
        // With CAMERA now granted, no camera was registered in this test, so the second click must
        // end in the connection-failure toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click("Camera");
        assertEquals("Failed to connect to camera", ShadowToast.getTextOfLatestToast());
        assertNull(peek(MediaStore.ACTION_IMAGE_CAPTURE));
    }

    @Test
    public void galleryPictureIsCroppedAndOpensInTheEditor() throws IOException {
        launch();
        click("Gallery");
        answerPermissions(true);
        assertEditorOpens(crop(pick(Color.RED)), Color.RED);
    }

    @Test
    public void shapeMirrorAndEditOpenTheirScreenOnThePickedPicture() throws IOException {
        launch();
        // Granting storage up front means no permission answers are needed for these buttons.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        String[] buttons = {"Shape", "Mirror", "Edit"};
        Class<?>[] screens = {ShapeActivity.class, MirrorActivity.class, EditorActivity.class};
        // Each button in turn picks a new green picture. Its screen must get the picked Uri as a
        // string, and no crop may be started.
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            Uri picked = pick(Color.GREEN);
            Intent screen = next(screens[i].getName()).intent;
            assertNull(buttons[i], peek(UCropActivity.class.getName()));
            assertEquals(picked.toString(), screen.getStringExtra("imageuri"));
            Activity opened = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), screen).setup().get();
            assertFalse(buttons[i], opened.isFinishing());
        }
    }

    private ImagePickerActivity openCollagePicker() throws IOException {
        // Three 60x60 pictures, with red at 0, 80 and 160, are in the gallery before launch, with
        // ids 0 to 2.
        for (int i = 0; i < 3; i++) {
            Media.add(TestPictures.make(app.getCacheDir(), "c" + i + ".jpg", 60, 60, Color.rgb(80 * i, 0, 200)));
        }
        launch();
        click("Collage");
        answerPermissions(true);
        ShadowActivity.IntentForResult request = next(ImagePickerActivity.class.getName());
        // The collage picker must be requested with code 45.
        assertEquals(45, request.requestCode);
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, request.intent).setup().get();
        // The picker must show the collage title text.
        assertNotNull(view(picker.getWindow().getDecorView(), main.getString(R.string.collage)));
        return picker;
    }

    private GridView grid(View root) {
        if (root instanceof GridView) {
            return (GridView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            GridView found = grid(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void choose(ImagePickerActivity picker, int... positions) {
        GridView grid = grid(picker.getWindow().getDecorView());
        for (int position : positions) {
            // getChildAt counts from the first visible item, so these positions assume every
            // picture is on screen.
            grid.performItemClick(grid.getChildAt(position), position, position);
        }
        ((Button) view(picker.getWindow().getDecorView(), "Done")).performClick();
    }

    @Test
    public void collagePicksOpenTheCollageScreen() throws IOException {
        ImagePickerActivity picker = openCollagePicker();
        // The third picture is picked and then the first, so the collage screen must get their
        // paths in pick order.
        choose(picker, 2, 0);
        String[] paths = {Media.files.get(2).getPath(), Media.files.get(0).getPath()};
        // The picker's result is handed back under code 45, the code it was requested with.
        shadowOf(main).callOnActivityResult(45, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent collage = next(CollageActivity.class.getName()).intent;
        assertArrayEquals(paths, collage.getStringArrayExtra("imageuri"));
        // grid_item_no must be 1 for this two-picture pick.
        assertEquals(1, collage.getIntExtra("grid_item_no", -1));
    }

    @Test
    public void collagePickerRefusesFewerThanTwo() throws IOException {
        ImagePickerActivity picker = openCollagePicker();
        // With a single picture chosen, Done must keep the picker open.
        choose(picker, 1);
        assertFalse(picker.isFinishing());
        assertEquals("Choose at least 2 pictures", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropErrorShowsUCropsMessage() throws IOException {
        launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        click("Gallery");
        // An empty file with a .jpg name is put in the gallery, so the crop cannot decode it.
        File notAPicture = new File(app.getCacheDir(), "notes.jpg");
        new FileOutputStream(notAPicture).close();
        Uri picked = Media.add(notAPicture);
        deliver(next(Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(picked));
        // The toast must show exactly the message of the error in UCrop's result, and no editor
        // may be started.
        String message = UCrop.getError(crop(picked)).getMessage();
        assertTrue(ShadowToast.showedToast(message));
        assertNull(peek(EditorActivity.class.getName()));
    }

    @Test
    public void pickWithoutAPictureOnlyToasts() {
        launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        click("Gallery");
        // An OK result with no data Uri must stop before any crop.
        deliver(next(Intent.ACTION_PICK), Activity.RESULT_OK, new Intent());
        assertEquals("Cannot retrieve the selected image", ShadowToast.getTextOfLatestToast());
        assertNull(peek(UCropActivity.class.getName()));
    }

    @Test
    public void consentChoiceAsksForTheMatchingBanner() {
        launch();
        AdView banner = main.findViewById(R.id.adView);
        // No ad request has been made at launch.
        assertNull(banner.getLastRequest());
        click("Privacy");
        // The first privacy choice requests the banner without AdMob extras, and
        // BaseActivity.mAdView must refer to this same banner.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(banner, BaseActivity.mAdView);
        assertNull(banner.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class));
        click("Privacy");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The second privacy choice requests the banner with an AdMob extras bundle whose npa
        // value is "1".
        assertEquals("1", banner.getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
    }
}
