/*
 * Edits one photo: the picture named by the launching intent is decoded, fitted at its own aspect
 * ratio into resize_layout, and shown in editor_photo. A GPUImageView holds the same picture for
 * the lookup filters, and its capture becomes editor_photo's image. LoadAllData lists the asset
 * folders off the UI thread, and its onPostExecute builds every strip adapter and opens the fx
 * tab, so the strip handlers rely on it having finished. Stickers and texts become children of
 * rl_add_sticker with ids taken from one shared counter, and selectedView holds the id of the text
 * that the font strip restyles. Saving asks for confirmation and storage permissions, then
 * SaveImage writes resize_layout to the gallery.
 */
package cute.kawaii.anime.beautiful.Catfaces.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.adapter.FontAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.FxAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.ShapeAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.StickerCatAdapter;
import cute.kawaii.anime.beautiful.Catfaces.app.Ads;
import cute.kawaii.anime.beautiful.Catfaces.customlibs.HorizontalListView;
import cute.kawaii.anime.beautiful.Catfaces.customlibs.customview.GPUImageFilterTools;
import cute.kawaii.anime.beautiful.Catfaces.customview.ClipArt;
import cute.kawaii.anime.beautiful.Catfaces.customview.TextArtView;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageLookupFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageView;
import cute.kawaii.anime.beautiful.Catfaces.utils.JSONResponse;
import cute.kawaii.anime.beautiful.Catfaces.utils.Utils;

import java.util.Arrays;
import java.util.List;

/**
 * Single-photo editor: one photo with three tools, fx (lookup filters), stickers and text, then
 * saved the same way as the shape and mirror screens. Each tool has its own strip, shown while
 * its tab is selected; the sticker tab first shows the categories, then the tapped one's stickers.
 */
public class EditorActivity extends BaseActivity {
    /**
     * Created in onCreate and handed to the gallery save in SaveImage.
     */
    private Ads ads;
    /**
     * origBitmap is the decoded photo and is never filtered; changedimage is what editor_photo
     * shows, either origBitmap itself (fx 0) or the GPU capture of a lookup filter.
     */
    Bitmap origBitmap, changedimage;
    ImageView iv_back, iv_done, editor_photo;
    TextView tv_title;
    RelativeLayout main_layout, resize_layout, rl_add_sticker, rl_fx, rl_stickers, rl_text;
    /**
     * rl_selected_view is the highlighted tab and rl_openview the strip currently shown; both stay
     * null until the first selectTool/showStrip call, hence their null checks.
     */
    View rl_selected_view, rl_openview;
    GPUImageView iv_gpuimage;
    HorizontalListView hl_fx, hl_sticker_category, hl_stickers, hl_font;
    FxAdapter fxAdapter;
    StickerCatAdapter stickerCatAdapter;
    ShapeAdapter stickerAdapter;
    FontAdapter fontAdapter;
    /**
     * Replaced by a new adjuster on every lookup filter applied in applyFx.
     */
    GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    /**
     * Set only inside the runnable posted by setLayoutRatio; AddClipArt and AddTextArt pass it to
     * each new view, so they need that layout pass to have run.
     */
    Utils utils;
    /**
     * Filled by LoadAllData. applyFx reads lookupArray at the tapped fx position, so entries in
     * the fx and lookup folders pair up by index.
     */
    String[] fxArray, lookupArray, fontArray, stickerCatArray;
    /**
     * stickers[i] holds the file names in the asset folder named by stickerPaths[i]; both have 8
     * entries, indexed by sticker category position.
     */
    String[][] stickers = new String[8][];
    int[] stickerPaths = {R.string.sticker_1, R.string.sticker_2, R.string.sticker_3, R.string.sticker_4,
            R.string.sticker_5, R.string.sticker_6, R.string.sticker_7, R.string.sticker_8};
    /**
     * selectedView is the id of the selected text, or -1 after disableAll; counter is the last id
     * handed out, starting at 0, so the first added view gets id 1.
     */
    int selectedView, counter;

    /**
     * Opens the editor on a picture, for example the file: Uri of a crop result.
     */
    public static void startWithUri(Context context, Uri uri) {
        // The Uri travels as a string under IMAGEPATH, which init reads back.
        Intent intent = new Intent(context, EditorActivity.class);
        intent.putExtra(IMAGEPATH, uri.toString());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        ads = new Ads(this);
        // The loader is configured here, before init calls loadImageSync.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        init();
    }

    private void init() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_done = (ImageView) findViewById(R.id.iv_done);
        tv_title = (TextView) findViewById(R.id.tv_title);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        resize_layout = (RelativeLayout) findViewById(R.id.resize_layout);
        rl_add_sticker = (RelativeLayout) findViewById(R.id.rl_add_sticker);
        iv_gpuimage = (GPUImageView) findViewById(R.id.iv_gpuimage);
        editor_photo = (ImageView) findViewById(R.id.editor_photo);
        hl_fx = (HorizontalListView) findViewById(R.id.hl_fx);
        hl_sticker_category = (HorizontalListView) findViewById(R.id.hl_sticker_category);
        hl_stickers = (HorizontalListView) findViewById(R.id.hl_stickers);
        hl_font = (HorizontalListView) findViewById(R.id.hl_font);
        rl_fx = (RelativeLayout) findViewById(R.id.rl_fx);
        rl_stickers = (RelativeLayout) findViewById(R.id.rl_stickers);
        rl_text = (RelativeLayout) findViewById(R.id.rl_text);

        // The extra is a content Uri, a file: Uri (crop result) or a plain file path.
        String imagePath = getIntent().getStringExtra(IMAGEPATH);
        if (imagePath != null && (imagePath.startsWith("content") || imagePath.startsWith("file:"))) {
            origBitmap = imageLoader.loadImageSync(imagePath, options);
        } else if (imagePath != null) {
            origBitmap = imageLoader.loadImageSync("file://" + imagePath, options);
        }
        // origBitmap stays null when the extra is missing or the decode fails; the return stops
        // init from wiring listeners on an activity that is finishing.
        if (origBitmap == null) {
            Toast.makeText(context, "Unsupported Image Format!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Until an fx is chosen, changedimage is the same bitmap object as origBitmap.
        changedimage = origBitmap;
        setLayoutRatio(origBitmap);

        // One listener serves all three tabs; selectTool tells them apart by comparing the view
        // against rl_fx and rl_stickers.
        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTool(v);
            }
        };
        rl_fx.setOnClickListener(tabClick);
        rl_stickers.setOnClickListener(tabClick);
        rl_text.setOnClickListener(tabClick);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog();
            }
        });
        hl_fx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                applyFx(pos);
            }
        });
        hl_sticker_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Category pos selects folder stickerPaths[pos] and its names stickers[pos]; for
                // example pos 2 uses R.string.sticker_3. The sticker strip then replaces the
                // category strip.
                stickerCatAdapter.setSel(pos);
                stickerAdapter.setpath(getString(stickerPaths[pos]));
                stickerAdapter.addList(Arrays.asList(stickers[pos]));
                showStrip(hl_stickers);
            }
        });
        hl_stickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                AddClipArt(JSONResponse.getDefaultClipArt("assets://" + stickerAdapter.getPath() + "/" + stickerAdapter.getList().get(pos)));
            }
        });
        hl_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // As in the shape screen: a selected text takes the font, otherwise a new text is
                // added.
                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) findViewById(selectedView)).setFontFromAssets(fontArray[pos]);
                } else {
                    // Also reached when selectedView is -1, since findViewById(-1) finds no view
                    // and instanceof is false for null.
                    AddTextArt(JSONResponse.getDefaultTextArt(fontArray[pos]));
                }
            }
        });
        // Started last; until its onPostExecute runs, all four adapters are null.
        new LoadAllData().execute();
    }

    /**
     * Fits resize_layout (the saved area) inside main_layout at the photo's aspect ratio, as the
     * shape screen does, then creates the Utils that stickers and texts need.
     */
    private void setLayoutRatio(final Bitmap bitmap) {
        // Posted so main_layout has been measured and getWidth/getHeight are non-zero.
        main_layout.post(new Runnable() {
            @Override
            public void run() {
                int width, height;
                // If the container is relatively wider than the photo, height is the limit.
                // Example: container 1080x1500 (0.72) with a 1000x2000 photo (0.5) gives height
                // 1500, width 1500*1000/2000 = 750; a 2000x1000 photo (2.0) gives width 1080,
                // height 1080*1000/2000 = 540.
                if ((1.0f * main_layout.getWidth()) / main_layout.getHeight() > (1.0f * bitmap.getWidth()) / bitmap.getHeight()) {
                    height = main_layout.getHeight();
                    width = height * bitmap.getWidth() / bitmap.getHeight();
                } else {
                    width = main_layout.getWidth();
                    height = width * bitmap.getHeight() / bitmap.getWidth();
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                resize_layout.setLayoutParams(params);
                resize_layout.invalidate();
                editor_photo.setImageBitmap(changedimage);
                iv_gpuimage.setImage(origBitmap);
                // Utils receives both the full container size and the fitted size of the saved
                // area.
                utils = Utils.getInstance(context, new int[]{main_layout.getWidth(), main_layout.getHeight()}, new int[]{width, height});
            }
        });
    }

    /**
     * Highlights the tapped tab (icon, label and bar, as selectBottomBack in the shape screen)
     * and shows that tool's strip.
     */
    private void selectTool(View tab) {
        // Puts the previously selected tab back to its unselected colours before highlighting the
        // new one.
        if (rl_selected_view != null) {
            setTabColor(rl_selected_view, R.color.colorlightGray, R.color.colorDark, R.color.colorDark);
        }
        rl_selected_view = tab;
        setTabColor(tab, R.color.colorTheme, R.color.colorTheme, R.color.colorDarkFull);
        // Deselects every sticker and text whenever the tool changes.
        disableAll();
        if (tab == rl_fx) {
            tv_title.setText(getString(R.string.fx));
            showStrip(hl_fx);
        } else if (tab == rl_stickers) {
            tv_title.setText(getString(R.string.stickers));
            // -1 matches no category, so opening the sticker tool shows no highlighted category.
            stickerCatAdapter.setSel(-1);
            showStrip(hl_sticker_category);
        } else {
            tv_title.setText(getString(R.string.text));
            showStrip(hl_font);
        }
    }

    private void showStrip(View strip) {
        // Hides the strip shown before, so only the most recently opened strip stays visible.
        if (rl_openview != null) {
            rl_openview.setVisibility(View.GONE);
        }
        rl_openview = strip;
        strip.setVisibility(View.VISIBLE);
    }

    private void setTabColor(View tab, int color, int barColor, int backColor) {
        // Relies on the tab layout: its first child is a group whose children 0, 1 and 2 are an
        // ImageView (icon), a TextView (label) and a LinearLayout (bar); any other layout makes
        // these casts fail. Icon and label take color, the bar barColor and the tab background
        // backColor.
        ViewGroup inner = (ViewGroup) ((ViewGroup) tab).getChildAt(0);
        ((ImageView) inner.getChildAt(0)).setColorFilter(ContextCompat.getColor(context, color));
        ((TextView) inner.getChildAt(1)).setTextColor(ContextCompat.getColor(context, color));
        ((LinearLayout) inner.getChildAt(2)).setBackgroundColor(ContextCompat.getColor(context, barColor));
        tab.setBackgroundColor(ContextCompat.getColor(context, backColor));
    }

    /**
     * Position 0 is the original; position i applies the lookup table at the same index, as the
     * shape screen's fx strip does.
     */
    private void applyFx(int pos) {
        // Highlights the tapped fx cell, including position 0.
        fxAdapter.setSel(pos);
        if (pos != 0) {
            GPUImageLookupFilter imageLutFilter = new GPUImageLookupFilter();
            // The lookup image comes from the literal asset folder "lookup", named
            // lookupArray[pos].
            imageLutFilter.setBitmap(imageLoader.loadImageSync("assets://" + "lookup" + "/" + lookupArray[pos]));
            iv_gpuimage.setFilter(imageLutFilter);
            iv_gpuimage.requestRender();
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(imageLutFilter);
            mFilterAdjuster.adjust(100);
            try {
                // If the capture throws, changedimage keeps its previous value, so editor_photo
                // keeps showing the earlier result.
                changedimage = iv_gpuimage.capture();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            changedimage = origBitmap;
        }
        editor_photo.setImageBitmap(changedimage);
    }

    private void AddClipArt(JSONResponse.ClipArtEntity clipArtEntity) {
        final ClipArt clipArt = new ClipArt(context, utils);
        clipArt.setClipArtEntity(clipArtEntity);
        // The counter is incremented before setId, so ids start at 1 and stay distinct among the
        // views added in this activity.
        counter++;
        clipArt.setId(counter);
        // Added last, so the new sticker is drawn above earlier stickers and texts.
        rl_add_sticker.addView(clipArt);
        clipArt.setOnClipArtListner(new ClipArt.ClipArtListner() {
            @Override
            public void onEditClicked(String message, View view) {
                Log.e(getClass().getSimpleName(), "Edit Clicked");
            }

            // Closing removes the sticker from rl_add_sticker, so it is also left out of the saved
            // image.
            @Override
            public void onClosed(View view) {
                ((ViewGroup) view.getParent()).removeView(view);
            }

            @Override
            public void onDoubleTapped(View view) {
            }

            @Override
            public void onSingleTaped(View view) {
            }
        });
        // Tapping a sticker raises it above the others and clears the selection, so a following
        // font tap adds a new text rather than restyling one.
        clipArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipArt.bringToFront();
                disableAll();
            }
        });
    }

    /**
     * The new text gets the next id and becomes the selected view, so the next font tap restyles
     * it.
     */
    private void AddTextArt(JSONResponse.TextArtEntity textArtEntity) {
        // Clears the old selection first; the new text's id then becomes selectedView.
        disableAll();
        final TextArtView textArtView = new TextArtView(context, utils);
        textArtView.setTextArtEntity(textArtEntity);
        counter++;
        textArtView.setId(counter);
        selectedView = counter;
        rl_add_sticker.addView(textArtView);
        textArtView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAll();
                // Tapping an existing text selects it by id, so the next font tap restyles that
                // text.
                selectedView = v.getId();
            }
        });
    }

    public void disableAll() {
        // -1 means no selected text; each sticker and text child is then told to disableAll as
        // well.
        selectedView = -1;
        for (int k = 0; k < rl_add_sticker.getChildCount(); k++) {
            View item = rl_add_sticker.getChildAt(k);
            if (item instanceof ClipArt) {
                ((ClipArt) item).disableAll();
            }
            if (item instanceof TextArtView) {
                ((TextArtView) item).disableAll();
            }
        }
    }

    private void saveDialog() {
        new AlertDialog.Builder(context).setTitle(getString(R.string.alert)).setMessage(getString(R.string.save_message)).setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Dexter asks for both storage permissions; the save starts only when every
                // permission is granted, and otherwise nothing more happens.
                Dexter.withActivity(context)
                        .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                if (report.areAllPermissionsGranted()) {
                                    new SaveImage().execute();
                                }
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                // On the rationale callback a toast is shown and the request
                                // continues, so the system permission prompt still appears.
                                Toast.makeText(context, "Permission Denied", Toast.LENGTH_SHORT).show();
                                token.continuePermissionRequest();
                            }
                        }).check();
            }
        }).setNegativeButton("No", null).create().show();
    }

    /**
     * Back leaves an open sticker category for the category list; otherwise it asks before
     * discarding the edit.
     */
    @Override
    public void onBackPressed() {
        // Only the opened sticker list is stepped back out of; from any other strip Back asks
        // before leaving.
        if (rl_openview == hl_stickers) {
            stickerCatAdapter.setSel(-1);
            showStrip(hl_sticker_category);
            return;
        }
        new AlertDialog.Builder(context).setTitle(getString(R.string.alert)).setMessage(getString(R.string.discardchanges)).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setNegativeButton("No", null).create().show();
    }

    private class SaveImage extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, getString(R.string.pleasewait) + "...", getString(R.string.savingimage) + "...");
            // Clears the selection on stickers and texts before resize_layout is drawn into the
            // bitmap.
            disableAll();
        }

        protected Void doInBackground(final Void... unused) {
            // Saves resize_layout: the photo with its fx, the stickers and the texts.
            aisCommon.saveBitmapToGallery(aisCommon.getBitmapFromView(resize_layout), ads);
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismisses the dialog only if it is still showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Lists the asset folders off the UI thread; the adapters exist only after onPostExecute,
     * which then opens the fx tool.
     */
    private class LoadAllData extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", getString(R.string.loading));
        }

        /**
         * Any exception stops the listing where it happened and leaves the arrays not yet listed
         * unset.
         */
        protected Void doInBackground(final Void... unused) {
            try {
                for (int i = 0; i < stickers.length; i++) {
                    stickers[i] = getAssets().list(getString(stickerPaths[i]));
                }
                fxArray = getAssets().list(getString(R.string.fximgpath));
                lookupArray = getAssets().list(getString(R.string.lookupimgpath));
                fontArray = getAssets().list(getString(R.string.fontfilepath));
                stickerCatArray = getAssets().list(getString(R.string.stickercatimgpath));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Builds every adapter from the listed names, then opens the fx tool last, once the
         * adapters are in place.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            fxAdapter = new FxAdapter(context);
            fxAdapter.setpath(getString(R.string.fximgpath));
            fxAdapter.addList(Arrays.asList(fxArray));
            fxAdapter.setDrawableId(R.color.purpleSelected);
            hl_fx.setAdapter(fxAdapter);
            stickerCatAdapter = new StickerCatAdapter(context, Arrays.asList(stickerCatArray), "sticker", R.color.textLightPurple);
            hl_sticker_category.setAdapter(stickerCatAdapter);
            stickerAdapter = new ShapeAdapter(context);
            hl_stickers.setAdapter(stickerAdapter);
            fontAdapter = new FontAdapter(context, fontArray);
            hl_font.setAdapter(fontAdapter);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            selectTool(rl_fx);
        }
    }
}
