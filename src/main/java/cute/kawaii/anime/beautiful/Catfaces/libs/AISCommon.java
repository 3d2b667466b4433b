package cute.kawaii.anime.beautiful.Catfaces.libs;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import cute.kawaii.anime.beautiful.Catfaces.activity.ShareActivity;
import cute.kawaii.anime.beautiful.Catfaces.app.Ads;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture helpers shared by the screens: gallery and camera picks, screen size, view snapshots
 * and saving the result to the gallery.
 */
public class AISCommon {
    private Activity activity;
    private Uri cameraUri;

    public AISCommon(Activity activity) {
        this.activity = activity;
    }

    /**
     * The picked image comes back to the activity's onActivityResult(code, RESULT_OK, data),
     * with its Uri in data.getData().
     */
    public void getImageFromGallery(int code) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, code);
    }

    /**
     * The camera writes into a new gallery row; its Uri is kept for getContentUriForCamera(),
     * since the result intent of a capture with EXTRA_OUTPUT carries no data.
     */
    public void getImageFromCamera(int code) {
        ContentValues values = new ContentValues();
        // A timestamp title gives each capture its own gallery row.
        values.put(MediaStore.Images.Media.TITLE, "IMG_" + System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // The row is made before the capture, so the camera has a Uri to write the full-size image
        // to.
        cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        activity.startActivityForResult(intent, code);
    }

    public Uri getContentUriForCamera() {
        return cameraUri;
    }

    public int[] getScreenSizeInPixels() {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public Drawable getDrawableFromBitmap(Bitmap bitmap) {
        return new BitmapDrawable(activity.getResources(), bitmap);
    }

    public Bitmap getBitmapFromView(View view) {
        // Needs a laid-out view: createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Runs on a worker thread: writes Pictures/<app name>/<time>.jpg, has the media scanner add
     * it, then opens the share screen on it from the main thread (through the interstitial).
     */
    public void saveBitmapToGallery(Bitmap bitmap, final Ads ads) {
        // The folder is named after the app's label.
        String appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
        // Creates the folder, and any missing parents, on the first save.
        folder.mkdirs();
        // Millisecond names keep saves from overwriting each other.
        final File file = new File(folder, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG keeps no alpha, so transparent parts lose their transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // If the write fails, nothing is scanned and no share screen opens.
            return;
        }
        // The media scanner adds the file to the gallery's index.
        MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
        // The share screen must be started from the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, ShareActivity.class);
                intent.putExtra("picture_path", file.getAbsolutePath());
                ads.showInterstitial(intent);
            }
        });
    }
}
