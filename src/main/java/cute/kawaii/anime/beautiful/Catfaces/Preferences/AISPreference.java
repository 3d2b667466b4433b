/*
 * Stores app data as files in a folder under the app's external files directory, and turns bitmaps
 * into PNG bytes and back. The instance, the context and the folder are held in static fields, so
 * every instance and caller shares one folder. Each constructor or getInstance call overwrites the
 * stored context and recreates the folder, which must exist before remove or clear runs.
 */
package cute.kawaii.anime.beautiful.Catfaces.Preferences;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class AISPreference {
    static AISPreference aisPreference;
    private static Context context;
    static File prefFile;

    public AISPreference(Context context) {
        AISPreference.context = context;
        prefFile = new File(AISPreference.context.getExternalFilesDir(null), "aisPreferece");
        prefFile.mkdirs();
    }

    /**
     * Reuses the first instance made here, but still swaps in the new context and rebuilds the
     * folder path on each call.
     */
    public static AISPreference getInstance(Context context) {
        AISPreference.context = context;
        if (aisPreference == null) {
            aisPreference = new AISPreference(AISPreference.context);
        }
        prefFile = new File(AISPreference.context.getExternalFilesDir(null), "aisPreferece");
        prefFile.mkdirs();
        return aisPreference;
    }

    /**
     * Quality 100 has no effect for PNG, which is lossless, so bytes decoded later give back the
     * same pixels.
     */
    public byte[] serializeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * A null array gives a null bitmap rather than an exception; bytes that do not decode also
     * come back as null from BitmapFactory.
     */
    public Bitmap deserializeBitmap(byte[] bytes) {
        if (bytes != null) {
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return null;
    }

    /**
     * Each key maps to the file key plus ".txt" in the folder, and keys with no file are skipped.
     */
    public void remove(String... keys) {
        for (String key : keys) {
            File file = new File(prefFile, key + ".txt");
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Deletes every entry listed directly in the folder, not the folder itself.
     */
    public void clear() {
        for (File file : prefFile.listFiles()) {
            file.delete();
        }
    }
}
