package cute.kawaii.anime.beautiful.Catfaces;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test helper: pictures made on disk the way a user's photos are, and the main looper run. */
public class TestPictures {

    /** A JPEG of the given size: the left half in the colour, the right half white. */
    public static File make(File folder, String name, int width, int height, int color) throws IOException {
        // The two halves let a test tell a picture from its mirror.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(color);
        // Only the left half is filled, e.g. a width of 400 fills x 0 up to 200; x 200 itself
        // stays white.
        canvas.drawRect(0, 0, width / 2f, height, paint);
        // The result is ignored because the folder may already exist.
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 shifts colours slightly, so callers compare colours with a
            // tolerance.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Decodes a saved picture (decodeStream: decodeFile needs the file descriptor shadow). */
    public static Bitmap read(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * Runs only tasks already due. Delayed ones wait for idleFor.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
