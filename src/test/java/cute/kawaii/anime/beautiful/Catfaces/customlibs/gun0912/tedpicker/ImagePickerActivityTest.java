/*
 * Robolectric tests for ImagePickerActivity. FakeMedia is registered under the "media" authority
 * and lists three small PNGs written to the cache dir. The picker is set up through the static
 * setConfig to need at least 2 and at most 3 pictures. After building the activity, find walks its
 * view tree to grab the GridView and the Done button. The tests select grid items by position and
 * check either the returned paths or a toast.
 */
package cute.kawaii.anime.beautiful.Catfaces.customlibs.gun0912.tedpicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cute.kawaii.anime.beautiful.Catfaces.R;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {

    /** MediaStore's provider, listing the pictures the test made. */
    public static class FakeMedia extends ContentProvider {
        /**
         * Static so that the test and the provider instance Robolectric creates see the same list.
         * setUp clears it so that paths from earlier tests do not pile up.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row holds only the file path, whatever columns were asked for.
            // MatrixCursor.addRow throws unless the row length matches the projection, so the
            // query must ask for exactly one column. Selection and sort order are ignored, and
            // rows come back in insertion order.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ImagePickerActivity activity;
    private GridView grid;
    private Button done;

    @Before
    public void setUp() throws IOException {
        // Clearing first keeps exactly three paths, at indexes 0 to 2.
        FakeMedia.paths.clear();
        for (int i = 0; i < 3; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic" + i + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            FakeMedia.paths.add(file.getPath());
        }
        // Registering under the "media" authority sends the picker's MediaStore queries to
        // FakeMedia.
        Robolectric.setupContentProvider(FakeMedia.class, "media");
        Config config = new Config();
        // Minimum 2 and limit 3, so one pick is too few and two or three are enough.
        config.setSelectionMin(2);
        config.setSelectionLimit(3);
        config.setToolbarTitleRes(R.string.collage);
        // This is static and must be set before the activity is built, so that its creation reads
        // this config.
        ImagePickerActivity.setConfig(config);
        activity = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        find(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first walk that keeps the last GridView and the last Button it meets. If the tree held
     * several Buttons, done would be the last one visited.
     */
    private void find(View view) {
        if (view instanceof GridView) {
            grid = (GridView) view;
        } else if (view instanceof Button) {
            done = (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i));
        }
    }

    private void select(int position) {
        // The grid is not scrolled, so child index, position and id are all the same number.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void doneWithTwoReturnsTheirPaths() {
        select(2);
        select(0);
        done.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result keeps selection order, so picking 2 and then 0 returns the paths in that
        // order.
        assertArrayEquals(new String[]{FakeMedia.paths.get(2), FakeMedia.paths.get(0)},
                shadowOf(activity).getResultIntent().getStringArrayExtra("image_uris"));
    }

    @Test
    public void doneWithOneOnlyToasts() {
        select(1);
        done.performClick();
        assertFalse(activity.isFinishing());
        // With fewer than the minimum selected, Done only shows a toast, and the activity stays
        // open with no result.
        assertNotNull(ShadowToast.getLatestToast());
    }
}
