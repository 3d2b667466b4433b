/*
 * Photo editor screen that shows one picture in two or four rotated copies to form mirror layouts,
 * then lets the user change the layout, outer ratio, shape overlay, frame, colour look-up effect,
 * tone adjustments, texture and light overlays, and add stickers and text before saving the
 * composed view. The bottom tabs open menus through animatemenu, and sub panels open through
 * alphaAnimation; the onBack field records the depth (0 nothing open, 1 a menu, 2 a sub panel),
 * and onBackPressed steps back one level. Three bitmap fields share the editing state: origBMP is
 * the picture as loaded, currentBMP is the base an edit starts from, and tempBitmap is whatever
 * setBitmapImages last put on screen. Each tab copies tempBitmap into currentBMP when it opens, so
 * a kept result becomes the next base. Startup runs onCreate, then init, then a posted setRatio(0)
 * and the loadAllData task, whose onPostExecute builds every adapter and clicks the mirror tab.
 */
package cute.kawaii.anime.beautiful.Catfaces.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.christophesmet.android.views.maskableframelayout.MaskableFrameLayout;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.adapter.BackgroundAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.ColorAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.FontAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.FrameAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.FxAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.LayoutAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.LightAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.MenuFilterAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.MirrorRatioAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.OutilAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.ShapeAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.StickerCatAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.TextureAdapter;
import cute.kawaii.anime.beautiful.Catfaces.app.Ads;
import cute.kawaii.anime.beautiful.Catfaces.customlibs.HorizontalListView;
import cute.kawaii.anime.beautiful.Catfaces.customlibs.customview.GPUImageFilterTools;
import cute.kawaii.anime.beautiful.Catfaces.customlibs.customview.TouchImageView;
import cute.kawaii.anime.beautiful.Catfaces.customview.ClipArt;
import cute.kawaii.anime.beautiful.Catfaces.customview.TextArtView;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageBrightnessFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageContrastFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageExposureFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageFilterGroup;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageGaussianBlurFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageHighlightShadowFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageLookupFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageSaturationFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageSepiaFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageSharpenFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageView;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageWhiteBalanceFilter;
import cute.kawaii.anime.beautiful.Catfaces.json.Mirror2DResp;
import cute.kawaii.anime.beautiful.Catfaces.utils.JSONResponse;
import cute.kawaii.anime.beautiful.Catfaces.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MirrorActivity extends BaseActivity {

    /**
     * Asset file-name lists filled by loadAllData in the background; they stay null until that
     * task finishes, and the adapters and click handlers index them by list position.
     */
    private String[] editArray, mirrorArray, frameArray, fxArray, stickerCatArray;
    String[] filterArray, filter_background_Array;
    /**
     * File names of the eight sticker folders; category positions 0 to 7 in the sticker category
     * handler pick stickers_1 to stickers_8 together with the matching sticker_N folder string.
     */
    String[] stickers_1, stickers_2, stickers_3, stickers_4, stickers_5, stickers_6, stickers_7, stickers_8;
    /**
     * lookupArray is indexed by fx position, and textureArray and lightArray by texturePos and
     * lightPos; for texture and light, index 0 means no overlay, so the asset at position 0 is
     * never drawn.
     */
    private String[] fontArray, shapeArray, shapeThumbArray, textureArray, lightArray, mirrorRatioArray, lookupArray;
    /**
     * origBMP holds the picture as loaded, currentBMP is the base a GPU render or reset starts
     * from, and tempBitmap is the bitmap last shown in the mirror views.
     */
    private Bitmap currentBMP, origBMP, tempBitmap;
    ImageView iv_done, iv_close, iv_shape, iv_frame, iv_back, iv_addtext, iv_textcolor, iv_textbgcolor, iv_textalignment;
    TextView tv_title, tv_addtext, tv_textcolor, tv_textbgcolor, tv_textalignment;
    HorizontalListView hl_mirror, hl_shape, hl_mirror_ratio, hl_frame, hl_fx, hl_texture, hl_light, hl_textcolor, hl_textbgcolor, hl_font, hl_outil, hl_sticker_category;
    private HorizontalListView hl_texture_menu;
    MirrorRatioAdapter mirrorRatioAdapter;
    LightAdapter lightAdapter;
    GridView hl_stickers;
    FxAdapter fxAdapter;
    FrameAdapter frameAdapter;
    BackgroundAdapter mirrorAdapter;
    LayoutAdapter shapeMirrorAdapter;
    RelativeLayout rl_gpu_layout;
    RelativeLayout rl_edit, resize_layout, main_layout, layBase;
    ColorAdapter colorTextAdapter, colorTextBgAdapter;
    LinearLayout layout_mirror, layout_mirror_ratio, layout_shape, layout_stickers, layout_frame, layout_fx;
    LinearLayout layout_edit, layoutHolder42, layoutHolder41, layout_text, layout_textcolor, layout_textbgcolor, ll_aligncenter, ll_alignleft, ll_alignright;
    LinearLayout layHolder2, layHolder4, ll_editseek_layout, ll_addtext, ll_textalignment, ll_textcolor, ll_textbgcolor, ll_alignment_layout;
    RelativeLayout rl_mirror, rl_shape, rl_stickers, rl_ratio, rl_frame, rl_fx, rl_add_sticker, rl_text;
    /**
     * rl_selected_view is the highlighted bottom tab, rl_openview is the menu panel currently slid
     * up, rl_opensubview is the panel last faded in by alphaAnimation, and selectedSubView is the
     * text tool whose panel is active.
     */
    View rl_selected_view, rl_openview, rl_opensubview, selectedSubView;
    MaskableFrameLayout maskableLayout;
    SeekBar seek_filter, seek_alphatext, seek_alphabg;
    TouchImageView mainImageView21, mainImageView22, mainImageView41, mainImageView42, mainImageView43, mainImageView44;
    GPUImageView iv_gpuimage;
    FontAdapter fontAdapter;
    GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    /**
     * Positions in lightArray and textureArray used by ProcessBitmap; 0 skips that overlay.
     */
    int lightPos, texturePos;
    /**
     * Tone settings read by FilterGroup. brightValue and contrastValue are kept in the 20 to 80
     * band produced by range(), with minvalue 20 as its lower end, while warmth, sharpness and
     * blur hold the raw seek bar progress.
     */
    int tintvalue = 0, warmthValue = 50, blurValue = 0, brightValue = 50, contrastValue = 50, highlightValue = 50,
            minvalue = 20, shadowValue = 100, sharpValue = 50, satuValue = 50;
    /**
     * selectedView has several uses: the view id of the selected text or sticker, the active
     * adjustment tool (1 to 5), or the chosen sticker category, with -1 meaning none. counter is
     * the last id handed to an added sticker or text, and onBack is the menu depth used by
     * onBackPressed.
     */
    int counter, onBack, selectedRatio = 0, selectedView, height, width, tabWidth;
    /**
     * Pixel size of resize_layout, computed by setRatio.
     */
    int holderH, holderW;
    int[] size = new int[2];
    ArrayList<String[]> loadeddata;
    Uri uri;
    /**
     * Each pair is read by setRatio as {height part, width part}: {2, 3} gives a holder 3 wide by
     * 2 high, and {9, 16} gives a 16:9 landscape holder.
     */
    int[][] lstRatio = {{1, 1}, {2, 3}, {3, 2}, {3, 4}, {4, 3},
            {3, 5}, {5, 3}, {5, 7}, {7, 5},
            {9, 16}, {16, 9}};
    /**
     * Reassigned to each filter in turn by FilterGroup and left holding the finished filter group.
     */
    GPUImageFilter mFilter = new GPUImageSepiaFilter();
    TextureAdapter textureAdapter;
    private MenuFilterAdapter texturemenuAdapter;
    private RelativeLayout rl_texture;
    OutilAdapter outilAdapter;
    /**
     * Replaced in init by the list parsed from the raw mirror JSON; set2DMirror reads its mirrors
     * entries.
     */
    Mirror2DResp mirror2dResp = new Mirror2DResp();
    private String[] beardArray, glassesArray, eyesArray, handArray, snapArray, comicArray, capArray, smileyArray, monsterArray, loveArray;
    Toast toast;
    Utils utils;
    GPUImageLookupFilter mLookupFilter;
    LinearLayout ll_resetfilter;
    private LinearLayout layout_texture_menu;
    /**
     * One-second debounce flag shared by the bottom bar, the texture menu and the tool list; a
     * Handler clears it 1000 ms after the click that set it.
     */
    private boolean isclicked;
    StickerCatAdapter stickerCatAdapter;
    ShapeAdapter stickerAdapter;
    private Ads ads;
    /**
     * Interstitial shown before the shape, stickers, texture and fx tabs open when one is loaded;
     * each tab runs its switch from onAdClosed and then loads the next ad.
     */
    private InterstitialAd mmInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mirror);
        ads = new Ads(this);
        mmInterstitialAd = new InterstitialAd(this);
        // The ad unit id is stored Base64-encoded and decoded here at runtime before it is given
        // to the interstitial.
        String buttonId = new String(Base64.decode("YWRzX2Zvcl9zdGlja2VyX2J1dHRvbg==", Base64.DEFAULT));
        mmInterstitialAd.setAdUnitId(buttonId);
        mmInterstitialAd.loadAd(new AdRequest.Builder().build());
        // The image loader must be set up before init(), because init loads the picture
        // synchronously through it.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        init();

    }

    /**
     * Reads a raw resource into a byte buffer sized by available(), filled by a single read and
     * decoded as UTF-8; it returns null when reading throws, and init hands the text straight to
     * Gson.
     */
    public static String readRawTextFile(Context ctx, int resId) {
        InputStream inputStream = ctx.getResources().openRawResource(resId);

        StringBuilder text = new StringBuilder();

        try {
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            text = new StringBuilder(new String(buffer, "UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return text.toString();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * isTitle true swaps the back arrow for the close button, which the edit, frame and fx tabs
     * use because their previews are kept with Done or dropped with close.
     */
    private void setTitle(String title, boolean isTitle) {
        tv_title.setText(title);
        if (isTitle) {
            iv_back.setVisibility(View.GONE);
            iv_close.setVisibility(View.VISIBLE);
        } else {
            iv_close.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the old menu (view) down and hides it, then shows and slides up the new one,
     * recording it as rl_openview and the new depth in onBack. Passing null as rl_openview with
     * depth 0 closes every menu.
     */
    public void animatemenu(View rl_openview, View view, int onBack) {
        // The old depth must be read before the parameter overwrites it; at depth 2 a sub panel is
        // still visible and is faded out first.
        if (this.onBack == 2) {
            alphaanimationreverse(rl_opensubview);
        }
        this.onBack = onBack;
        if (view != null) {
            view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomdown));
            view.setVisibility(View.GONE);
        }
        this.rl_openview = rl_openview;
        if (rl_openview != null) {
            rl_openview.setVisibility(View.VISIBLE);
            rl_openview.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomup));
        }
    }

    /**
     * Each bottom tab toggles. Clicking a tab that is not selected highlights it, sets the title
     * and opens its menu at depth 1; clicking the selected tab again clears the highlight, closes
     * the menu at depth 0 and restores the mirror title.
     */
    View.OnClickListener onBottomClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks that arrive while isclicked is still set are dropped, so a double tap cannot
            // open two menus or run the animations twice.
            if (!isclicked) {

                isclicked = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isclicked = false;
                    }
                }, 1000);
                switch (view.getId()) {

                    case R.id.rl_edit:
                        if (rl_selected_view != rl_edit) {
                            // Clearing selectedView means no sticker or text counts as selected,
                            // and GroupFilterChange treats every tool as newly picked.
                            selectedView = -1;
                            // The last shown result becomes the base, and setGPULayout loads it
                            // into the GPU view that ProcessBitmap renders from.
                            currentBMP = tempBitmap;
                            setGPULayout(currentBMP);
                            setTitle(getString(R.string.edit), true);
                            selectBottomBack(rl_edit, rl_selected_view);
                            animatemenu(layout_edit, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.mirror), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;


                    case R.id.rl_shape:

                        // When an interstitial is ready the tab switch waits until it is closed;
                        // the listener is replaced on every click, so only the most recent tab's
                        // action runs. Without a loaded ad the same switch runs at once.
                        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {

                            mmInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    // Starts loading the next ad so a later tab click can show
                                    // one.
                                    mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                                    if (rl_selected_view != rl_shape) {
                                        setTitle(getString(R.string.shape), false);
                                        currentBMP = tempBitmap;
                                        selectBottomBack(rl_shape, rl_selected_view);
                                        animatemenu(layout_shape, rl_openview, 1);
                                    } else {
                                        setTitle(getString(R.string.mirror), false);
                                        selectBottomBack(null, rl_selected_view);
                                        animatemenu(null, rl_openview, 0);
                                    }


                                }
                            });


                            mmInterstitialAd.show();

                        } else {
                            if (rl_selected_view != rl_shape) {
                                setTitle(getString(R.string.shape), false);
                                currentBMP = tempBitmap;
                                selectBottomBack(rl_shape, rl_selected_view);
                                animatemenu(layout_shape, rl_openview, 1);
                            } else {
                                setTitle(getString(R.string.mirror), false);
                                selectBottomBack(null, rl_selected_view);
                                animatemenu(null, rl_openview, 0);
                            }
                        }

                        break;

                    case R.id.rl_ratio:
                        if (rl_selected_view != rl_ratio) {

                            setTitle(getString(R.string.ratio), false);
                            currentBMP = tempBitmap;
                            selectBottomBack(rl_ratio, rl_selected_view);
                            animatemenu(layout_mirror_ratio, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.mirror), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;
                    case R.id.rl_mirror:
                        if (rl_selected_view != rl_mirror) {

                            setTitle(getString(R.string.mirror), false);
                            currentBMP = tempBitmap;
                            selectBottomBack(rl_mirror, rl_selected_view);
                            animatemenu(layout_mirror, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.mirror), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }

                        break;

                    case R.id.rl_stickers:

                        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {

                            mmInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                                    if (rl_selected_view != rl_stickers) {
                                        stickerCatAdapter.setSel(-1);
                                        selectedView = -1;
                                        setTitle(getString(R.string.stickers), false);
                                        selectBottomBack(rl_stickers, rl_selected_view);
                                        animatemenu(layout_stickers, rl_openview, 1);
                                    } else {
                                        setTitle(getString(R.string.mirror), false);
                                        selectBottomBack(null, rl_selected_view);
                                        animatemenu(null, rl_openview, 0);
                                    }


                                }
                            });


                            mmInterstitialAd.show();

                        } else {

                            if (rl_selected_view != rl_stickers) {
                                stickerCatAdapter.setSel(-1);
                                selectedView = -1;
                                setTitle(getString(R.string.stickers), false);
                                selectBottomBack(rl_stickers, rl_selected_view);
                                animatemenu(layout_stickers, rl_openview, 1);
                            } else {
                                setTitle(getString(R.string.mirror), false);
                                selectBottomBack(null, rl_selected_view);
                                animatemenu(null, rl_openview, 0);
                            }
                        }

                        break;
                    case R.id.rl_texture:

                        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {

                            mmInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                                    if (rl_selected_view != rl_texture) {

                                        setTitle("Texture", false);
                                        // The texture tab loads currentBMP as it is into the GPU
                                        // view, without first copying tempBitmap into it as the
                                        // other tabs do.
                                        setGPULayout(currentBMP);
                                        selectBottomBack(rl_texture, rl_selected_view);
                                        // Clears the active text tool so the texture panels start
                                        // with no sub tool recorded.
                                        selectedSubView = null;

                                        animatemenu(layout_texture_menu, rl_openview, 1);
                                    } else {
                                        setTitle(getString(R.string.editor), false);
                                        selectBottomBack(null, rl_selected_view);
                                        animatemenu(null, rl_openview, 0);
                                    }

                                }
                            });

                            mmInterstitialAd.show();

                        } else {

                            if (rl_selected_view != rl_texture) {

                                setTitle("Texture", false);
                                setGPULayout(currentBMP);
                                selectBottomBack(rl_texture, rl_selected_view);
                                selectedSubView = null;

                                animatemenu(layout_texture_menu, rl_openview, 1);
                            } else {
                                setTitle(getString(R.string.editor), false);
                                selectBottomBack(null, rl_selected_view);
                                animatemenu(null, rl_openview, 0);
                            }
                        }

                        break;

                    case R.id.rl_frame:
                        if (rl_selected_view != rl_frame) {

                            // Leaving the fx menu straight for this one (without Done) drops the
                            // fx look, back to the picture fx started from, and resets the fx
                            // selection.
                            if (layout_fx.getVisibility() == View.VISIBLE) {

                                // Fx previews are drawn with setBitmapImages, which also changes
                                // tempBitmap, so restoring both to currentBMP (the picture fx
                                // started from) undoes the preview before the frame menu opens.
                                tempBitmap = currentBMP;

                                setBitmapImages(currentBMP);
                                fxAdapter.setSel(0);
                            }

                            setTitle(getString(R.string.frame), true);
                            // Makes the shown picture the base for the frame menu; frame position
                            // 0 means no frame is selected.
                            currentBMP = tempBitmap;
                            frameAdapter.setSel(0);
                            selectBottomBack(rl_frame, rl_selected_view);
                            animatemenu(layout_frame, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.mirror), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }

                        break;
                    case R.id.rl_fx:

                        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {

                            mmInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    mmInterstitialAd.loadAd(new AdRequest.Builder().build());


                                    if (rl_selected_view != rl_fx) {
                                        // Leaving the frame menu straight for fx (without Done)
                                        // drops the chosen frame: the selection goes back to 0,
                                        // the frame overlay is cleared and the base picture is
                                        // shown again.
                                        if (layout_frame.getVisibility() == View.VISIBLE) {
                                            frameAdapter.setSel(0);

                                            setBitmapImages(currentBMP);
                                            tempBitmap = currentBMP;
                                            iv_frame.setImageBitmap(null);
                                        }

                                        currentBMP = tempBitmap;
                                        // Fits the GPU view to the picture's aspect and loads the
                                        // picture, so the look-up filters chosen in hl_fx render
                                        // on the current base.
                                        setGPULayout(currentBMP);
                                        fxAdapter.setSel(0);
                                        setTitle(getString(R.string.fx), true);
                                        selectBottomBack(rl_fx, rl_selected_view);
                                        animatemenu(layout_fx, rl_openview, 1);
                                    } else {
                                        setTitle(getString(R.string.mirror), false);
                                        selectBottomBack(null, rl_selected_view);
                                        animatemenu(null, rl_openview, 0);
                                    }


                                }
                            });


                            mmInterstitialAd.show();

                        } else {

                            if (rl_selected_view != rl_fx) {
                                if (layout_frame.getVisibility() == View.VISIBLE) {
                                    frameAdapter.setSel(0);

                                    setBitmapImages(currentBMP);
                                    tempBitmap = currentBMP;
                                    iv_frame.setImageBitmap(null);
                                }

                                currentBMP = tempBitmap;
                                setGPULayout(currentBMP);
                                fxAdapter.setSel(0);
                                setTitle(getString(R.string.fx), true);
                                selectBottomBack(rl_fx, rl_selected_view);
                                animatemenu(layout_fx, rl_openview, 1);
                            } else {
                                setTitle(getString(R.string.mirror), false);
                                selectBottomBack(null, rl_selected_view);
                                animatemenu(null, rl_openview, 0);
                            }
                        }

                        break;


                    case R.id.rl_text:

                        if (rl_selected_view != rl_text) {
                            setTitle(getString(R.string.text), false);
                            // Greys every text tool icon and label so no tool looks active when
                            // the text menu opens.
                            resetText();
                            selectBottomBack(rl_text, rl_selected_view);
                            animatemenu(layout_text, rl_openview, 1);
                            // Drops any panel recorded by an earlier menu, so leaving the text
                            // menu does not fade a panel that belongs elsewhere.
                            rl_opensubview = null;
                        } else {
                            setTitle(getString(R.string.mirror), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;

                }

            }

        }
    };

    /**
     * Handles the text tool buttons. It first finds the sub panel that is visible so it can be
     * faded out, then sets depth 2; the colour tools open a picker dialog, and the alignment
     * buttons change the gravity of the selected text.
     */
    View.OnClickListener textOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taken before the switch, because opening a new panel would change which panel
            // reports as visible.
            View v = getSubViewVisible();
            onBack = 2;
            switch (view.getId()) {

                case R.id.ll_addtext:
                    if (selectedSubView != hl_font) {
                        resetText();
                        alphaanimationreverse(v);
                        selectedSubView = hl_font;
                        iv_addtext.setImageResource(R.drawable.ic_format_color_text_black_24dp);
                        iv_addtext.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                        tv_addtext.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                        alphaAnimation(hl_font);
                        rl_opensubview = hl_font;
                    }
                    break;

                case R.id.ll_textcolor:
                    // selectedView holds the id of the chosen text view, set by AddTextArt or by a
                    // tap on the text. When it is -1 the lookup yields no TextArtView, the
                    // instanceof test fails, and a toast is shown instead.
                    if (findViewById(selectedView) instanceof TextArtView) {
                        if (selectedSubView != layout_textcolor) {
                            resetText();
                            iv_textcolor.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                            tv_textcolor.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));

                            // Colour picker with a flower wheel at density 12; only the positive
                            // button applies a colour, and cancel does nothing.
                            ColorPickerDialogBuilder
                                    .with(context)
                                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                    .density(12)
                                    .setPositiveButton("ok", new ColorPickerClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                            // Checked again because the selection can change while
                                            // the dialog is open.
                                            if (findViewById(selectedView) instanceof TextArtView) {
                                                ((TextArtView) findViewById(selectedView)).setTextColor(selectedColor);

                                            }
                                        }
                                    })
                                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .build()
                                    .show();

                        }
                    } else {
                        displayToast("Text not Selected");
                    }
                    break;
                case R.id.ll_textbgcolor:
                    if (findViewById(selectedView) instanceof TextArtView) {
                        if (selectedSubView != layout_textbgcolor) {
                            resetText();
                            iv_textbgcolor.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                            tv_textbgcolor.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));

                            ColorPickerDialogBuilder
                                    .with(context)
                                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                    .density(12)
                                    .setPositiveButton("ok", new ColorPickerClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                            if (findViewById(selectedView) instanceof TextArtView) {
                                                ((TextArtView) findViewById(selectedView)).setBackgroundColor(selectedColor);

                                            }
                                        }
                                    })
                                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .build()
                                    .show();

                        }
                    } else {
                        displayToast("Text not Selected");
                    }
                    break;
                case R.id.ll_textalignment:
                    if (findViewById(selectedView) instanceof TextArtView) {
                        // Opens the panel holding the three alignment buttons; the buttons
                        // themselves are handled in the cases below.
                        if (selectedSubView != ll_alignment_layout) {
                            resetText();
                            alphaanimationreverse(v);
                            iv_textalignment.setImageResource(R.drawable.ic_format_align_center_white_24dp);
                            iv_textalignment.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                            tv_textalignment.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                            selectedSubView = ll_alignment_layout;
                            alphaAnimation(ll_alignment_layout);
                            rl_opensubview = ll_alignment_layout;
                        }
                    } else {
                        displayToast("Text not Selected");
                    }
                    break;

                case R.id.ll_aligncenter:
                    if (findViewById(selectedView) instanceof TextArtView)
                        ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.CENTER);
                    break;

                case R.id.ll_alignleft:
                    if (findViewById(selectedView) instanceof TextArtView)
                        ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    break;

                case R.id.ll_alignright:
                    if (findViewById(selectedView) instanceof TextArtView)
                        ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    break;
            }
        }
    };

    /**
     * Binds every view, wires the listeners, loads the picture, parses the mirror layouts, posts
     * the first ratio fit and starts the asset loading task. Most handlers use adapters that exist
     * only after loadAllData finishes.
     */
    public void init() {
        // Screen size in pixels, as reported by the shared helper.
        size = aisCommon.getScreenSizeInPixels();
        loadeddata = new ArrayList<>();
        layBase = (RelativeLayout) findViewById(R.id.main_layout);
        rl_mirror = (RelativeLayout) findViewById(R.id.rl_mirror);
        rl_shape = (RelativeLayout) findViewById(R.id.rl_shape);
        rl_stickers = (RelativeLayout) findViewById(R.id.rl_stickers);
        rl_ratio = (RelativeLayout) findViewById(R.id.rl_ratio);
        rl_frame = (RelativeLayout) findViewById(R.id.rl_frame);
        rl_fx = (RelativeLayout) findViewById(R.id.rl_fx);
        rl_text = (RelativeLayout) findViewById(R.id.rl_text);
        rl_texture = (RelativeLayout) findViewById(R.id.rl_texture);
        rl_edit = (RelativeLayout) findViewById(R.id.rl_edit);
        rl_add_sticker = (RelativeLayout) findViewById(R.id.rl_add_sticker);
        rl_gpu_layout = (RelativeLayout) findViewById(R.id.rl_gpu_layout);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        resize_layout = (RelativeLayout) findViewById(R.id.resize_layout);
        layHolder2 = (LinearLayout) findViewById(R.id.layHolder2);
        layHolder4 = (LinearLayout) findViewById(R.id.layHolder4);
        layoutHolder41 = (LinearLayout) findViewById(R.id.layHolder41);
        layoutHolder42 = (LinearLayout) findViewById(R.id.layHolder42);
        layout_shape = (LinearLayout) findViewById(R.id.layout_shape);
        layout_mirror = (LinearLayout) findViewById(R.id.layout_mirror);
        layout_stickers = (LinearLayout) findViewById(R.id.layout_stickers);
        layout_mirror_ratio = (LinearLayout) findViewById(R.id.layout_crop);
        layout_frame = (LinearLayout) findViewById(R.id.layout_frame);
        layout_fx = (LinearLayout) findViewById(R.id.layout_fx);
        layout_text = (LinearLayout) findViewById(R.id.layout_text);
        layout_textbgcolor = (LinearLayout) findViewById(R.id.layout_textbgcolor);
        layout_textcolor = (LinearLayout) findViewById(R.id.layout_textcolor);
        ll_alignment_layout = (LinearLayout) findViewById(R.id.ll_alignment_layout);
        ll_addtext = (LinearLayout) findViewById(R.id.ll_addtext);
        ll_textcolor = (LinearLayout) findViewById(R.id.ll_textcolor);
        ll_textbgcolor = (LinearLayout) findViewById(R.id.ll_textbgcolor);
        ll_textalignment = (LinearLayout) findViewById(R.id.ll_textalignment);
        ll_editseek_layout = (LinearLayout) findViewById(R.id.ll_editseek_layout);
        layout_texture_menu = (LinearLayout) findViewById(R.id.layout_texture_menu);
        layout_edit = (LinearLayout) findViewById(R.id.layout_filter);
        ll_aligncenter = (LinearLayout) findViewById(R.id.ll_aligncenter);
        ll_alignleft = (LinearLayout) findViewById(R.id.ll_alignleft);
        ll_alignright = (LinearLayout) findViewById(R.id.ll_alignright);
        ll_resetfilter = (LinearLayout) findViewById(R.id.ll_resetfilter);
        seek_filter = (SeekBar) findViewById(R.id.seek_filter);
        seek_alphabg = (SeekBar) findViewById(R.id.seek_alphabg);
        seek_alphatext = (SeekBar) findViewById(R.id.seek_alphatext);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_textalignment = (TextView) findViewById(R.id.tv_textalignment);
        tv_addtext = (TextView) findViewById(R.id.tv_addtext);
        tv_textcolor = (TextView) findViewById(R.id.tv_textcolor);
        tv_textbgcolor = (TextView) findViewById(R.id.tv_textbgcolor);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_shape = (ImageView) findViewById(R.id.iv_shape);
        iv_frame = (ImageView) findViewById(R.id.iv_frame);
        iv_done = (ImageView) findViewById(R.id.iv_done);
        iv_addtext = (ImageView) findViewById(R.id.iv_addtext);
        iv_textcolor = (ImageView) findViewById(R.id.iv_textcolor);
        iv_textbgcolor = (ImageView) findViewById(R.id.iv_textbgcolor);
        iv_textalignment = (ImageView) findViewById(R.id.iv_textalignment);
        iv_gpuimage = (GPUImageView) findViewById(R.id.iv_gpuimage);
        maskableLayout = (MaskableFrameLayout) findViewById(R.id.frm_mask);
        mainImageView21 = (TouchImageView) findViewById(R.id.mainimageview21);
        mainImageView22 = (TouchImageView) findViewById(R.id.mainimageview22);
        mainImageView41 = (TouchImageView) findViewById(R.id.mainimageview41);
        mainImageView42 = (TouchImageView) findViewById(R.id.mainimageview42);
        mainImageView43 = (TouchImageView) findViewById(R.id.mainimageview43);
        mainImageView44 = (TouchImageView) findViewById(R.id.mainimageview44);

        // Touching any mirror image hides the selection handles of every sticker and text, so
        // dragging the photo never leaves one of them active.
        mainImageView21.getOnTouchListner(new TouchImageView.getTouch() {
            @Override
            public void getOnTouch() {
                disableAll();
            }
        });
        mainImageView22.getOnTouchListner(new TouchImageView.getTouch() {
            @Override
            public void getOnTouch() {
                disableAll();
            }
        });
        mainImageView41.getOnTouchListner(new TouchImageView.getTouch() {
            @Override
            public void getOnTouch() {
                disableAll();
            }
        });
        mainImageView42.getOnTouchListner(new TouchImageView.getTouch() {
            @Override
            public void getOnTouch() {
                disableAll();
            }
        });
        mainImageView43.getOnTouchListner(new TouchImageView.getTouch() {
            @Override
            public void getOnTouch() {
                disableAll();
            }
        });
        mainImageView44.getOnTouchListner(new TouchImageView.getTouch() {
            @Override
            public void getOnTouch() {
                disableAll();
            }
        });


        hl_mirror = (HorizontalListView) findViewById(R.id.hl_mirror);
        hl_shape = (HorizontalListView) findViewById(R.id.hl_shape);
        hl_sticker_category = (HorizontalListView) findViewById(R.id.hl_sticker_category);
        hl_stickers = (GridView) findViewById(R.id.hl_stickers);
        hl_mirror_ratio = (HorizontalListView) findViewById(R.id.hl_crop);
        hl_textcolor = (HorizontalListView) findViewById(R.id.hl_textcolor);
        hl_textbgcolor = (HorizontalListView) findViewById(R.id.hl_textbgcolor);
        hl_frame = (HorizontalListView) findViewById(R.id.hl_frame);
        hl_fx = (HorizontalListView) findViewById(R.id.hl_fx);
        hl_font = (HorizontalListView) findViewById(R.id.hl_font);
        hl_texture = (HorizontalListView) findViewById(R.id.hl_texture);
        hl_light = (HorizontalListView) findViewById(R.id.hl_light);
        hl_outil = (HorizontalListView) findViewById(R.id.hl_filters);
        hl_texture_menu = (HorizontalListView) findViewById(R.id.hl_texture_menu);

        // All bottom tabs share one listener that switches on the view id; the text sub tools
        // share another.
        rl_texture.setOnClickListener(onBottomClickListner);
        rl_mirror.setOnClickListener(onBottomClickListner);
        rl_shape.setOnClickListener(onBottomClickListner);
        rl_stickers.setOnClickListener(onBottomClickListner);
        rl_ratio.setOnClickListener(onBottomClickListner);
        rl_frame.setOnClickListener(onBottomClickListner);
        rl_fx.setOnClickListener(onBottomClickListner);
        rl_text.setOnClickListener(onBottomClickListner);
        rl_edit.setOnClickListener(onBottomClickListner);
        ll_addtext.setOnClickListener(textOnClickListner);
        ll_textcolor.setOnClickListener(textOnClickListner);
        ll_textbgcolor.setOnClickListener(textOnClickListner);
        ll_textalignment.setOnClickListener(textOnClickListner);
        ll_alignright.setOnClickListener(textOnClickListner);
        ll_aligncenter.setOnClickListener(textOnClickListner);
        ll_alignleft.setOnClickListener(textOnClickListner);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        String image_uri = getIntent().getStringExtra(IMAGEPATH);
        if (image_uri.contains("content")) {
            origBMP = imageLoader.loadImageSync(image_uri, options);
        } else {
            origBMP = imageLoader.loadImageSync("file://" + image_uri, options);
        }


        // Close discards the frame or fx preview: the base picture is shown again and stored as
        // tempBitmap, both selections reset, the frame overlay is cleared and any sub panel fades
        // out. onBackPressed then runs at depth 1 and closes the menu.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTitle(getString(R.string.mirror), false);
                setBitmapImages(currentBMP);
                tempBitmap = currentBMP;
                frameAdapter.setSel(0);
                fxAdapter.setSel(0);
                iv_frame.setImageBitmap(null);
                alphaanimationreverse(rl_opensubview);
                onBackPressed();
            }
        });

        // In the fx or edit menu, Done keeps the preview, which setBitmapImages already put in
        // tempBitmap, and closes the menu so the next tab takes it as its base. In any other menu
        // it asks to save and, once both storage permissions are granted, runs SaveImage.
        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layout_fx.getVisibility() == View.VISIBLE || layout_edit.getVisibility() == View.VISIBLE) {
                    alphaanimationreverse(rl_opensubview);
                    onBackPressed();
                } else {
                    new AlertDialog.Builder(context)
                            .setTitle(getString(R.string.alert))
                            .setMessage(getString(R.string.save_message))
                            .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Dexter.withActivity(context)
                                            .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            .withListener(new MultiplePermissionsListener() {
                                                @Override
                                                public void onPermissionsChecked(MultiplePermissionsReport report) {
                                                    if (report.areAllPermissionsGranted()) {
                                                        new SaveImage().execute();
                                                    }
                                                }

                                                @Override
                                                public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                                    // Shows a denial toast and continues the request, so
                                                    // the system permission dialog still appears.
                                                    Toast.makeText(context, "Permission Denied", Toast.LENGTH_SHORT).show();
                                                    token.continuePermissionRequest();
                                                }
                                            }).check();
                                }
                            })
                            .setNegativeButton("Non", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .create()
                            .show();

                }

            }
        });

        // The raw JSON holds the mirror layouts; each entry has an orientation and a list of
        // images with x and y rotations, which set2DMirror applies by list position.
        String jsonString = readRawTextFile(getApplicationContext(), R.raw.mirror);
        mirror2dResp = new Gson().fromJson(jsonString, Mirror2DResp.class);
        // Held final so the posted runnable below can read it after init returns.
        final String imagepath = this.getIntent().getStringExtra(IMAGEPATH);


        // Reset brings back the picture the edit menu started from, deselects overlays, restores
        // each tone setting to its default and hides the tool, texture and light panels.
        ll_resetfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setBitmapImages(currentBMP);
                disableAll();
                brightValue = 50;
                contrastValue = 50;
                satuValue = 50;
                sharpValue = 50;
                warmthValue = 50;
                blurValue = 0;
                highlightValue = 50;
                minvalue = 20;
                shadowValue = 100;
                lightAdapter.setSel(0);
                textureAdapter.setSel(0);
                outilAdapter.setSel(-1);
                texturePos = 0;
                lightPos = 0;
                alphaanimationreverse(rl_opensubview);
                ll_editseek_layout.setVisibility(View.GONE);
                hl_light.setVisibility(View.GONE);
                hl_texture.setVisibility(View.GONE);

            }
        });

        // Posting to a view runs this after the first layout pass, so layBase has a real size when
        // setRatio(0) fits the holder; the picture is also loaded here into both currentBMP and
        // origBMP.
        mainImageView21.post(new Runnable() {
            @Override
            public void run() {
                if (imagepath.contains("content")) {
                    currentBMP = origBMP = imageLoader.loadImageSync(imagepath, options);
                } else {
                    currentBMP = origBMP = imageLoader.loadImageSync("file://" + imagepath, options);
                }

                setRatio(0);
            }

        });

        // Lists the asset folders in the background and then builds the adapters on the main
        // thread; a progress dialog is shown until it finishes.
        new loadAllData().execute();

        // The seek position is raised by 20 before it reaches the selected text, so the lowest
        // alpha passed is 20. Nothing happens when no text is selected.
        seek_alphabg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int newProgress, boolean fromUser) {
                if (findViewById(selectedView) instanceof TextArtView)
                    ((TextArtView) findViewById(selectedView)).setBackgroundAlpha(newProgress + 20);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seek_alphatext.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int newProgress, boolean fromUser) {
                if (findViewById(selectedView) instanceof TextArtView)
                    ((TextArtView) findViewById(selectedView)).setTextAlpha(newProgress + 20);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // Texture menu: position 0 fades in the light overlay list and position 1 the texture
        // list, after fading out the panel that was open.
        hl_texture_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                if (!isclicked) {

                    isclicked = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isclicked = false;
                        }
                    }, 1000);
                    onBack = 2;
                    texturemenuAdapter.setSel(position);
                    View v = getSubViewVisible();
                    switch (position) {
                        case 0:
                            alphaanimationreverse(v);
                            alphaAnimation(hl_light);
                            break;
                        case 1:
                            alphaanimationreverse(v);
                            alphaAnimation(hl_texture);
                            break;
                    }
                }
            }
        });

        // Tool list: positions 1 to 5 select brightness, warmth, contrast, sharpness and blur in
        // the order GroupFilterChange reads them. Picking the active tool again does nothing, and
        // other positions only move the highlight.
        hl_outil.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (!isclicked) {

                    isclicked = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isclicked = false;
                        }
                    }, 1000);
                    onBack = 2;
                    outilAdapter.setSel(i);
                    View v = getSubViewVisible();
                    switch (i) {
                        case 1:
                            if (selectedView != 1) {
                                selectedView = 1;
                                alphaanimationreverse(v);
                                alphaAnimation(ll_editseek_layout);
                                GroupFilterChange(selectedView);
                            }
                            break;
                        case 2:
                            if (selectedView != 2) {
                                selectedView = 2;
                                alphaanimationreverse(v);
                                alphaAnimation(ll_editseek_layout);
                                GroupFilterChange(selectedView);
                            }
                            break;
                        case 3:
                            if (selectedView != 3) {
                                selectedView = 3;
                                alphaanimationreverse(v);
                                alphaAnimation(ll_editseek_layout);
                                GroupFilterChange(selectedView);
                            }
                            break;
                        case 4:
                            if (selectedView != 4) {
                                selectedView = 4;
                                alphaanimationreverse(v);
                                alphaAnimation(ll_editseek_layout);
                                GroupFilterChange(selectedView);
                            }
                            break;
                        case 5:
                            if (selectedView != 5) {
                                selectedView = 5;
                                alphaanimationreverse(v);
                                alphaAnimation(ll_editseek_layout);
                                GroupFilterChange(selectedView);
                            }
                            break;
                    }
                }

            }
        });

        // A new texture triggers a full re-render from currentBMP through ProcessBitmap; tapping
        // the selected texture only refreshes the highlight.
        hl_texture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                textureAdapter.setSel(i);
                if (texturePos != i) {
                    texturePos = i;
                    new ProcessBitmap().execute();
                }
            }
        });

        hl_light.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                lightAdapter.setSel(i);
                if (lightPos != i) {
                    lightPos = i;
                    new ProcessBitmap().execute();

                }

            }
        });


        // Categories 0 to 7 load the matching sticker folder into the grid. selectedView stores
        // the category index, so tapping the open category does not reload it.
        hl_sticker_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                stickerCatAdapter.setSel(i);
                switch (i) {
                    case 0:
                        if (selectedView != 0) {
                            alphaAnimation(hl_stickers);
                            selectedView = 0;
                            stickerAdapter.setpath(getString(R.string.sticker_1));
                            stickerAdapter.addList(Arrays.asList(stickers_1));

                        }
                        break;
                    case 1:
                        if (selectedView != 1) {
                            alphaAnimation(hl_stickers);
                            selectedView = 1;
                            stickerAdapter.setpath(getString(R.string.sticker_2));
                            stickerAdapter.addList(Arrays.asList(stickers_2));
                        }
                        break;
                    case 2:
                        if (selectedView != 2) {
                            alphaAnimation(hl_stickers);
                            selectedView = 2;
                            stickerAdapter.setpath(getString(R.string.sticker_3));
                            stickerAdapter.addList(Arrays.asList(stickers_3));


                        }
                        break;
                    case 3:
                        if (selectedView != 3) {
                            alphaAnimation(hl_stickers);
                            selectedView = 3;
                            stickerAdapter.setpath(getString(R.string.sticker_4));
                            stickerAdapter.addList(Arrays.asList(stickers_4));
                        }
                        break;
                    case 4:
                        if (selectedView != 4) {
                            alphaAnimation(hl_stickers);
                            selectedView = 4;
                            stickerAdapter.setpath(getString(R.string.sticker_5));
                            stickerAdapter.addList(Arrays.asList(stickers_5));

                        }
                        break;
                    case 5:
                        if (selectedView != 5) {
                            alphaAnimation(hl_stickers);
                            selectedView = 5;
                            stickerAdapter.setpath(getString(R.string.sticker_6));
                            stickerAdapter.addList(Arrays.asList(stickers_6));
                        }
                        break;

                    case 6:
                        if (selectedView != 6) {
                            alphaAnimation(hl_stickers);
                            selectedView = 6;
                            stickerAdapter.setpath(getString(R.string.sticker_7));
                            stickerAdapter.addList(Arrays.asList(stickers_7));

                        }
                        break;

                    case 7:
                        if (selectedView != 7) {
                            alphaAnimation(hl_stickers);
                            selectedView = 7;
                            stickerAdapter.setpath(getString(R.string.sticker_8));
                            stickerAdapter.addList(Arrays.asList(stickers_8));
                        }
                        break;
                }

                // The adapter is set again on every tap so the grid shows the new list. A visible
                // grid is recorded as the open sub panel at depth 2, so Back hides it.
                hl_stickers.setAdapter(stickerAdapter);
                if (hl_stickers.getVisibility() == View.VISIBLE) {
                    rl_opensubview = hl_stickers;
                    onBack = 2;
                }
            }
        });


        // Position 0 removes the frame. Other positions load the full-size frame whose file name
        // matches the thumbnail at the same index into iv_frame, which is drawn over the mirror
        // images.
        hl_frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                frameAdapter.setSel(i);
                if (i != 0) {
                    iv_frame.setImageBitmap(imageLoader.loadImageSync("assets://" + getString(R.string.frameimgpath) + "/" + frameArray[i]));
                } else {
                    iv_frame.setImageBitmap(null);
                }
            }
        });


        // With a text selected, the tap changes that text's font; otherwise all selections are
        // cleared and a new text in that font is added and becomes selected.
        hl_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) findViewById(selectedView)).setFontFromAssets(fontArray[i]);
                } else {
                    disableAll();
                    AddTextArt(JSONResponse.getDefaultTextArt(fontArray[i]));
                }
            }
        });

        // Position 0 shows origBMP, the picture as first loaded, which also drops edits kept
        // earlier. Other positions render a look-up filter at full strength (100) in the GPU view,
        // capture it and show the capture in the mirror views; if the capture throws, the previous
        // images stay.
        hl_fx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                fxAdapter.setSel(i);
                if (i != 0) {
                    GPUImageLookupFilter lookupFilter = new GPUImageLookupFilter();
                    lookupFilter.setBitmap(imageLoader.loadImageSync("assets://lookup/" + lookupArray[i]));
                    iv_gpuimage.setFilter(lookupFilter);
                    iv_gpuimage.requestRender();
                    mLookupFilter = lookupFilter;
                    mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mLookupFilter);
                    mFilterAdjuster.adjust(100);


                    try {
                        setBitmapImages(iv_gpuimage.capture());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    setBitmapImages(origBMP);
                }
            }
        });

        // A plain mirror layout replaces any shape: the shape overlay and its highlight are
        // cleared before the layout at the tapped position is applied.
        hl_mirror.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mirrorAdapter.setSel(i);
                remove3DShape();
                set2DMirror(i);
            }
        });

        // Stores the ratio so set2DMirror can apply it again after a layout change.
        hl_mirror_ratio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mirrorRatioAdapter.setSel(i);
                selectedRatio = i;
                setRatio(i);

            }
        });

        hl_shape.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The shape list pairs shape images with mirror layouts by position. Items 0 to 15
                // use shapeArray[i / 2] with layout i % 2 (i = 5 gives shape 2 and layout 1).
                // Items 16 to 19 use the second-to-last shape with layout i + 4 (i = 17 gives
                // layout 21). Items above 19 use the last shape with layout i.
                Bitmap bmp;
                shapeMirrorAdapter.setSel(i);
                if (i <= 15) {
                    bmp = imageLoader.loadImageSync("assets://" + getString(R.string.shapeimgpath) + "/" + shapeArray[i / 2]);
                    set2DMirror(i % 2);
                } else if (i > 19) {
                    bmp = imageLoader.loadImageSync("assets://" + getString(R.string.shapeimgpath) + "/" + shapeArray[shapeArray.length - 1]);
                    set2DMirror(i);
                } else {
                    bmp = imageLoader.loadImageSync("assets://" + getString(R.string.shapeimgpath) + "/" + shapeArray[shapeArray.length - 2]);
                    set2DMirror(i + 4);
                }

                // A missing asset leaves the previous shape image in place.
                if (bmp != null) {
                    iv_shape.setImageBitmap(bmp);
                }

            }
        });

        // Builds a default clip art from the category folder and the tapped file name and adds it
        // on top of the picture.
        hl_stickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                JSONResponse.ClipArtEntity sticker = JSONResponse.getDefaultClipArt("assets://" + stickerAdapter.getPath() + "/" + stickerAdapter.getList().get(i));
                AddClipArt(sticker);

            }
        });

        Log.e(this.getClass().getSimpleName(), "GSON : " + mirror2dResp.mirrors.size());

    }

    /**
     * Maps the stored value of the chosen tool onto the seek bar and installs a listener that
     * writes the bar back into that value. Brightness and contrast are kept between 20 and 80, so
     * the bar shows (value - 20) * 10 / 6: 50 becomes 50 and 80 becomes 100. The other tools use
     * the value unchanged.
     */
    private void GroupFilterChange(final int selectedView) {
        int sValue;
        switch (selectedView) {
            case 1:
                sValue = (brightValue - minvalue) * 10 / 6;
                break;

            case 2:
                sValue = warmthValue;
                break;

            case 3:
                sValue = (contrastValue - minvalue) * 10 / 6;
                break;

            case 4:
                sValue = sharpValue;
                break;

            case 5:
                sValue = blurValue;
                break;

            default:
                sValue = 0;
                break;

        }
        // Runs while the previous tool's listener is still attached; that listener ignores the
        // call because fromUser is false, so the old tool's value is not overwritten.
        seek_filter.setProgress(sValue);

        seek_filter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    switch (selectedView) {

                        case 1:
                            // range(progress, 20, 80) inverts the mapping above: progress 50 gives
                            // 50 and 100 gives 80. A value such as 21 shows as 1 and comes back as
                            // 20 because of integer truncation.
                            brightValue = (((int) range(progress, 20f, 80f)));
                            break;
                        case 2:
                            warmthValue = progress;
                            break;
                        case 3:
                            contrastValue = (((int) range(progress, 20f, 80f)));
                            break;
                        case 4:
                            sharpValue = progress;
                            break;
                        case 5:
                            blurValue = progress;
                            break;
                        default:
                            break;

                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // The picture is re-rendered only when the finger is lifted, so one drag costs a
                // single ProcessBitmap run.
                new ProcessBitmap().execute();
            }
        });


    }

    /**
     * Linear map from a 0 to 100 percentage onto start..end; range(25, 20f, 80f) = 60 * 25 / 100 +
     * 20 = 35.
     */
    protected float range(int percentage, float start, float end) {
        return (end - start) * percentage / 100.0f + start;
    }

    /**
     * Can be called from any thread because the work is posted to the UI thread. The previous
     * toast is cancelled first so quick messages replace each other instead of queuing, and the
     * custom layout is shown centred.
     */
    public void displayToast(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast != null)
                    toast.cancel();
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.layout_toast, null);
                TextView text = (TextView) layout.findViewById(R.id.texttoast);
                text.setText(message);
                toast = new Toast(getApplicationContext());
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }


    /**
     * Chains nine GPU filters (brightness, contrast, sharpen, saturation, white balance, blur,
     * sepia, exposure, highlight-shadow), sets each strength from its stored value through a
     * FilterAdjuster, renders the image already in the GPU view and captures it. It returns null
     * when the capture is interrupted.
     */
    private Bitmap FilterGroup() {
        List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        //brightness
        mFilter = new GPUImageBrightnessFilter(1.5f);
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(brightValue);
        filters.add(mFilter);
        //contrast
        GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter(2.0f);
        mFilter = contrastFilter;
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(contrastValue);
        filters.add(mFilter);
        //sharp
        GPUImageSharpenFilter sharpnessFilter = new GPUImageSharpenFilter();
        sharpnessFilter.setSharpness(2.0f);
        mFilter = sharpnessFilter;
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(sharpValue);
        filters.add(mFilter);
        //saturation
        GPUImageSaturationFilter saturationFilter = new GPUImageSaturationFilter(1.5f);
        mFilter = saturationFilter;
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(satuValue);
        filters.add(mFilter);
        //warmth

        mFilter = new GPUImageWhiteBalanceFilter();
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(warmthValue);
        filters.add(mFilter);
        //blur
        mFilter = new GPUImageGaussianBlurFilter();
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        // Blur gets three times the seek value, so progress 20 is applied as 60.
        mFilterAdjuster.adjust(blurValue * 3);
        filters.add(mFilter);
        //tint
        mFilter = new GPUImageSepiaFilter();
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(tintvalue);
        filters.add(mFilter);
        //highlight exposure
        mFilter = new GPUImageExposureFilter();
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(highlightValue);
        filters.add(mFilter);
        //shadow
        mFilter = new GPUImageHighlightShadowFilter(0.0f, 1.0f);
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(shadowValue);
        filters.add(mFilter);

        GPUImageFilterGroup group = new GPUImageFilterGroup(filters);
        iv_gpuimage.setFilter(group);
        iv_gpuimage.requestRender();
        // Leaves mFilter pointing at the whole group, not at the last filter in the chain.
        mFilter = group;
        Bitmap bmp = null;
        try {
            bmp = iv_gpuimage.capture();
            // The capture is scaled onto a new bitmap the size of currentBMP, so the texture and
            // light bitmaps, scaled to that same size in onPreExecute, line up pixel for pixel.
            Bitmap res = Bitmap.createBitmap(currentBMP.getWidth(), currentBMP.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(res);
            canvas.drawBitmap(Bitmap.createScaledBitmap(bmp, currentBMP.getWidth(), currentBMP.getHeight(), false), 0, 0, null);
            return res;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Puts all four text tool icons back to their default images and greys them and their labels;
     * callers then highlight the one tool they open.
     */
    private void resetText() {
        iv_addtext.setImageResource(R.drawable.ic_format_color_text_black_24dp);
        iv_textcolor.setImageResource(R.drawable.ic_border_color_black_24dp);
        iv_textbgcolor.setImageResource(R.drawable.ic_format_color_fill_black_24dp);
        iv_textalignment.setImageResource(R.drawable.ic_format_align_center_white_24dp);
        iv_addtext.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
        iv_textcolor.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
        iv_textbgcolor.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
        iv_textalignment.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
        tv_addtext.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
        tv_textcolor.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
        tv_textbgcolor.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
        tv_textalignment.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
    }

    /**
     * Gives each bottom tab the same width, tabWidth.
     */
    private void setBottomLayout() {
        rl_fx.getLayoutParams().width = tabWidth;
        rl_stickers.getLayoutParams().width = tabWidth;
        rl_mirror.getLayoutParams().width = tabWidth;
        rl_edit.getLayoutParams().width = tabWidth;
        rl_ratio.getLayoutParams().width = tabWidth;
        rl_frame.getLayoutParams().width = tabWidth;
        rl_fx.getLayoutParams().width = tabWidth;
        rl_text.getLayoutParams().width = tabWidth;
        rl_shape.getLayoutParams().width = tabWidth;
    }

    /**
     * Re-renders the edited picture. onPreExecute, on the main thread, loads currentBMP into the
     * GPU view and loads the selected overlays scaled to its size; doInBackground runs the filter
     * group, then the texture, then the light; onPostExecute shows the result and stores it as
     * tempBitmap.
     */
    private class ProcessBitmap extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        Bitmap bmp;
        Bitmap lightBitmap, textureBitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", "Applying Effect...");

            // Setting Image

            iv_gpuimage.setImage(currentBMP);
            if (texturePos != 0) {
                textureBitmap = imageLoader.loadImageSync("assets://" + getString(R.string.textureimgpath) + "/" + textureArray[texturePos]);
                textureBitmap = Bitmap.createScaledBitmap(textureBitmap, currentBMP.getWidth(), currentBMP.getHeight(), false);
            }
            if (lightPos != 0) {
                lightBitmap = imageLoader.loadImageSync("assets://" + getString(R.string.lightimgpath) + "/" + lightArray[lightPos]);
                lightBitmap = Bitmap.createScaledBitmap(lightBitmap, currentBMP.getWidth(), currentBMP.getHeight(), false);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            bmp = FilterGroup();
            if (texturePos != 0) {
                bmp = applyTexture(bmp, textureBitmap);
            }
            if (lightPos != 0) {
                bmp = applyLight(bmp, lightBitmap);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            tempBitmap = bmp;
            setBitmapImages(bmp);
            if (progressDialog != null)
                progressDialog.dismiss();
        }


    }

    /**
     * Lists every asset folder and builds the adapters from the lists. The calls run in order
     * inside one try, so an IOException leaves that list and every later one null.
     */
    private class loadAllData extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", getString(R.string.loading));

        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                mirrorArray = getAssets().list(getString(R.string.mirrorimgpath));
                shapeArray = getAssets().list(getString(R.string.shapeimgpath));
                shapeThumbArray = getAssets().list(getString(R.string.mirrorshapeimgpath));
                stickers_1 = getAssets().list(getString(R.string.sticker_1));
                stickers_2 = getAssets().list(getString(R.string.sticker_2));
                stickers_3 = getAssets().list(getString(R.string.sticker_3));
                stickers_4 = getAssets().list(getString(R.string.sticker_4));
                stickers_5 = getAssets().list(getString(R.string.sticker_5));
                stickers_6 = getAssets().list(getString(R.string.sticker_6));
                stickers_7 = getAssets().list(getString(R.string.sticker_7));
                stickers_8 = getAssets().list(getString(R.string.sticker_8));
                stickerCatArray = getAssets().list(getString(R.string.stickercatimgpath));
                mirrorRatioArray = getAssets().list(getString(R.string.mirrorratioimgpath));
                frameArray = getAssets().list(getString(R.string.frameimgpath));
                fxArray = getAssets().list(getString(R.string.fximgpath));
                fontArray = getAssets().list(getString(R.string.fontfilepath));
                lookupArray = getAssets().list(getString(R.string.lookupimgpath));
                textureArray = getAssets().list(getString(R.string.textureimgpath));
                lightArray = getAssets().list(getString(R.string.lightimgpath));
                editArray = getAssets().list(getString(R.string.filterimgpath));
                filterArray = getAssets().list(getString(R.string.outilspath));
                filter_background_Array = getAssets().list(getString(R.string.texture_menupath));

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);


            // Adapters are built here on the main thread, after the lists exist; until then the
            // list views have no adapters.
            mirrorAdapter = new BackgroundAdapter(context);
            mirrorAdapter.setpath(getString(R.string.mirrorimgpath));
            mirrorAdapter.addList(Arrays.asList(mirrorArray));
            hl_mirror.setAdapter(mirrorAdapter);

            shapeMirrorAdapter = new LayoutAdapter(context, Arrays.asList(shapeThumbArray), getString(R.string.mirrorshapeimgpath));
            hl_shape.setAdapter(shapeMirrorAdapter);
            stickerCatAdapter = new StickerCatAdapter(context, Arrays.asList(stickerCatArray), "sticker", R.color.textLightCyan);
            hl_sticker_category.setAdapter(stickerCatAdapter);

            stickerAdapter = new ShapeAdapter(context);
            mirrorRatioAdapter = new MirrorRatioAdapter(context, Arrays.asList(mirrorRatioArray));
            hl_mirror_ratio.setAdapter(mirrorRatioAdapter);

            frameAdapter = new FrameAdapter(context);
            frameAdapter.setpath(getString(R.string.framethumbimgpath));
            frameAdapter.addList(Arrays.asList(frameArray));
            frameAdapter.setDrawableId(R.color.cyanSelected);
            hl_frame.setAdapter(frameAdapter);

            fxAdapter = new FxAdapter(context);
            fxAdapter.setpath(getString(R.string.fximgpath));
            fxAdapter.addList(Arrays.asList(fxArray));
            fxAdapter.setDrawableId(R.color.indigoSelected);
            fxAdapter.setDrawableId(R.color.cyanSelected);
            hl_fx.setAdapter(fxAdapter);

            fontAdapter = new FontAdapter(context, fontArray);
            hl_font.setAdapter(fontAdapter);

            texturemenuAdapter = new MenuFilterAdapter(context, Arrays.asList(filter_background_Array), "texture_menu", R.color.textLightIndigo);
            hl_texture_menu.setAdapter(texturemenuAdapter);

            outilAdapter = new OutilAdapter(context, Arrays.asList(filterArray), "filter", R.color.textLightIndigo);
            hl_outil.setAdapter(outilAdapter);

            textureAdapter = new TextureAdapter(context);
            textureAdapter.setpath(getString(R.string.textureimgpath));
            textureAdapter.addList(Arrays.asList(textureArray));
            textureAdapter.setDrawableId(R.drawable.btn_square_back_selec_cyan);
            hl_texture.setAdapter(textureAdapter);

            lightAdapter = new LightAdapter(context);
            lightAdapter.setpath(getString(R.string.lightimgpath));
            lightAdapter.addList(Arrays.asList(lightArray));
            lightAdapter.setDrawableId(R.drawable.btn_square_back_selec_cyan);
            hl_light.setAdapter(lightAdapter);

            // Closes the loading dialog only if it is still shown.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Goes through the shared tab listener, so the mirror tab is selected and its menu
            // opens at depth 1 as the first state the user sees.
            rl_mirror.performClick();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Fits the bitmap inside main_layout while keeping its aspect, centres the GPU container at
     * that size and loads the bitmap into the GPU view. A 2000 x 1000 bitmap in a 1080 x 1500
     * layout gives 1080 x 540, because the layout's ratio 0.72 is below the bitmap's 2.0. A null
     * bitmap changes nothing.
     */
    private void setGPULayout(Bitmap bitmap) {
        if (bitmap != null) {
            if ((main_layout.getWidth() * 1.0f / main_layout.getHeight()) >
                    (1.0f * bitmap.getWidth() / bitmap.getHeight())) {
                height = main_layout.getHeight();
                width = height * bitmap.getWidth() / bitmap.getHeight();
            } else {
                width = main_layout.getWidth();
                height = width * bitmap.getHeight() / bitmap.getWidth();
            }
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width, height);
            rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rl_gpu_layout.setLayoutParams(rl);
            rl_gpu_layout.invalidate();
            iv_gpuimage.setImage(bitmap);
        }
    }

    /**
     * Each tab's first child holds an icon (child 0), a label (child 1) and an indicator bar
     * (child 2). The old tab is set to grey and dark, the new one to the theme colour. Either
     * argument may be null, and a null rl_selected leaves no tab selected.
     */
    private void selectBottomBack(View rl_selected, View rl_nonselected) {
        if (rl_nonselected != null) {
            ViewGroup vg = (ViewGroup) rl_nonselected;
            ((ImageView) ((ViewGroup) vg.getChildAt(0)).getChildAt(0)).setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
            ((TextView) ((ViewGroup) vg.getChildAt(0)).getChildAt(1)).setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
            ((LinearLayout) ((ViewGroup) vg.getChildAt(0)).getChildAt(2)).setBackgroundColor(ContextCompat.getColor(context, R.color.colorDark));
            rl_nonselected.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDark));
        }
        rl_selected_view = rl_selected;
        if (rl_selected != null) {
            rl_selected_view = rl_selected;
            ViewGroup vg = (ViewGroup) rl_selected;
            ((ImageView) ((ViewGroup) vg.getChildAt(0)).getChildAt(0)).setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
            ((TextView) ((ViewGroup) vg.getChildAt(0)).getChildAt(1)).setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
            ((LinearLayout) ((ViewGroup) vg.getChildAt(0)).getChildAt(2)).setBackgroundColor(ContextCompat.getColor(context, R.color.colorTheme));
            rl_selected.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDarkFull));
        }
    }

    /**
     * Makes the view visible, fades it in over 500 ms, records it as the open sub panel and sets
     * depth 2. Null is ignored.
     */
    public void alphaAnimation(View v) {
        if (v != null) {
            v.setVisibility(View.VISIBLE);
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(500);
            animationSet.addAnimation(animation);
            v.startAnimation(animationSet);
            rl_opensubview = v;
            onBack = 2;
        }
    }

    /**
     * Starts a 500 ms fade but sets GONE at once and drops the depth to 1. For null nothing
     * changes, including onBack, which the close button and onBackPressed depend on.
     */
    public void alphaanimationreverse(View v) {
        if (v != null) {
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(500);
            v.startAnimation(animation);
            v.setVisibility(View.GONE);
            onBack = 1;
        }
    }

    /**
     * Removes the shape mask and shape image and clears the shape highlight; shapeMirrorAdapter
     * must already exist.
     */
    public void remove3DShape() {
        maskableLayout.setMask(null);
        maskableLayout.invalidate();
        shapeMirrorAdapter.setSel(-1);
        iv_shape.setImageDrawable(null);
    }

    /**
     * Orientation 0 shows two copies side by side, 1 shows two copies stacked, 2 shows four copies
     * with both holders horizontal, and any other value shows four copies with both holders
     * vertical. Each copy's x and y become its rotationX and rotationY in degrees, so a rotation
     * of 180 about one axis shows that copy flipped. The entry needs at least two images for the
     * two-copy layouts and four for the others.
     */
    public void set2DMirror(int position) {
        if (mirror2dResp.mirrors.get(position).orientation == 0) {
            Log.e("set2dmirror", "into 2dMirror 1");
            layHolder4.setVisibility(View.GONE);
            layHolder2.setOrientation(LinearLayout.HORIZONTAL);
            layHolder2.setVisibility(View.VISIBLE);
            mainImageView21.setRotationX(mirror2dResp.mirrors.get(position).images.get(0).x);
            mainImageView21.setRotationY(mirror2dResp.mirrors.get(position).images.get(0).y);
            mainImageView22.setRotationX(mirror2dResp.mirrors.get(position).images.get(1).x);
            mainImageView22.setRotationY(mirror2dResp.mirrors.get(position).images.get(1).y);

        } else if (mirror2dResp.mirrors.get(position).orientation == 1) {
            Log.e("set2dmirror", "into 2dMirror 2");
            layHolder4.setVisibility(View.GONE);
            layHolder2.setOrientation(LinearLayout.VERTICAL);
            layHolder2.setVisibility(View.VISIBLE);
            mainImageView21.setRotationX(mirror2dResp.mirrors.get(position).images.get(0).x);
            mainImageView21.setRotationY(mirror2dResp.mirrors.get(position).images.get(0).y);
            mainImageView22.setRotationX(mirror2dResp.mirrors.get(position).images.get(1).x);
            mainImageView22.setRotationY(mirror2dResp.mirrors.get(position).images.get(1).y);
        } else if (mirror2dResp.mirrors.get(position).orientation == 2) {
            layHolder2.setVisibility(View.GONE);
            layHolder4.setVisibility(View.VISIBLE);
            layoutHolder41.setOrientation(LinearLayout.HORIZONTAL);
            layoutHolder42.setOrientation(LinearLayout.HORIZONTAL);
            mainImageView41.setRotationX(mirror2dResp.mirrors.get(position).images.get(0).x);
            mainImageView41.setRotationY(mirror2dResp.mirrors.get(position).images.get(0).y);
            mainImageView42.setRotationX(mirror2dResp.mirrors.get(position).images.get(1).x);
            mainImageView42.setRotationY(mirror2dResp.mirrors.get(position).images.get(1).y);
            mainImageView43.setRotationX(mirror2dResp.mirrors.get(position).images.get(2).x);
            mainImageView43.setRotationY(mirror2dResp.mirrors.get(position).images.get(2).y);
            mainImageView44.setRotationX(mirror2dResp.mirrors.get(position).images.get(3).x);
            mainImageView44.setRotationY(mirror2dResp.mirrors.get(position).images.get(3).y);
        } else {
            Log.e("set2dmirror", "into 4dMirror");
            layHolder2.setVisibility(View.GONE);
            layHolder4.setVisibility(View.VISIBLE);
            layoutHolder41.setOrientation(LinearLayout.VERTICAL);
            layoutHolder42.setOrientation(LinearLayout.VERTICAL);
            mainImageView41.setRotationX(mirror2dResp.mirrors.get(position).images.get(0).x);
            mainImageView41.setRotationY(mirror2dResp.mirrors.get(position).images.get(0).y);
            mainImageView42.setRotationX(mirror2dResp.mirrors.get(position).images.get(1).x);
            mainImageView42.setRotationY(mirror2dResp.mirrors.get(position).images.get(1).y);
            mainImageView43.setRotationX(mirror2dResp.mirrors.get(position).images.get(2).x);
            mainImageView43.setRotationY(mirror2dResp.mirrors.get(position).images.get(2).y);
            mainImageView44.setRotationX(mirror2dResp.mirrors.get(position).images.get(3).x);
            mainImageView44.setRotationY(mirror2dResp.mirrors.get(position).images.get(3).y);

        }
        // Fits the holder to the saved ratio again, which also resets zoom and reloads currentBMP
        // into the copies.
        setRatio(selectedRatio);
    }

    /**
     * Fits the ratio inside layBase. With a 1080 x 1600 base and 16:9 ({9, 16}), 0.675 is not
     * above 1.78, so the holder is 1080 wide and 1080 * 9 / 16 = 607 high; integer division
     * truncates. It then resets zoom, reloads currentBMP, which also replaces tempBitmap, and
     * rebuilds the sizes used to place stickers and text. Any exception, such as an index outside
     * lstRatio, is printed and ignored.
     */
    public void setRatio(int i) {
        try {

            if ((layBase.getWidth() * 1.0f / layBase.getHeight()) >
                    (1.0f * lstRatio[i][1] / lstRatio[i][0])) {
                holderH = layBase.getHeight();
                holderW = holderH * lstRatio[i][1] / lstRatio[i][0];

            } else {
                holderW = layBase.getWidth();
                holderH = holderW * lstRatio[i][0] / lstRatio[i][1];

            }
            final RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) resize_layout.getLayoutParams();
            rl.width = holderW;
            rl.height = holderH;
            rl.addRule(RelativeLayout.CENTER_IN_PARENT);
            resize_layout.setLayoutParams(rl);
            resize_layout.invalidate();
            mainImageView21.resetZoom();
            mainImageView22.resetZoom();
            mainImageView41.resetZoom();
            mainImageView42.resetZoom();
            mainImageView43.resetZoom();
            mainImageView44.resetZoom();
            setBitmapImages(currentBMP);
            utils = Utils.getInstance(context, new int[]{main_layout.getWidth(), main_layout.getHeight()}, new int[]{resize_layout.getWidth(), resize_layout.getHeight()});

        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves the composed picture: stickers and text are deselected first so their handles are not
     * drawn, then resize_layout (mirror images, shape, frame and added items) is drawn into a
     * bitmap and written to the gallery.
     */
    private class SaveImage extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, getString(R.string.pleasewait) + "...", getString(R.string.savingimage) + "...");
            disableAll();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            Bitmap bmp = aisCommon.getBitmapFromView(resize_layout);
            aisCommon.saveBitmapToGallery(bmp, ads);
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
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

    /**
     * All six copies get the same bitmap, and it is recorded as tempBitmap, so whatever is on
     * screen becomes the base the next tab takes.
     */
    private void setBitmapImages(Bitmap bitmap) {
        mainImageView21.setImageBitmap(bitmap);
        mainImageView22.setImageBitmap(bitmap);
        mainImageView41.setImageBitmap(bitmap);
        mainImageView42.setImageBitmap(bitmap);
        mainImageView43.setImageBitmap(bitmap);
        mainImageView44.setImageBitmap(bitmap);
        tempBitmap = bitmap;
    }

    /**
     * Returns the first visible panel in this fixed order, or null when none is open; callers fade
     * out the result before opening another panel.
     */
    public View getSubViewVisible() {
        if (hl_font.getVisibility() == View.VISIBLE)
            return hl_font;
        else if (layout_textcolor.getVisibility() == View.VISIBLE)
            return layout_textcolor;
        else if (layout_textbgcolor.getVisibility() == View.VISIBLE)
            return layout_textbgcolor;
        else if (ll_alignment_layout.getVisibility() == View.VISIBLE)
            return ll_alignment_layout;
        else if (hl_light.getVisibility() == View.VISIBLE)
            return hl_light;
        else if (hl_texture.getVisibility() == View.VISIBLE)
            return hl_texture;
        else if (ll_editseek_layout.getVisibility() == View.VISIBLE) {
            return ll_editseek_layout;
        } else {

            return null;
        }
    }

    /**
     * Depth 0 asks before discarding the edit and leaving; depth 1 closes the open menu and clears
     * the tab highlight; depth 2 closes only the sub panel.
     */
    @Override
    public void onBackPressed() {
        if (onBack == 0) {
            new AlertDialog.Builder(context)
                    .setTitle(getString(R.string.alert))
                    .setMessage(getString(R.string.discardchanges))
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create()
                    .show();
        } else if (onBack == 1) {
            setTitle(getString(R.string.mirror), false);
            selectBottomBack(null, rl_selected_view);
            animatemenu(null, rl_openview, 0);
        } else if (onBack == 2) {
            // Clears the sticker category, text tool and adjustment tool highlights and any
            // sticker or text selection before fading out the panel, which returns the depth to 1.
            stickerCatAdapter.setSel(-1);
            resetText();
            disableAll();
            outilAdapter.setSel(-1);
            alphaanimationreverse(rl_opensubview);
        }
    }

    /**
     * Sets selectedView to -1 and tells each ClipArt and TextArtView child to hide its selection
     * state; other children are skipped.
     */
    public void disableAll() {
        selectedView = -1;
        int count = rl_add_sticker.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = rl_add_sticker.getChildAt(i);
            if (v instanceof ClipArt) {
                ((ClipArt) v).disableAll();
            } else if (v instanceof TextArtView) {
                ((TextArtView) v).disableAll();
            }
        }
    }

    /**
     * Each new text gets the next counter value as its view id (the first is 1) and becomes
     * selected, so the colour, alignment and font tools act on it at once. Tapping it later
     * selects it again.
     */
    private void AddTextArt(JSONResponse.TextArtEntity textArtEntity) {
        final TextArtView new_text = new TextArtView(context, utils);
        new_text.setTextArtEntity(textArtEntity);
        counter++;
        new_text.setId(counter);
        selectedView = counter;
        rl_add_sticker.addView(new_text);
        new_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAll();
                selectedView = v.getId();
            }
        });
    }

    /**
     * Stickers share the counter id sequence with texts but are not made selected. Closing one
     * removes it from its parent, and tapping it brings it to the front.
     */
    private void AddClipArt(JSONResponse.ClipArtEntity clipArtEntity) {
        final ClipArt new_clip = new ClipArt(context, utils);
        new_clip.setClipArtEntity(clipArtEntity);
        counter++;
        new_clip.setId(counter);
        rl_add_sticker.addView(new_clip);
        new_clip.setOnClipArtListner(new ClipArt.ClipArtListner() {
            @Override
            public void onDoubleTapped(View view) {

            }

            @Override
            public void onEditClicked(final String editedText, View view) {
                Log.e(this.getClass().getSimpleName(), "Edit Clicked");
            }

            @Override
            public void onClosed(View v) {
                ((ViewGroup) v.getParent()).removeView(v);
            }

            @Override
            public void onSingleTaped(View view) {
            }
        });

        new_clip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new_clip.bringToFront();
                disableAll();
            }
        });
    }

    /**
     * Draws texture over base at alpha 100 out of 255 (about 39 %). texture must already match
     * base's size, because nothing is scaled here.
     */
    private Bitmap applyTexture(Bitmap base, Bitmap texture) {
        // Draws into a new ARGB bitmap, so neither input bitmap is changed.
        Bitmap mutableBitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawBitmap(base, 0f, 0f, null);
        Paint paint = new Paint();
        paint.setAlpha(100);
        canvas.drawBitmap(texture, 0f, 0f, paint);
        return mutableBitmap;
    }

    /**
     * Same blend as applyTexture: the light is drawn over base at alpha 100 out of 255 and must
     * already match base's size. ProcessBitmap applies it after the texture, so the light ends up
     * on top.
     */
    private Bitmap applyLight(Bitmap base, Bitmap light) {
        Bitmap mutableBitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawBitmap(base, 0f, 0f, null);
        Paint paint = new Paint();
        paint.setAlpha(100);
        canvas.drawBitmap(light, 0f, 0f, paint);
        return mutableBitmap;
    }


}
