/*
 * Home screen that shows a pull-to-zoom header over a content list and routes the user's choice of
 * camera, gallery, shape, mirror, editor or collage into an image pick and then the matching
 * screen. Each button handler first asks for storage permission through PermissionUtils and stores
 * its target screen in the shared intent field. It then asks Dexter for runtime permissions and
 * starts a camera pick (code 31) or gallery pick (code 24) through aisCommon. onActivityResult
 * attaches the picked image to that stored intent and either starts a uCrop session or hands the
 * intent to the Ads helper; crop output goes on to the editor. The collage path instead uses the
 * multi-image picker with code 45 and builds its own local intents.
 */
package cute.kawaii.anime.beautiful.Catfaces.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidsx.rateme.RateMeDialogTimer;
import com.google.ads.consent.ConsentInformation;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.UCropFragment;
import com.yalantis.ucrop.UCropFragmentCallback;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.animation.PullToZoomScrollViewEx;
import cute.kawaii.anime.beautiful.Catfaces.app.Ads;
import cute.kawaii.anime.beautiful.Catfaces.app.RatePrompt;
import cute.kawaii.anime.beautiful.Catfaces.customlibs.gun0912.tedpicker.Config;
import cute.kawaii.anime.beautiful.Catfaces.customlibs.gun0912.tedpicker.ImagePickerActivity;
import cute.kawaii.anime.beautiful.Catfaces.permission.PermissionUtils;

import java.io.File;
import java.util.List;

/**
 * The UCropFragmentCallback methods below have empty bodies. Crop output arrives through
 * onActivityResult under UCrop.REQUEST_CROP instead, because startCrop launches the crop as an
 * activity.
 */
public class MainActivity extends BaseActivity implements UCropFragmentCallback {
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "gallery";
    private static final String SAMPLE_CROPPED_CAMERA_IMAGE_NAME = "camera";
    /**
     * Created in onCreate. After a pick, the target intents for non-crop screens and for the
     * collage screen are passed to it through showInterstitial.
     */
    private Ads ads;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ads = new Ads(this);
        // The empty catch means any exception thrown by the rating prompt is dropped, so the
        // layout below is still built.
        try {
            RatePrompt.RateUs(this);
        } catch (Exception e) {
        }


        Toolbar toolbar = findViewById(R.id.activity_main_my_toolbar);
        TextView nameTv = findViewById(R.id.activity_main_app_name);
        ImageView cameraIcon = findViewById(R.id.activity_main_cameraIcon);
        ImageView moreIcon = findViewById(R.id.activity_main_settingIcon);
        View alphaIv = findViewById(R.id.activity_main_barshadow);

        final PullToZoomScrollViewEx scrollView = findViewById(R.id.activity_main_scroll_view);
        // The three views are inflated with no parent and attachToRoot false; the scroll view
        // places them itself through the setters below.
        View headView = LayoutInflater.from(this).inflate(R.layout.head_view, null, false);
        final View zoomView = LayoutInflater.from(this).inflate(R.layout.zoom_view, null, false);
        View contentView = LayoutInflater.from(this).inflate(R.layout.content_view, null, false);
        scrollView.setHeaderView(headView);
        scrollView.setToolbariew(toolbar, nameTv, moreIcon, cameraIcon, alphaIv);
        // The zoom view is given the bg3 drawable as the image it shows.
        scrollView.setZoomView(zoomView, R.drawable.bg3);
        scrollView.setScrollContentView(contentView);

    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void loadingProgress(boolean showLoader) {

    }

    @Override
    public void onCropFinish(UCropFragment.UCropResult result) {

    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are routed. A cancelled pick or picker falls through silently;
        // the crop error branch below is the one non-OK case handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 31:

                    // The camera result is not read from data. The image location comes from
                    // aisCommon, the same helper that launched the camera with code 31.
                    Uri selectedImage = aisCommon.getContentUriForCamera();

                    // The "imageuri" extra is written to the shared intent field set by the button
                    // handlers. A crop target starts the crop, whose result opens the editor; any
                    // other target screen opens on this same image through the ad call.
                    if (intent != null) {
                        if (selectedImage != null) {
                            intent.putExtra(IMAGEPATH, selectedImage.toString());
                            // The branch is chosen by the class of the stored target.
                            // cameraActivity and galleryActivity set UCropActivity, so their picks
                            // go to cropping. shapeActivity, mirrorActivity and EditActivity set
                            // other screens, so their picks skip the crop.
                            if (UCropActivity.class.getName().equals(intent.getComponent().getClassName())) {
                                startCrop(selectedImage);
                            } else {
                                ads.showInterstitial(intent);
                            }
                        } else {
                            Toast.makeText(MainActivity.this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;

                // Gallery picks from every button except the camera one return here with code 24,
                // and the image URI comes from data.getData().
                case 24:
                    if (data != null) {

                        final Uri imageUri = data.getData();
                        if (intent != null) {
                            Uri imageUriprofile = data.getData();
                            if (imageUriprofile != null) {
                                // imageUri and imageUriprofile are both data.getData(), so the
                                // extra and the crop source are always the same URI.
                                intent.putExtra(IMAGEPATH, imageUri.toString());
                                if (UCropActivity.class.getName().equals(intent.getComponent().getClassName())) {
                                    startCrop(imageUriprofile);
                                } else {
                                    ads.showInterstitial(intent);
                                }
                            } else {
                                Toast.makeText(MainActivity.this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // A null data intent on a successful gallery result is reported as an
                        // unsupported format, and nothing is started.
                        Toast.makeText(this, "Unsupported Image Format! Please try again", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case UCrop.REQUEST_CROP:
                    // handleCropResult reads the output URI that startCrop set as the crop
                    // destination.
                    handleCropResult(data);
                    break;
                case 45:
                    // The picker returns its selection as the "image_uris" string array.
                    // grid_item_no is the count minus one, so three picked images give 2. This
                    // local intent shadows the shared field, and the field is left as it was.
                    String[] uris = data.getStringArrayExtra("image_uris");
                    Intent intent = new Intent(context, CollageActivity.class)
                            .putExtra(IMAGEPATH, uris)
                            .putExtra("grid_item_no", uris.length - 1);
                    ads.showInterstitial(intent);

                    break;

            }

        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR) {
            // Shows two toasts: the one from handleCropError (the error message, or "error"), then
            // a second "error".
            handleCropError(data);
            Toast.makeText(MainActivity.this, "error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * UCrop.getError extracts the Throwable the crop activity put into the result. If there is
     * none, a generic toast is shown instead.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(MainActivity.this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {

            Toast.makeText(MainActivity.this, "error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The destination name is the current time in milliseconds plus ".jpg" in the app cache
     * directory, so each crop gets its own file name. The start call only launches the crop
     * screen; the result comes back later under UCrop.REQUEST_CROP.
     */
    private void startCrop(@NonNull Uri selectedImage) {

        String destinationFileName;
        destinationFileName = "" + System.currentTimeMillis();
        destinationFileName += ".jpg";

        File imagesPath = new File(getCacheDir(), destinationFileName);
        UCrop uCrop = UCrop.of(selectedImage, Uri.fromFile(imagesPath));
        uCrop = basisConfig(uCrop);
        uCrop.start(MainActivity.this);
        if (imagesPath.exists()) {
            imagesPath.delete();
        }
    }

    /**
     * Forces a 1:1 aspect ratio only when the string resource flag_crop_carre is exactly "true".
     * Any other value leaves the ratio free. The crop toolbar and active widgets are tinted with
     * colorTheme.
     */
    private UCrop basisConfig(@NonNull UCrop uCrop) {
        if (getString(R.string.flag_crop_carre).equals("true")) {
            uCrop = uCrop.withAspectRatio(1, 1);
        }
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.colorTheme));
        options.setActiveWidgetColor(getResources().getColor(R.color.colorTheme));
        uCrop.withOptions(options);
        return uCrop;
    }

    /**
     * A null output URI shows a toast. Otherwise the cropped file's URI is handed to
     * EditorActivity.startWithUri, which ends the camera and gallery flows.
     */
    private void handleCropResult(@NonNull Intent result) {
        final Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {
            EditorActivity.startWithUri(this, resultUri);
        } else {
            Toast.makeText(MainActivity.this, "error crop image", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Two permission layers run in order. PermissionUtils checks storage, and only on a grant does
     * this set the crop target and ask Dexter for storage plus camera. If Dexter reports any
     * denial, a toast is shown. The camera is opened with code 31 only if the device reports at
     * least one camera.
     */
    public void cameraActivity(final View view) {

        PermissionUtils.requestPermission(context, PermissionUtils.REQUEST_STORAGE, new PermissionUtils.OnRequestedPermissionListener() {
            @Override
            public void onPermissionResult(int requestCode, boolean isGranted) {
                if (requestCode == PermissionUtils.REQUEST_STORAGE && isGranted) {
                    intent = new Intent(getApplicationContext(), UCropActivity.class);

                    Dexter.withActivity(context)
                            .withPermissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                            ).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (!report.areAllPermissionsGranted()) {
                                Toast.makeText(context, "Permission denied!", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                if (Camera.getNumberOfCameras() > 0) {
                                    aisCommon.getImageFromCamera(31);
                                } else {
                                    Toast.makeText(MainActivity.this, "Failed to connect to camera", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }


                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continuing the token lets Dexter go on to the system dialog instead
                            // of stopping after the rationale step.
                            token.continuePermissionRequest();
                        }
                    }).check();

                }
            }
        });
    }

    /**
     * Same storage gate as cameraActivity, with UCropActivity as the target, but Dexter asks only
     * for storage. A denial in onPermissionsChecked does nothing visible. The rationale callback
     * shows a toast and does not continue or cancel the token.
     */
    public void galleryActivity(final View view) {

        PermissionUtils.requestPermission(context, PermissionUtils.REQUEST_STORAGE, new PermissionUtils.OnRequestedPermissionListener() {
            @Override
            public void onPermissionResult(int requestCode, boolean isGranted) {
                if (requestCode == PermissionUtils.REQUEST_STORAGE && isGranted) {
                    intent = new Intent(getApplicationContext(), UCropActivity.class);

                    Dexter.withActivity(context)
                            .withPermissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                aisCommon.getImageFromGallery(24);
                            }
                        }


                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            Toast.makeText(MainActivity.this.context, "Permission Denied", Toast.LENGTH_SHORT).show();
                        }
                    }).check();

                }
            }
        });

    }

    /**
     * Gallery flow like galleryActivity but targeting ShapeActivity, so onActivityResult passes
     * the picked image to the ad helper instead of the cropper.
     */
    public void shapeActivity(final View view) {

        PermissionUtils.requestPermission(context, PermissionUtils.REQUEST_STORAGE, new PermissionUtils.OnRequestedPermissionListener() {
            @Override
            public void onPermissionResult(int requestCode, boolean isGranted) {
                if (requestCode == PermissionUtils.REQUEST_STORAGE && isGranted) {
                    intent = new Intent(getApplicationContext(), ShapeActivity.class);

                    Dexter.withActivity(context)
                            .withPermissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                aisCommon.getImageFromGallery(24);
                            }
                        }


                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            Toast.makeText(MainActivity.this.context, "Permission Denied", Toast.LENGTH_SHORT).show();
                        }
                    }).check();

                }
            }
        });

    }


    /**
     * Gallery flow targeting MirrorActivity; the pick reaches it through the same non-crop branch
     * of onActivityResult.
     */
    public void mirrorActivity(final View view) {

        PermissionUtils.requestPermission(context, PermissionUtils.REQUEST_STORAGE, new PermissionUtils.OnRequestedPermissionListener() {
            @Override
            public void onPermissionResult(int requestCode, boolean isGranted) {
                if (requestCode == PermissionUtils.REQUEST_STORAGE && isGranted) {
                    intent = new Intent(getApplicationContext(), MirrorActivity.class);

                    Dexter.withActivity(context)
                            .withPermissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                aisCommon.getImageFromGallery(24);
                            }
                        }


                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            Toast.makeText(MainActivity.this.context, "Permission Denied", Toast.LENGTH_SHORT).show();
                        }
                    }).check();

                }
            }
        });

    }

    /**
     * Gallery flow targeting EditorActivity directly with the uncropped picked URI, unlike the
     * camera and gallery buttons, which reach the editor only after cropping.
     */
    public void EditActivity(final View view) {

        PermissionUtils.requestPermission(context, PermissionUtils.REQUEST_STORAGE, new PermissionUtils.OnRequestedPermissionListener() {
            @Override
            public void onPermissionResult(int requestCode, boolean isGranted) {
                if (requestCode == PermissionUtils.REQUEST_STORAGE && isGranted) {
                    intent = new Intent(getApplicationContext(), EditorActivity.class);

                    Dexter.withActivity(context)
                            .withPermissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                aisCommon.getImageFromGallery(24);
                            }
                        }


                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            Toast.makeText(MainActivity.this.context, "Permission Denied", Toast.LENGTH_SHORT).show();
                        }
                    }).check();

                }
            }
        });

    }


    /**
     * The picker config is set statically on ImagePickerActivity before the picker starts, so it
     * must be set first; it asks for at least 2 and at most 9 images. No Dexter step is used here,
     * only the PermissionUtils storage check.
     */
    public void collageActivity(View view) {
        PermissionUtils.requestPermission(MainActivity.this, PermissionUtils.REQUEST_STORAGE, new PermissionUtils.OnRequestedPermissionListener() {
            @Override
            public void onPermissionResult(int requestCode, boolean isGranted) {
                if (requestCode == PermissionUtils.REQUEST_STORAGE && isGranted) {

                    Config config = new Config();
                    config.setToolbarTitleRes(R.string.collage);
                    config.setSelectionMin(2);
                    config.setSelectionLimit(9);

                    ImagePickerActivity.setConfig(config);

                    //Start the image selection from Activity
                    Intent intent = new Intent(getApplicationContext(), ImagePickerActivity.class);
                    // Code 45 routes the returned "image_uris" to the collage branch of
                    // onActivityResult.
                    startActivityForResult(intent, 45);

                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_item, menu);
        return true;
    }

    /**
     * Asks ConsentInformation whether the user is in the EEA or the location is unknown. In that
     * case the consent request runs; otherwise a web page is opened with ACTION_VIEW.
     */
    public void gdpr(View view) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(getBaseContext());
        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            requestConsent(this);
        } else {
            Uri webpage = Uri.parse("https://plus.google.com");
            Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
            startActivity(myIntent);
        }

    }

    @Override
    public void onResume() {
        // RateMeDialogTimer.onStart runs on every resume, before super.onResume.
        RateMeDialogTimer.onStart(this);
        super.onResume();
    }

    /**
     * Back press always shows a non-cancelable confirmation dialog instead of closing the screen.
     * OK finishes every activity in this task's affinity, then this one; cancel only closes the
     * dialog.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want exit!!")

                .setCancelable(false)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ActivityCompat.finishAffinity(MainActivity.this);

                        MainActivity.this.finish();


                    }

                })

                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });


        AlertDialog alertDialog = builder.create();
        alertDialog.show();


    }

}
