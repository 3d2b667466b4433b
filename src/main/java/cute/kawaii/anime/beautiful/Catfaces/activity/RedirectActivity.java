/*
 * Shows the image whose location arrives in the IMAGEPATH extra in a gesture image view, sized to
 * fit its container at the image's own aspect ratio. Floating buttons forward that same path to
 * the shape, mirror or editor screen once storage permission is granted. onCreate wires the views
 * and calls init, which decodes the image synchronously with imageLoader and then starts
 * LoadAllData. LoadAllData shows a progress dialog and posts the layout sizing that finally sets
 * the bitmap. If decoding fails, the activity finishes with a toast.
 */
package cute.kawaii.anime.beautiful.Catfaces.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.app.Ads;
import cute.kawaii.anime.beautiful.Catfaces.customview.GestureImageview;
import cute.kawaii.anime.beautiful.Catfaces.permission.PermissionUtils;

public class RedirectActivity extends BaseActivity {

    private Ads ads;


    /**
     * Static, so the last decoded image is shared by every instance. setImage falls back to it
     * when it gets a null bitmap.
     */
    private static Bitmap origBitmap;
    /**
     * Pixel size for the gesture view, worked out in setLayoutRatio from the container and bitmap
     * sizes.
     */
    int height, width;
    /**
     * Records the isLayoutSquare flag of the last setLayoutRatio run.
     */
    boolean selectedRatio;
    Bitmap tempImage,changedimage;
    GestureImageview iv_gestureView;
    RelativeLayout main_layout;
    FloatingActionsMenu redirect_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redirect);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ads = new Ads(this);

        iv_gestureView = findViewById(R.id.iv_gestureView);
        main_layout = findViewById(R.id.main_layout);

        redirect_button = findViewById(R.id.redirect_button);

        // The floating action menu opens already expanded, so the three target buttons show
        // without a tap.
        redirect_button.expand();

        init();

        FloatingActionButton fab_shape = findViewById(R.id.fab_shape);
        fab_shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionUtils.requestPermission(context, PermissionUtils.REQUEST_STORAGE, new PermissionUtils.OnRequestedPermissionListener() {
                    @Override
                    public void onPermissionResult(int requestCode, boolean isGranted) {
                        if (requestCode == PermissionUtils.REQUEST_STORAGE && isGranted) {
                            intent = new Intent(getApplicationContext(), ShapeActivity.class);
                            // Each button passes this activity's own IMAGEPATH extra on unchanged,
                            // so the target screen decodes the same image again.
                            intent.putExtra(IMAGEPATH, getIntent().getStringExtra(IMAGEPATH));
                            startActivity(intent);
                        }
                    }
                });
            }
        });

        FloatingActionButton fab_mirror = findViewById(R.id.fab_mirror);
        fab_mirror.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionUtils.requestPermission(context, PermissionUtils.REQUEST_STORAGE, new PermissionUtils.OnRequestedPermissionListener() {
                    @Override
                    public void onPermissionResult(int requestCode, boolean isGranted) {
                        if (requestCode == PermissionUtils.REQUEST_STORAGE && isGranted) {
                            intent = new Intent(getApplicationContext(), MirrorActivity.class);
                            intent.putExtra(IMAGEPATH, getIntent().getStringExtra(IMAGEPATH));
                            startActivity(intent);
                        }
                    }
                });
            }
        });

        FloatingActionButton fab_edit = findViewById(R.id.fab_edit);
        fab_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionUtils.requestPermission(context, PermissionUtils.REQUEST_STORAGE, new PermissionUtils.OnRequestedPermissionListener() {
                    @Override
                    public void onPermissionResult(int requestCode, boolean isGranted) {
                        if (requestCode == PermissionUtils.REQUEST_STORAGE && isGranted) {
                            intent = new Intent(getApplicationContext(), EditorActivity.class);
                            intent.putExtra(IMAGEPATH, getIntent().getStringExtra(IMAGEPATH));
                            startActivity(intent);
                        }
                    }
                });
            }
        });
    }


    private void init() {

        // The image loader is initialised with the default configuration on each init call, before
        // the synchronous load below needs it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));


        String uri = getIntent().getStringExtra(IMAGEPATH);
        if (uri.contains("content")) {
            origBitmap = imageLoader.loadImageSync(uri, options);
        } else {
            origBitmap = imageLoader.loadImageSync("file://" + uri, options);
        }


        // finish does not return from init, so the toast is still posted and the later null check
        // is what keeps LoadAllData from starting.
        if (origBitmap == null) {
            finish();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(RedirectActivity.this.context, "Unsupported Image Format!", Toast.LENGTH_SHORT).show();
                }
            });

        }

        if (origBitmap != null) {
            new LoadAllData().execute();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unlike MainActivity, this only stores picks in the shared intent field and starts nothing.
     * The camera case reads its URI from aisCommon, the gallery case from data.getData().
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 31:

                    Uri selectedImage = aisCommon.getContentUriForCamera();

                    if (intent != null) {
                        intent.putExtra(IMAGEPATH, selectedImage.toString());
                    }
                    break;

                case 24:
                    if (data != null) {

                        final Uri imageUri = data.getData();
                        if (intent != null) {
                            intent.putExtra(IMAGEPATH, imageUri.toString());
                        }
                    } else {
                        Toast.makeText(this, "Unsupported Image Format! Please try again", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 45:
                    String[] uris = data.getStringArrayExtra("image_uris");
                    // Here the collage intent is assigned to the shared field and not started.
                    intent = new Intent(context, CollageActivity.class)
                            .putExtra(IMAGEPATH, uris)
                            .putExtra("grid_item_no", uris.length - 1);
                    break;

            }

        }
    }

    /**
     * A null bitmap is replaced with origBitmap, which is also recorded as changedimage. Missing
     * or zero-sized bitmaps are skipped so the view never gets an empty image. tempImage keeps the
     * bitmap last shown.
     */
    private void setImage(Bitmap bitmap, boolean zoom) {
        if (bitmap == null) {
            bitmap = origBitmap;
            changedimage = origBitmap;
        }
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }


        iv_gestureView.setImageBitmap(bitmap, zoom);
        tempImage = bitmap;
    }


    /**
     * Posted to main_layout so the container's width and height are read after layout. The side
     * whose ratio limits the fit is filled. Example: a 1080x1920 container (0.5625) with a
     * 2000x1000 bitmap (2.0) takes the else branch, so width = 1080 and height = 1080*1000/2000 =
     * 540, using integer division. With isLayoutSquare true, the layout params are left alone and
     * only the image is set.
     */
    private void setLayoutRatio(final Bitmap bitmap, final boolean isLayoutSquare) {
        main_layout.post(new Runnable() {
            public void run() {
                selectedRatio = isLayoutSquare;
                RelativeLayout.LayoutParams params;

                if (!isLayoutSquare) {
                    if (bitmap == null) return;
                    if ((main_layout.getWidth() * 1f) / (main_layout.getHeight()) > (bitmap.getWidth() * 1f) / (bitmap.getHeight())) {
                        height = main_layout.getHeight();
                        width = ((height * bitmap.getWidth()) / bitmap.getHeight());
                    } else {
                        width = main_layout.getWidth();
                        height = ((width * bitmap.getHeight()) / bitmap.getWidth());
                    }

                    params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    iv_gestureView.setLayoutParams(params);
                }
                setImage(bitmap, true);
            }
        });

    }
    
    /**
     * Only the back image id is handled, and it simply closes this screen.
     */
    public void actionRedirectActivity(View v) {
        switch (v.getId()) {
            case R.id.activity_save_back_img:
                finish();
                break;
        }
    }

    /**
     * doInBackground does no work. Everything happens on the UI thread: onPreExecute shows the
     * dialog and posts the sizing, and onPostExecute dismisses the dialog.
     */
    private class LoadAllData extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = ProgressDialog.show(context, "", getString(R.string.loading));
            setLayoutRatio(origBitmap, false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The isShowing check skips dismissing a dialog that is no longer shown.
            if (progressDialog.isShowing()) {

                progressDialog.dismiss();
            }
        }
    }

}
