/*
 * Displays a picture decoded from the file path passed in the "picture_path" extra and lets the
 * user share it, rate the app or leave. Sharing inserts the bitmap into the device's MediaStore
 * images and hands the returned content URI to a system chooser. Leaving by the back control runs
 * showdialog: the static rate_type makes the first use in the process show an interstitial ad, and
 * later uses show the rate prompt instead, unless onPause has already marked the activity as
 * returned to. The system back key always goes to the interstitial.
 */
package cute.kawaii.anime.beautiful.Catfaces.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.app.Ads;
import cute.kawaii.anime.beautiful.Catfaces.app.RatePrompt;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareActivity extends BaseActivity {
    ImageView picture;
    Bitmap bitmap;
    /**
     * Static, so it lives for the whole process and is shared by every ShareActivity instance; -1
     * means the interstitial branch of showdialog has not run yet.
     */
    public static int rate_type = -1;
    private Ads ads;
    /**
     * Once true, later showdialog calls skip the rate prompt entirely.
     */
    private Boolean is_return_to_activity = false;
    /**
     * Set just before the interstitial is shown so the pause it causes does not set
     * is_return_to_activity.
     */
    private Boolean is_ads_loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        picture = (ImageView) findViewById(R.id.picture);
        Intent i = getIntent();

        ads = new Ads(this);
        // The "picture_path" extra must be present, since File rejects a null path with a
        // NullPointerException; a missing or undecodable file leaves bitmap null and the view
        // empty.
        bitmap = loadBitmap(i.getStringExtra("picture_path"));
        if (bitmap != null)
            picture.setImageBitmap(bitmap);
    }

    private void shareImage(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Marks the chooser's target so it is cleared from this task when the task is reset.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "Share Image Using"));
        }
    }

    private Uri getImageUri(Context context, Bitmap inImage) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // insertImage writes the bitmap to the shared image store and returns its content URI as a
        // string, or null on failure.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Image", null);
        // A null or empty path both yield null, which shareImage treats as nothing to share.
        return path != null ? !path.isEmpty() ? Uri.parse(path) : null : null;
    }

    private Bitmap loadBitmap(String path) {
        File f = new File(path);
        if (f.exists()) {
            // decodeFile returns null when the file is not a decodable image, which onCreate also
            // treats as no picture.
            Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
            return myBitmap;
        } else
            return null;
    }

    public void back(View v) {
        showdialog();
    }

    @Override
    public void onBackPressed() {

        // Bypasses showdialog, so the back key never reaches the rate prompt; MainActivity is the
        // class handed to the interstitial.
        ads.showInterstitial(MainActivity.class);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving before the interstitial way was taken marks the activity as returned to, which
        // stops the rate prompt in showdialog.
        if (!is_ads_loaded){
            is_return_to_activity = true;
        }
    }
    private void showdialog(){
        // Example: the first call in the process finds -1, sets it to 1 and shows the ad; a second
        // call, here or in a later ShareActivity, takes the else branch.
        if (rate_type == -1){
            rate_type = 1;
            is_ads_loaded = true;
            ads.showInterstitial(MainActivity.class);
        } else {
            if (!is_return_to_activity){
                try{
                    RatePrompt.showRateMe(this);
                }catch (Exception e){
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
            }
        }
    }

    public void myActions(View view){
        switch (view.getId()){
            case R.id.activity_save_back_img:
                finish();
                break;
            case R.id.activity_save_home_img:
                startActivity(new Intent(this,MainActivity.class));
                break;
            case R.id.activity_save_share_content_imageV:
                if (bitmap != null){
                    // Each share inserts a new copy of the image into MediaStore.
                    shareImage(getImageUri(this,bitmap));
                }
                break;
            case R.id.activity_save_rate_app_imageV:
                try{
                    RatePrompt.showRateMe(this);
                }catch (Exception e){

                }
                break;

        }
    }
}
