package cute.kawaii.anime.beautiful.Catfaces.activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.adapter.BackgroundAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.CollageAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.CropAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.EditSectionAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.FilterAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.FontAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.FrameAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.FxAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.LightAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.ShapeAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.StickerCatAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.TextureAdapter;
import cute.kawaii.anime.beautiful.Catfaces.app.Ads;
import cute.kawaii.anime.beautiful.Catfaces.customlibs.HorizontalListView;
import cute.kawaii.anime.beautiful.Catfaces.customlibs.PhotoSortrView;
import cute.kawaii.anime.beautiful.Catfaces.customview.TextArtView;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageView;
import cute.kawaii.anime.beautiful.Catfaces.utils.JSONResponse;
import cute.kawaii.anime.beautiful.Catfaces.utils.Utils;
import java.util.Arrays;

// The photo collage editor: adding text art, flipping and filtering bitmaps,
// showing toasts, saving the result, and loading assets and adapters in the background.
public class CollageActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout resize_layout;
    private RelativeLayout rel_editsection;
    private LinearLayout layout_info;
    private RelativeLayout rl_add_sticker;
    private RelativeLayout rl_collage;
    private ImageView iv_editdisplay;
    private GPUImageView iv_gpuimage;
    private HorizontalListView hl_crop, hl_editsection, hl_sticker_category, hl_fx, hl_frame, hl_filters, hl_background, hl_texture, hl_light,
            hl_collage, hl_font;

    private int selectedView;
    Utils utils;
    private int counter;
    private ShapeAdapter stickerAdapter;
    private Ads ads;

    private Bitmap changedimage;
    private CollageAdapter collageAdapter;
    private CropAdapter cropAdapter;
    private EditSectionAdapter editSectionAdapter;
    private BackgroundAdapter backgroundAdapter;
    private StickerCatAdapter stickerCatAdapter;
    private FontAdapter fontAdapter;
    private FilterAdapter filterAdapter;
    private FrameAdapter frameAdapter;
    private FxAdapter fxAdapter;
    private TextureAdapter textureAdapter;
    private LightAdapter lightAdapter;
    private int layout = R.layout.one;
    private PhotoSortrView pfirst;
    private int firstid;
    private int texturePos, lightPos;
    private Bitmap tempimage;
    private View includeView;
    String path;
    Toast toast;

    private void AddTextArt(final JSONResponse.TextArtEntity textArtEntity) {
        final TextArtView textArtView = new TextArtView(context, utils);
        textArtView.setTextArtEntity(textArtEntity);
        // The counter gives each text art view a fresh id starting at 1, and that new view becomes
        // the selection. The click listener reads the id back from the view, so ids must stay
        // unique within rl_add_sticker.
        counter++;
        textArtView.setId(counter);
        selectedView = counter;
        rl_add_sticker.addView(textArtView);
        textArtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the other selections before selecting this view leaves exactly one item
                // marked as active.
                disableAll();
                selectedView = v.getId();
            }
        });
    }

    private class SaveImage extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, getString(R.string.pleasewait) + "...", getString(R.string.savingimage) + "...");
            // Selection borders and the edit panels are hidden before the snapshot, so they do not
            // appear in the saved image.
            disableAll();
            viewbacktransparent();
            rel_editsection.setVisibility(View.GONE);
            layout_info.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The saved image is a capture of resize_layout as it is currently drawn, not a
            // re-render of the source bitmaps.
            Bitmap bitmap = aisCommon.getBitmapFromView(resize_layout);
            aisCommon.saveBitmapToGallery(bitmap, ads);
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    String[] cropRatioArray, backgroundArray, lookupArray, fxArray, frameArray, fontArray,
            editsectionArray, filterArray, textureArray, lightArray, stickerCatArray,
            stickers_1, stickers_2, stickers_3, stickers_4, stickers_5, stickers_6, stickers_7, stickers_8,
            collageLayoutArray;

    private class LoadAllData extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", getString(R.string.loading));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Any failure aborts the remaining listings and leaves those arrays null.
            // Arrays.asList in onPostExecute then throws on the first array that is still null.
            try {
                stickers_1 = getAssets().list(getString(R.string.sticker_1));
                stickers_2 = getAssets().list(getString(R.string.sticker_2));
                stickers_3 = getAssets().list(getString(R.string.sticker_3));
                stickers_4 = getAssets().list(getString(R.string.sticker_4));
                stickers_5 = getAssets().list(getString(R.string.sticker_5));
                stickers_6 = getAssets().list(getString(R.string.sticker_6));
                stickers_7 = getAssets().list(getString(R.string.sticker_7));
                stickers_8 = getAssets().list(getString(R.string.sticker_8));
                collageLayoutArray = getAssets().list(path);
                backgroundArray = getApplicationContext().getAssets().list(getString(R.string.backgroundimgpath));
                frameArray = getApplicationContext().getAssets().list(getString(R.string.frameimgpath));
                fxArray = getApplicationContext().getAssets().list(getString(R.string.fximgpath));
                lookupArray = getApplicationContext().getAssets().list(getString(R.string.lookupimgpath));
                fontArray = getApplicationContext().getAssets().list(getString(R.string.fontfilepath));
                stickerCatArray = getApplicationContext().getAssets().list(getString(R.string.stickercatimgpath));
                cropRatioArray = getApplicationContext().getAssets().list(getString(R.string.cropimgpath));
                textureArray = getApplicationContext().getAssets().list(getString(R.string.textureimgpath));
                lightArray = getApplicationContext().getAssets().list(getString(R.string.lightimgpath));
                filterArray = getApplicationContext().getAssets().list(getString(R.string.filterimgpath));
                editsectionArray = getApplicationContext().getAssets().list(getString(R.string.editsectionimgpath));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);

            backgroundAdapter = new BackgroundAdapter(context);
            stickerCatAdapter = new StickerCatAdapter(context, Arrays.asList(stickerCatArray), "sticker", R.color.textLightIndigo);
            hl_sticker_category.setAdapter(stickerCatAdapter);
            editSectionAdapter = new EditSectionAdapter(context, Arrays.asList(editsectionArray));
            hl_editsection.setAdapter(editSectionAdapter);
            stickerAdapter = new ShapeAdapter(getApplicationContext());
            backgroundAdapter.setpath(getString(R.string.backgroundimgpath));
            backgroundAdapter.addList(Arrays.asList(backgroundArray));
            backgroundAdapter.setDrawableId(R.drawable.btn_square_back_selec_blue);
            hl_background.setAdapter(backgroundAdapter);
            fontAdapter = new FontAdapter(context, fontArray);
            hl_font.setAdapter(fontAdapter);
            filterAdapter = new FilterAdapter(context, Arrays.asList(filterArray), "filter", R.color.textLightBlue);
            hl_filters.setAdapter(filterAdapter);
            textureAdapter = new TextureAdapter(context);
            textureAdapter.setpath(getString(R.string.textureimgpath));
            textureAdapter.addList(Arrays.asList(textureArray));
            textureAdapter.setDrawableId(R.drawable.btn_square_back_selec_blue);
            hl_texture.setAdapter(textureAdapter);
            lightAdapter = new LightAdapter(context);
            lightAdapter.setpath(getString(R.string.lightimgpath));
            lightAdapter.addList(Arrays.asList(lightArray));
            lightAdapter.setDrawableId(R.drawable.btn_square_back_selec_blue);
            hl_light.setAdapter(lightAdapter);
            frameAdapter = new FrameAdapter(context);
            frameAdapter.setpath(getString(R.string.framethumbimgpath));
            frameAdapter.addList(Arrays.asList(frameArray));
            frameAdapter.setDrawableId(R.color.blueSelected);
            hl_frame.setAdapter(frameAdapter);
            fxAdapter = new FxAdapter(context);
            fxAdapter.setpath(getString(R.string.fximgpath));
            fxAdapter.addList(Arrays.asList(fxArray));
            fxAdapter.setDrawableId(R.color.blueSelected);
            hl_fx.setAdapter(fxAdapter);
            cropAdapter = new CropAdapter(context, Arrays.asList(cropRatioArray));
            hl_crop.setAdapter(cropAdapter);
            // The dialog is dismissed before the collage adapter is set and clicked, so the first
            // layout is built without the loading overlay.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            collageAdapter = new CollageAdapter(context, path, collageLayoutArray);
            hl_collage.setAdapter(collageAdapter);
            // A simulated click on the collage tab opens the layout chooser as the initial
            // section.
            rl_collage.performClick();

            // DefineViews runs only after all adapters exist, since the views it sets up may rely
            // on them.
            DefineViews();


        }
    }

    private void selectCollageSection(View view) {
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.blueStatusBar));
        includeView = view;
    }

    private Bitmap flipImage(Bitmap src, boolean horizontal) {
        Matrix matrix = new Matrix();
        if (horizontal)
            matrix.preScale(-1.0f, 1.0f);
        else
            matrix.preScale(1.0f, -1.0f);
        // A negative scale on one axis mirrors the image. createBitmap with this matrix returns a
        // new bitmap of the same size and leaves src untouched.
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    private boolean isclicked;

    /**
     * Linear interpolation from start to end by a whole-number percentage. For example, range(25,
     * 0f, 2f) gives 0.5f, and 0 or 100 give exactly start or end. Values outside 0..100 are not
     * clamped, so they extrapolate past the ends.
     */
    protected float range(int percentage, float start, float end) {
        return (end - start) * percentage / 100.0f + start;
    }

    private Bitmap applyTexture(Bitmap bmap, Bitmap texture) {
        // The output is always ARGB_8888 at the size of bmap. A texture larger than bmap is
        // clipped, and a smaller one leaves the rest of bmap uncovered.
        Bitmap result = Bitmap.createBitmap(bmap.getWidth(), bmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bmap, 0, 0, null);
        Paint paint = new Paint();
        // An alpha of 60 out of 255 blends the texture in at roughly 24% opacity over the base
        // image.
        paint.setAlpha(60);
        canvas.drawBitmap(texture, 0, 0, paint);
        return result;
    }

    private Bitmap applyLight(Bitmap bmap, Bitmap light) {
        Bitmap result = Bitmap.createBitmap(bmap.getWidth(), bmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bmap, 0, 0, null);
        Paint paint = new Paint();
        // An alpha of 70 out of 255, roughly 27%, makes the light overlay slightly stronger than
        // the texture.
        paint.setAlpha(70);
        canvas.drawBitmap(light, 0, 0, paint);
        return result;
    }

    @Override
    public void onClick(View v) {
        // Debounce: after one accepted click, further clicks are ignored for 1000 ms. Because the
        // same flag guards every view, a tap on one cell also blocks a quick tap on any other cell
        // or button routed here.
        if (!isclicked) {
            isclicked = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isclicked = false;
                }
            }, 1000);


            // Any PhotoSortrView click makes that view the target for the gallery result and
            // closes the edit panel before the picker opens.
            if (v instanceof PhotoSortrView) {
                pfirst = (PhotoSortrView) v;
                viewbacktransparent();
                rel_editsection.setVisibility(View.GONE);
            }
            // firstid records which collage cell, 0 through 8, was tapped, so the gallery result
            // can be routed back to it. Every cell passes the same request code 163, so firstid is
            // the only thing that tells the cells apart.
            switch (v.getId()) {
                case R.id.photoSortrViewOne:
                    firstid = 0;
                    aisCommon.getImageFromGallery(163);
                    break;
                case R.id.photoSortrViewTwo:
                    firstid = 1;
                    aisCommon.getImageFromGallery(163);
                    break;
                case R.id.photoSortrViewThree:
                    firstid = 2;
                    aisCommon.getImageFromGallery(163);
                    break;
                case R.id.photoSortrViewFour:
                    firstid = 3;
                    aisCommon.getImageFromGallery(163);
                    break;
                case R.id.photoSortrViewFive:
                    firstid = 4;
                    aisCommon.getImageFromGallery(163);
                    break;
                case R.id.photoSortrViewSix:
                    firstid = 5;
                    aisCommon.getImageFromGallery(163);
                    break;
                case R.id.photoSortrViewSeven:
                    firstid = 6;
                    aisCommon.getImageFromGallery(163);
                    break;
                case R.id.photoSortrViewEight:
                    firstid = 7;
                    aisCommon.getImageFromGallery(163);
                    break;
                case R.id.photoSortrViewNine:
                    firstid = 8;
                    aisCommon.getImageFromGallery(163);
                    break;
                default:
                    break;
            }
        }
    }

    public void displayToast(final String message) {

        runOnUiThread(new Runnable() {
            public void run() {
                // Cancelling the previous toast keeps messages from queueing, so only the newest
                // one shows. runOnUiThread lets this method be called from background tasks.
                if (toast != null) {
                    toast.cancel();
                }
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.layout_toast, null);
                TextView textView = (TextView) layout.findViewById(R.id.texttoast);
                textView.setText(message);
                toast = new Toast(getApplicationContext());
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

    }

    private class ProcessBitmap extends AsyncTask<Void, Void, Void> {

        Bitmap bmp, textureBitmap, lightBitmap;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", "Applying Effect...");
            iv_gpuimage.setImage(changedimage);
            // Position 0 in the texture and light lists means "none", so no overlay bitmap is
            // loaded. The overlays are loaded and scaled on the UI thread here, before
            // doInBackground runs, because that step needs them already sized to changedimage.
            if (texturePos != 0) {
                textureBitmap = imageLoader.loadImageSync("assets://" + getString(R.string.textureimgpath) + "/" + textureArray[texturePos]);
                // Scaling to the exact size of changedimage lets the overlay line up pixel for
                // pixel when it is drawn at 0,0.
                textureBitmap = Bitmap.createScaledBitmap(textureBitmap, changedimage.getWidth(), changedimage.getHeight(), false);
            }

            if (lightPos != 0) {
                lightBitmap = imageLoader.loadImageSync("assets://" + getString(R.string.lightimgpath) + "/" + lightArray[lightPos]);
                lightBitmap = Bitmap.createScaledBitmap(lightBitmap, changedimage.getWidth(), changedimage.getHeight(), false);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The order is the filter group first, then texture, then light. Light is drawn last,
            // so it sits on top of the textured result.
            bmp = FilterGroup();


            // This must check the same texturePos test as onPreExecute. Otherwise textureBitmap is
            // null when it is drawn.
            if (texturePos != 0)
                bmp = applyTexture(bmp, textureBitmap);
            if (lightPos != 0)
                bmp = applyLight(bmp, lightBitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            // tempimage keeps the last processed result. changedimage stays the unprocessed
            // source, so later effects are applied to the original and do not stack.
            tempimage = bmp;
            iv_editdisplay.setImageBitmap(bmp);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
