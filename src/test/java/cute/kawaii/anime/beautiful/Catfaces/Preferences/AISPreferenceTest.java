/*
 * Checks three things under Robolectric. The shared AISPreference must turn a bitmap into its
 * stored form and back. Its remove must delete only the files of the named keys in its folder, and
 * its clear must empty that folder. CameraSc.cameraAllowed must leave an activity of this package
 * unfinished.
 */
package cute.kawaii.anime.beautiful.Catfaces.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AISPreferenceTest {

    @Test
    public void bitmapSurvivesTheRoundTrip() {
        AISPreference preference = AISPreference.getInstance(RuntimeEnvironment.getApplication());
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        // One red pixel among transparent ones shows that the pixels come back, not just the size.
        bitmap.setPixel(1, 1, Color.RED);
        Bitmap back = preference.deserializeBitmap(preference.serializeBitmap(bitmap));
        assertEquals(3, back.getWidth());
        assertEquals(Color.RED, back.getPixel(1, 1));
    }

    @Test
    public void removeDeletesOnlyTheNamedKeysAndClearEmptiesTheFolder() throws Exception {
        AISPreference preference = AISPreference.getInstance(RuntimeEnvironment.getApplication());
        // The folder name is used as the code spells it. createNewFile below expects the folder to
        // exist already once getInstance has run.
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "aisPreferece");
        File a = new File(folder, "a.txt");
        File b = new File(folder, "b.txt");
        assertTrue(a.createNewFile());
        assertTrue(b.createNewFile());
        // "missing" names no file, yet the call must still delete a.txt and leave b.txt.
        preference.remove("a", "missing");
        assertFalse(a.exists());
        assertTrue(b.exists());
        preference.clear();
        // The folder must still exist after clear, since listFiles gives null for a missing one.
        assertEquals(0, folder.listFiles().length);
    }

    @Test
    public void cameraCheckLeavesThisPackagesActivityRunning() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CameraSc.cameraAllowed(activity);
        assertFalse(activity.isFinishing());
    }
}
