/*
 * Runs the collage editing screen. Image paths from the launching intent are decoded with a sample
 * size aimed at 300 by 300 into bitmapArray, and the intent's grid number picks a collage asset
 * folder and a starting cell layout. DefineViews inflates that layout and wires one PhotoSortrView
 * per cell. LoadAllData lists the asset folders off the main thread, then builds the list adapters
 * and inflates the cells again, so the adapters are null until it finishes. Touching a cell
 * records firstid and pfirst, and the edit section acts on that bitmap: crop, filter, frame and fx
 * write into tempimage, and done copies it back. The onBack field, kept by the menu and animation
 * helpers, tells onBackPressed which level to close, and text and sticker overlays are children of
 * rl_add_sticker.
 */
package cute.kawaii.anime.beautiful.Catfaces.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import com.edmodo.cropper.CropImageView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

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
import cute.kawaii.anime.beautiful.Catfaces.customlibs.customview.GPUImageFilterTools;
import cute.kawaii.anime.beautiful.Catfaces.customlibs.customview.RoundedCornerLayout;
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
import cute.kawaii.anime.beautiful.Catfaces.utils.JSONResponse;
import cute.kawaii.anime.beautiful.Catfaces.utils.Utils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Collage editor screen. One of several cell layouts is inflated into changeLayout, and each cell
 * hosts a PhotoSortrView showing the bitmap at the same index in bitmapArray. Cell N uses index
 * N-1, so cell 1 shows bitmapArray.get(0).
 * <p>
 * Collage editor: filter controls, frame corner and thickness settings,
 * selector image visibility, collage image loading and clip art stickers.
 */
// The photo collage editor: adding text art, flipping and filtering bitmaps,
// showing toasts, saving the result, and loading assets and adapters in the background.
public class CollageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Layout params of each cell container, read in DefineViews when that cell exists and applied
     * again by changeFrameThickNess whenever the spacing bar moves; each is only reassigned when
     * the new layout has that cell.
     */
    LinearLayout.LayoutParams lay1,lay2,lay3,lay4,lay5,lay6,lay7,lay8,lay9;
    /**
     * Unedited bitmap of the cell being worked on in the crop, filter, frame or fx panel. Reset
     * actions and position 0 of the frame and fx lists restore the preview from it, and every
     * compositing helper sizes its output to its width and height.
     */
    private Bitmap changedimage;
    /**
     * GPU view that setGPULayout and ProcessBitmap give the current bitmap; FilterGroup and the fx
     * list set filters on it, request a render and read the result back with capture().
     */
    private GPUImageView iv_gpuimage;
    /**
     * Crop view filled by setCropLayout with a scaled copy of the cell bitmap; in crop mode done
     * stores its getCroppedImage result into bitmapArray at firstid.
     */
    CropImageView iv_cropimage;
    /**
     * The adapters below are created in LoadAllData.onPostExecute, so a listener that reaches one
     * before that task finishes finds it null.
     */
    private StickerCatAdapter stickerCatAdapter;
    private ShapeAdapter stickerAdapter;
    private RelativeLayout rel_editsection;
    private EditSectionAdapter editSectionAdapter;
    private CollageAdapter collageAdapter;
    private FrameAdapter frameAdapter;
    private BackgroundAdapter backgroundAdapter;
    private FontAdapter fontAdapter;
    private TextureAdapter textureAdapter;
    private FxAdapter fxAdapter;
    private LightAdapter lightAdapter;
    private FilterAdapter filterAdapter;
    private CropAdapter cropAdapter;
    /**
     * Horizontal lists for the menus and sub-panels; their item listeners are attached in init and
     * their adapters in LoadAllData.
     */
    private HorizontalListView hl_background,hl_frame,hl_collage,hl_texture,hl_font,hl_light,hl_fx,hl_filters,hl_crop,hl_editsection,hl_sticker_category,hl_bg_color;
    private GridView hl_stickers;
    /**
     * Container that DefineViews empties and refills with the inflated cell layout;
     * changeLayoutMargin insets it from its parent.
     */
    private RelativeLayout changeLayout;
    /**
     * iv_set_background is the collage backdrop, coloured or tiled by the background menu;
     * iv_editdisplay, iv_framedisplay and iv_fxdisplay show the pending result in the filter,
     * frame and fx panels.
     */
    private ImageView iv_set_background,iv_editdisplay,iv_framedisplay,iv_downarrow,iv_fxdisplay;
    /**
     * Last position applied by the light or texture list; a tap on the same position again starts
     * no new ProcessBitmap. The filter list sets it to -1 before showing the light list and to 0
     * before showing the texture list.
     */
    private int previousPos;
    /**
     * Light overlay chosen in the light list; 0 means ProcessBitmap adds no light overlay.
     */
    private int lightPos;
    /**
     * Texture chosen in the texture list; 0 means ProcessBitmap adds no texture.
     */
    private int texturePos;
    /**
     * Loop counter used by addimages; it ends one past the last cell it filled.
     */
    private int imgid;
    /**
     * True while swap mode waits for a target cell: set by edit item 0, cleared when a different
     * cell is touched, by back while the hint shows, and after a delete.
     */
    private boolean imgswap;
    /**
     * True when the filter tab was pressed before a cell was chosen; the next cell touch then
     * opens the filter panel for that cell.
     */
    private boolean openfilter;
    /**
     * Holds two kinds of value: the id of the selected TextArtView, looked up with findViewById by
     * the text tools, or the open position in the filter and sticker-category lists, used to skip
     * a repeated tap. touchdisable and disableAll set it to -1.
     */
    private int selectedView;
    /**
     * {@code pfirst}:
     * PhotoSortrView of the cell touched most recently, or the first cell of a pending swap. It
     * pairs with firstid and must be updated together with it.
     */
    private PhotoSortrView pfirst,pSelected;
    /**
     * {@code firstid}:
     * Index into bitmapArray of the last touched cell. In swap mode it is the source cell, and it
     * is set on every ACTION_DOWN, whether or not a swap happens.
     * <p>
     * {@code secondid}:
     * Target index during a swap. It is set back to -1 once the swap completes.
     */
    private int width,height,secondid,firstid;
    /**
     * seek_space controls cell spacing; seek_filter edits the adjustment chosen in the filter
     * list, and GroupFilterChange replaces its listener each time a tool opens.
     */
    private SeekBar seek_space, seek_filter;
    /**
     * Adjustment values fed to FilterGroup through FilterAdjuster; most start at 50, blur and tint
     * at 0 and shadow at 100. brightValue and contrastValue come from range(progress, 20, 80), so
     * they stay within 20 to 80; minvalue is that lower bound, used to map them back to bar
     * positions.
     */
    int shadowValue =100,warmthValue= 50,tintvalue = 0,highlightValue = 50,satuValue = 50,contrastValue = 50,minvalue = 20,brightValue = 50,sharpValue = 50,blurValue = 0;
    /**
     * Asset file names filled by LoadAllData, except all_path, which holds the image paths from
     * the intent; a list position indexes the matching array directly.
     */
    String[] stickerCatArray,all_path,editsectionArray,cropRatioArray,lightArray,lookupArray,loveArray,filterArray,collageLayoutArray,backgroundArray,frameArray,fontArray,textureArray,fxArray;
    /**
     * Toolbar buttons and text-menu icons; resetText greys the four text icons and the text
     * listener tints the active one.
     */
    private ImageView iv_back,iv_done,iv_addtext,iv_textcolor,iv_textbgcolor,iv_textalignment,iv_bg_color,iv_bg_gallery,iv_close;
    /**
     * Alpha bars for the selected text; both listeners add 20 to the progress before applying it.
     */
    private SeekBar seek_alphatext;
    private SeekBar seek_alphabg;
    /**
     * Bottom tab now highlighted, or null. Tapping the highlighted tab again closes its menu
     * instead of reopening it.
     */
    private View rl_selected_view;
    /**
     * Photo view of each cell. DefineViews only reassigns pViewN when the new layout has cell N.
     */
    private PhotoSortrView  pView1, pView2, pView3, pView4, pView5, pView6, pView7, pView8, pView9;
    /**
     * Last id handed to an added sticker or text view; it is incremented before use, so the first
     * overlay gets id 1.
     */
    private int counter;
    private int viewId;
    /**
     * Starts at -1, which is outside every adapter position.
     * <p>
     * Reset to -1 on every rebuild, so no background choice carries over from a previous layout.
     */
    private int poscollageback = -1;
    private int pos;
    /**
     * Cell container now highlighted as selected, or null after viewbacktransparent; a single tap
     * on the highlighted cell hides the edit section instead of selecting again.
     */
    private View includeView;
    /**
     * Cell containers found by the ids view1 to view9 in the inflated layout; a layout with fewer
     * cells leaves the higher ones null.
     */
    private View includeView1;
    private View includeView2;
    private View includeView3;
    private View includeView4;
    private View includeView5;
    private View includeView6;
    private View includeView7;
    private View includeView8;
    private View includeView9;
    /**
     * Bottom menu panel now shown; the next animatemenu call slides it down before opening
     * another.
     */
    private View rl_openview;
    /**
     * Sub-panel open inside a menu; with onBack at 2, back fades it out and animatemenu closes it
     * before switching menus.
     */
    private View rl_opensubview;
    /**
     * Pending result of the filter, frame or fx panel. Done writes it into bitmapArray at firstid;
     * close leaves bitmapArray untouched, so the pending result is dropped.
     */
    private Bitmap tempimage;

    private LinearLayout layout_space, layout_crop, layout_filter, layout_stickers, layout_background, layout_frame, layout_text, layout_collage, layout_fx,layout_textcolor,layout_textbgcolor,ll_addtext,ll_textcolor,ll_alignment_layout,ll_textalignment,ll_textbgcolor;
    private RelativeLayout rl_background,rl_collage,rl_stickers, rl_cropresize, rl_filter, rl_space, rl_gpu_layout, rl_text,rl_add_sticker;
    /**
     * ll_delete removes the chosen image after confirmation; the touch handlers hide it when
     * exactly two images are loaded.
     */
    private LinearLayout ll_delete,ll_resetfilter,ll_filterseek_layout;
    /**
     * Asset folder of collage-layout thumbnails, chosen from the image count; the collage list
     * also compares it to pick which grid array maps positions to layout numbers.
     */
    String path;
    private String []type1;
    /**
     * Aspect-sized holder of the collage; setRatio sizes it and SaveImage renders it to a bitmap.
     */
    private RelativeLayout resize_layout;
    private SeekBar seek_collage_margin,seek_corner;
    /**
     * Outer area whose size bounds resize_layout, the crop holder and the GPU layer.
     */
    private RelativeLayout main_layout;
    /**
     * Read from the intent's grid number in init and set to the remaining image count minus one
     * after a delete; DefineViews asks addimages to fill frameid + 1 cells.
     */
    private int frameid;
    /**
     * MATCH_PARENT params kept so changeLayoutMargin can change the margins on the same object
     * each time.
     */
    private RelativeLayout.LayoutParams squareFrameLayoutLayparams;
    /**
     * Interstitial ad shown before the stickers and text menus and before odd positions of the
     * collage list, when one is loaded.
     */
    private InterstitialAd mmInterstitialAd;


    /**
     * Hint bar shown in swap mode and after the filter tab; onBackPressed closes it first, before
     * the edit section.
     */
    private LinearLayout layout_info;
    TextView tv_title;
    /**
     * Last custom toast; displayToast cancels it before showing a new one so messages do not
     * queue.
     */
    Toast toast;
    /**
     * Created in setRatio's posted runnable from the main and holder sizes and handed to every new
     * ClipArt and TextArtView; it stays null until that runnable has run.
     */
    Utils utils;
    /**
     * Last adjuster and filter built by FilterGroup or the fx list; mLookupFilter keeps the fx
     * list's lookup filter.
     */
    GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    GPUImageFilter mFilter;
    GPUImageLookupFilter mLookupFilter;

    /**
     * Size that setRatio computed and gave to resize_layout.
     */
    private int holderW;
    private int holderH;
    /**
     * Loading dialog opened by a collage-list tap; DefineViews dismisses it at its end if it is
     * showing.
     */
    ProgressDialog prog;
    /**
     * Sub-panel button or list that a repeated tap should not reopen; alphaanimationreverse clears
     * it.
     */
    private View selectedSubView;
    /**
     * Back navigation level: 0 means nothing is open and back asks before leaving, 1 means a
     * bottom menu is open and back closes it, 2 means a sub-panel inside a menu is open and back
     * fades it. animatemenu, alphaAnimation, alphaanimationreverse and viewbacktransparent write
     * it.
     */
    private int onBack;
    /**
     * Debounce flag: an accepted tap sets it and a Handler clears it one second later, so further
     * taps in that second are ignored. The background and text listeners, the filter list and
     * onClick share it, so a tap on one also blocks the others.
     */
    private boolean isclicked;
    /**
     * Working bitmaps, one per image. Edits replace an entry in place; a delete removes one and
     * shifts the later entries down by one index.
     */
    ArrayList<Bitmap> bitmapArray;
    /**
     * Rounded containers of the cells; changeFrameCorners sets their radius and skips those the
     * layout lacks.
     */
    private RoundedCornerLayout relOne,relTwo,relThree,relFour,relFive,relSix,relSeven,relEight,relNine;
    /**
     * Starts at 10 rather than 0.
     * <p>
     * Reset to 10 on every rebuild, together with pos.
     */
    private int preShapePos=10;
    /**
     * Set by a confirmed single tap so that the delayed selection runnable posted by a drag skips
     * one run.
     */
    private boolean singleTapDone;
    private LinearLayout ll_alignleft,ll_aligncenter,ll_alignright;
    /**
     * Labels under the text-menu icons, tinted together with their icons.
     */
    TextView tv_addtext,tv_edittext,tv_textcolor,tv_textbgcolor,tv_textalignment;

    // collage layout indexes grouped by the number of image slots they hold
    private int[] grid1 = {0};
    /**
     * In the collage list, path picks one of grid2 to grid9 and the tapped position indexes it, so
     * the list for a folder must not hold more entries than its array. Example: position 1 in
     * folder Collage/b gives layout 2, R.layout.three.
     */
    private int[] grid2 = {1, 2};
    private int[] grid3 = {8, 9, 10, 11, 17, 18};
    private int[] grid4 = {3, 4, 5, 6, 7, 13, 14, 15, 16, 21, 22, 23, 24, 27, 28, 29, 30, 45, 46};
    private int[] grid5 = {12, 25, 26, 31, 32, 33, 34, 35, 36, 37, 38, 41, 42, 43, 44, 47, 48, 49, 50, 51, 52};
    private int[] grid6 = {19, 20, 39, 40, 53, 54, 55, 56};
    private int[] grid7 = {57, 58, 59, 60, 61, 62, 63, 64, 65, 66};
    private int[] grid8 = {67, 68, 73, 74, 75, 76};
    private int[] grid9 = {69, 70, 71, 72};
    /**
     * Ten entries leave one spare beyond the nine image slots.
     * <p>
     * Sized 10, but DefineViews only fills slots 0 to 8, one per cell. Slots for cells the current
     * layout lacks stay null, and the click-listener loop skips them.
     */
    private ImageView[] ivSelectorImage = new ImageView[10];
    /**
     * Layout resource chosen by setLayoutBasedFromChooser and inflated by DefineViews;
     * R.layout.one is what case 0 maps to.
     */
    private int layout = R.layout.one;
    // crop aspect ratios as {width, height}
    private int[][] lstRatio = {{1, 1}, {2, 3}, {3, 2}, {3, 4}, {4, 3}, {3, 5}, {5, 3}, {5, 7}, {7, 5}, {9, 16},
            {16, 9}};

    /**
     * Handles the two background buttons: the gallery button asks for an image with request 45,
     * the colour button opens a colour picker.
     */
    View.OnClickListener backgroundOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isclicked) {
                isclicked = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isclicked = false;
                    }
                }, 1000);
                // Read before anything changes, so the colour branch can fade out whichever
                // sub-panel is showing.
                View subViewVisible = getSubViewVisible();
                // The colour icon is reset on every accepted tap, whichever of the two buttons was
                // pressed.
                iv_bg_color.setImageResource(R.drawable.bg_color);
                switch (v.getId()) {
                    case R.id.iv_bg_gallery:
                        // The picked image arrives in onActivityResult under request code 45,
                        // which shows it on the backdrop.
                        aisCommon.getImageFromGallery(45);
                        break;

                    case R.id.iv_bg_color:
                        // The picker opens unless selectedSubView is already this button; in that
                        // case the visible sub-panel is faded out instead.
                        if (selectedSubView != iv_bg_color) {
                            ColorPickerDialogBuilder
                                    .with(context)
                                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                    .setPositiveButton("ok", new ColorPickerClickListener() {
                                        @Override
                                        public void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors) {
                                        // setBackgroundColor replaces any tiled drawable that
                                        // setBackground put on the backdrop with a plain colour.
                                        iv_set_background.setBackgroundColor(lastSelectedColor);
                                        }
                                    })
                                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    })
                                    .build()
                                    .show();
                        } else {
                            selectedSubView = null;
                            alphaanimationreverse(subViewVisible);
                        }
                        break;
                }
            }
        }
    };
    private RelativeLayout layout_filter_collage,layout_frame_collage,layout_crop_collage,layout_fx_collage;
    private Ads ads;
    String[] stickers_1,stickers_2,stickers_3,stickers_4,stickers_5,stickers_6,stickers_7,stickers_8;
    /**
     * Handles the text menu: the font list, colour and background colour pickers, and the
     * alignment row with its three gravity buttons. Each accepted tap sets onBack to 2 so back
     * closes a text sub-panel.
     */
    View.OnClickListener textOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isclicked) {
                isclicked = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isclicked = false;
                    }
                }, 1000);
                // Read first so the branch that opens a new sub-panel can fade out the old one.
                View subViewVisible = getSubViewVisible();
                onBack = 2;
                switch (view.getId()) {
                    case R.id.ll_addtext:
                        // The font list opens only if it is not already the selected sub-panel; a
                        // second tap while it shows does nothing.
                        if (selectedSubView != hl_font) {
                            // resetText greys all four text tools before this one is tinted as
                            // active.
                            resetText();
                            alphaanimationreverse(subViewVisible);
                            selectedSubView = hl_font;
                            iv_addtext.setImageResource(R.drawable.ic_format_color_text_black_24dp);
                            iv_addtext.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                            tv_addtext.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                            alphaAnimation(hl_font);
                            // Recorded as the open sub-panel so back with onBack 2 fades it out.
                            rl_opensubview = hl_font;

                        }

                        break;
                    case R.id.ll_textcolor:
                        // Colour tools need a text to be selected: selectedView must be the id of
                        // a TextArtView in the hierarchy, found with findViewById.
                        if (((findViewById(selectedView)) instanceof TextArtView)) {
                            if (selectedSubView != layout_textcolor) {
                                resetText();
                                iv_textcolor.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                                tv_textcolor.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                                // The picker changes nothing until its positive button; the
                                // callback checks the selection again because it may have moved to
                                // another view while the dialog was open.
                                ColorPickerDialogBuilder
                                        .with(context)
                                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                        .density(12)
                                        .setPositiveButton("ok", new ColorPickerClickListener() {
                                            @Override
                                            public void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors) {
                                                if (((findViewById(selectedView)) instanceof TextArtView)) {
                                                    ((TextArtView) findViewById(selectedView)).setTextColor(lastSelectedColor);
                                                }
                                            }
                                        })
                                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        })
                                        .build()
                                        .show();
                            }
                        } else {
                            // With no text selected, a centred toast explains why nothing opened.
                            displayToast("Text not Selected.");
                        }
                        break;
                    case R.id.ll_textbgcolor:
                        // Same rule as the text colour: a TextArtView must be selected before the
                        // background colour picker opens.
                        if (((findViewById(selectedView)) instanceof TextArtView)) {
                            if (selectedSubView != layout_textbgcolor) {
                                resetText();
                                iv_textbgcolor.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                                tv_textbgcolor.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                                // The chosen colour becomes the selected text's background through
                                // setTextBackground.
                                ColorPickerDialogBuilder
                                        .with(context)
                                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                        .density(12)
                                        .setPositiveButton("ok", new ColorPickerClickListener() {
                                            @Override
                                            public void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors) {
                                                if (((findViewById(selectedView)) instanceof TextArtView)) {
                                                    ((TextArtView) findViewById(selectedView)).setTextBackground(lastSelectedColor);
                                                }
                                            }
                                        })
                                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        })
                                        .build()
                                        .show();
                            }
                        } else {
                            displayToast("Text not Selected.");
                        }
                        break;
                    // The three alignment buttons apply gravity at once with no toggle state;
                    // without a selected text they do nothing and show no toast.
                    case R.id.ll_alignleft:
                        if (((findViewById(selectedView)) instanceof TextArtView)) {
                            ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        }
                        break;
                    case R.id.ll_aligncenter:

                        // Centre alignment uses CENTER on both axes; the left and right buttons
                        // add CENTER_VERTICAL.
                        if (((findViewById(selectedView)) instanceof TextArtView)) {
                            ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.CENTER);
                        }
                        break;
                    case R.id.ll_alignright:
                        if (((findViewById(selectedView)) instanceof TextArtView)) {
                            ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        }
                        break;
                    // Opens the alignment row, recorded as selectedSubView and rl_opensubview so a
                    // second tap does nothing and back fades it.
                    case R.id.ll_textalignment:
                        if (((findViewById(selectedView)) instanceof TextArtView)) {
                            if (selectedSubView != ll_alignment_layout) {
                                resetText();
                                alphaanimationreverse(subViewVisible);
                                iv_textalignment.setImageResource(R.drawable.ic_format_align_center_white_24dp);
                                iv_textalignment.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                                tv_textalignment.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                                selectedSubView = ll_alignment_layout;
                                alphaAnimation(ll_alignment_layout);
                                rl_opensubview = ll_alignment_layout;

                            }
                        } else {
                            displayToast("Text not Selected.");
                        }
                        break;
                }
            }
        }
    };

	/**
	 * Toggles the bottom menus: a tap on a tab opens its panel and highlights it, a tap on the
	 * highlighted tab closes it. The third argument to animatemenu becomes onBack, 1 for an open
	 * menu and 0 for none.
	 */
	View.OnClickListener onBottomClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_background:
					if (rl_selected_view != rl_background) {
						// The title changes before the panel slides up; closing returns it to the
						// editor title.
						setTitle(getString(R.string.background),false);
						selectBottomBack(rl_background, rl_selected_view);
						selectedSubView=null;
						iv_bg_color.setImageResource(R.drawable.bg_color);
						// animatemenu slides the previous panel down and this one up, and sets
						// onBack to 1.
						animatemenu(layout_background,rl_openview, 1);
					} else {
						setTitle(getString(R.string.editor),false);
						selectBottomBack(null, rl_selected_view);
						animatemenu(null,rl_openview, 0);
					}

					break;
				case R.id.rl_collage:
					if (rl_selected_view != rl_collage) {
						// Opening the collage menu shows the layout thumbnails built by
						// LoadAllData or by a delete.
						setTitle(getString(R.string.collage),false);
						selectBottomBack(rl_collage, rl_selected_view);
						animatemenu(layout_collage,rl_openview, 1);
					} else {
						// Closing the collage menu keeps the collage title rather than the editor
						// title used by the other tabs.
						setTitle(getString(R.string.collage),false);
						selectBottomBack(null, rl_selected_view);
						animatemenu(null,rl_openview, 0);
					}

					break;
				case R.id.rl_stickers:
					// A loaded interstitial is shown first; the menu is toggled once it is closed.
					if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
						// The listener is set again on every tap so onAdClosed toggles this tab;
						// it also requests the next ad so one can be ready next time.
						mmInterstitialAd.setAdListener(new AdListener() {
							@Override
							public void onAdClosed() {
								super.onAdClosed();
								mmInterstitialAd.loadAd(new AdRequest.Builder().build());
								if (rl_selected_view != rl_stickers) {
									// Clearing the category highlight and selectedView lets the
									// first category tap load its stickers, because the category
									// listener skips a position equal to selectedView.
									stickerCatAdapter.setSel(-1);
									selectedView = -1;
									setTitle(getString(R.string.stickers),false);
									selectBottomBack(rl_stickers, rl_selected_view);
									animatemenu(layout_stickers,rl_openview, 1);
								} else {
									setTitle(getString(R.string.editor),false);
									selectBottomBack(null, rl_selected_view);
									animatemenu(null,rl_openview, 1);
								}
							}

						});
						mmInterstitialAd.show();
					} else {
						// With no ad loaded, the same toggle runs at once.
						if (rl_selected_view != rl_stickers) {
							stickerCatAdapter.setSel(-1);
							selectedView = -1;
							setTitle(getString(R.string.stickers),false);
							selectBottomBack(rl_stickers, rl_selected_view);
							animatemenu(layout_stickers,rl_openview, 1);
						} else {
							setTitle(getString(R.string.editor),false);
							selectBottomBack(null, rl_selected_view);
							animatemenu(null,rl_openview, 1);
						}
					}

					break;
				// The filter tab opens no menu: it closes the open one, shows the edit section
				// with the filter hint and sets openfilter, so the next cell touch opens the
				// filter panel for that cell. rl_selected_view is not set to this tab, so each tap
				// repeats this.
				case R.id.rl_filter:
					if (rl_selected_view != rl_filter) {
						openfilter = true;
						selectBottomBack(null, rl_selected_view);
						animatemenu(null,rl_openview, 0);
						// Delete is hidden because no cell has been chosen yet in this flow.
						ll_delete.setVisibility(View.GONE);
						rel_editsection.setVisibility(View.VISIBLE);
						tv_edittext.setText(R.string.text_for_filter);
						layout_info.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.rl_text:
					// The text tab follows the stickers tab's pattern: an interstitial first when
					// loaded, the toggle after it is closed.
					if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
						mmInterstitialAd.setAdListener(new AdListener() {
							@Override
							public void onAdClosed() {
								super.onAdClosed();
								mmInterstitialAd.loadAd(new AdRequest.Builder().build());
								if (rl_selected_view != rl_text) {
									setTitle(getString(R.string.text),false);
									selectedSubView=null;
									// Greys the text tools so none looks active when the menu
									// opens.
									resetText();
									selectBottomBack(rl_text, rl_selected_view);
									animatemenu(layout_text,rl_openview, 1);

								} else {
									setTitle(getString(R.string.editor),false);
									selectBottomBack(null, rl_selected_view);
									animatemenu(null,rl_openview, 0);
								}
							}

						});
						mmInterstitialAd.show();
					} else {
						// With no ad loaded, the text menu toggles at once.
						if (rl_selected_view != rl_text) {
							setTitle(getString(R.string.text),false);
							selectedSubView=null;
							resetText();
							selectBottomBack(rl_text, rl_selected_view);
							animatemenu(layout_text,rl_openview, 1);

						} else {
							setTitle(getString(R.string.editor),false);
							selectBottomBack(null, rl_selected_view);
							animatemenu(null,rl_openview, 0);
						}
					}

					break;
				case R.id.rl_space:
					// The spacing menu holds the cell spacing, corner and margin bars.
					if (rl_selected_view != rl_space) {
						setTitle(getString(R.string.space),false);
						selectBottomBack(rl_space, rl_selected_view);
						animatemenu(layout_space,rl_openview, 1);
					} else {
						setTitle(getString(R.string.collage),false);
						selectBottomBack(null, rl_selected_view);
						animatemenu(null,rl_openview, 0);
					}

					break;
			}
		}
	};

	/**
	 * Decodes in two passes: first only the bounds with inJustDecodeBounds to learn the size, then
	 * the pixels with the sample size from calculateInSampleSize. BitmapFactory returns null when
	 * the file cannot be decoded, and that null is returned as is.
	 */
	public static Bitmap decodeScaledBitmapFromSdCard(String filePath,
													  int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// Example: a 3000x2000 file against 300x300 gives ratios 10 and 7, so 7 is passed; the
		// decoder may round it down to a power of two, here 4, giving 750x500.
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// The flag must be turned off before the second pass, or it would again return no pixels.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Returns the smaller of the rounded height and width ratios, so the decoded image keeps at
	 * least about the requested size on its shorter-ratio side; it returns 1 when the image
	 * already fits both bounds.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
											int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Only an image larger than the target in some direction is sampled down.
		if (height > reqHeight || width > reqWidth) {

			final int heightRatio = Math.round((float) height / reqHeight);
			final int widthRatio = Math.round((float) width / reqWidth);

			// Example: 400x100 against 300x300 gives widthRatio 1 and heightRatio 0, so 0 is
			// returned, and BitmapFactory treats any sample size below 1 as 1.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Ads and the image loader are set up before init, because init starts LoadAllData and
	 * attaches listeners that use both.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collage);
		ads = new Ads(this);
		mmInterstitialAd = new InterstitialAd(this);
		// The ad unit id is decoded from a Base64 literal at runtime before the first load.
		mmInterstitialAd.setAdUnitId(new String(Base64.decode("YWRzX2Zvcl9zdGlja2VyX2J1dHRvbg==", Base64.DEFAULT)));
		AdRequest adRequest = new AdRequest.Builder().build();

		// Requesting the ad early lets isLoaded be true by the time the stickers, text or collage
		// list check it.
		mmInterstitialAd.loadAd(adRequest);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		init();
		// Runs after init has found the GPU view and built the first layout.
		iv_gpuimage.refreshDrawableState();
	}

	/**
	 * Unwinds one level per press, checking in order: an open crop, filter, frame or fx panel,
	 * which is closed through iv_close; then the edit section, whose hint closes before the
	 * section; then onBack for menus. Only at level 0 does it ask before finishing.
	 */
	@Override
	public void onBackPressed() {
		Log.e("onBackPressed", "onBackPressed" + onBack);
		if (layout_filter_collage.getVisibility()==View.VISIBLE || layout_crop_collage.getVisibility()==View.VISIBLE || layout_fx_collage.getVisibility()==View.VISIBLE || layout_frame_collage.getVisibility()==View.VISIBLE) {
			// Routes through the close button so panel cleanup stays in one place.
			iv_close.performClick();
		} else {
			if (rel_editsection.getVisibility() == View.VISIBLE) {

				// With the hint showing, only swap mode and the hint end; the edit section also
				// closes if the filter tab had opened it.
				if(layout_info.getVisibility()==View.VISIBLE){
					imgswap=false;
					layout_info.setVisibility(View.GONE);
					if(openfilter){
						rel_editsection.setVisibility(View.GONE);
						openfilter=false;
					}
				}else{
					// Without the hint, back hides the edit section, removes the cell highlight
					// and forgets the chosen cell.
					rel_editsection.setVisibility(View.GONE);
					viewbacktransparent();
					// pfirst null and firstid -1 mean no cell is chosen; secondid -2 matches no
					// cell index either.
					pfirst=null;
					firstid=-1;
					secondid=-2;
				}

			} else {
				// Level 0: nothing is open, so back asks before discarding the collage and
				// finishing.
				if (onBack == 0) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
					alertDialog.setTitle(getString(R.string.alert)).setMessage(R.string.discardchanges)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create().show();
				} else if (onBack == 1) {
					// Level 1: a bottom menu is open, so it is closed and the title reset.
					setTitle(getString(R.string.editor),false);
					selectBottomBack(null, rl_selected_view);
					animatemenu(null,rl_openview, 0);

				} else if (onBack == 2) {
					// Level 2: the open sub-panel fades out, the sticker and filter highlights and
					// text tools are cleared, and every overlay is deselected.
					alphaanimationreverse(rl_opensubview);
					stickerCatAdapter.setSel(-1);
					filterAdapter.setSel(-1);
					resetText();
					disableAll();
					rl_opensubview=null;
				}
			}

		}
	}

	/**
	 * Sets the toolbar title; showclose swaps the back arrow for the close button shown while an
	 * edit panel is open.
	 */
	private void setTitle(String title, boolean showclose) {
		tv_title.setText(title);
		if(showclose){
			iv_back.setVisibility(View.GONE);
			iv_close.setVisibility(View.VISIBLE);
		}else{
			iv_close.setVisibility(View.GONE);
			iv_back.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Must run after setContentView because it looks up every view. It decodes the intent images,
     * builds the first layout, starts LoadAllData and attaches all listeners; the adapters those
     * listeners use appear only when LoadAllData finishes.
     */
    public void init() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_done = (ImageView) findViewById(R.id.iv_done);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_bg_color = (ImageView) findViewById(R.id.iv_bg_color);
        iv_set_background = (ImageView) findViewById(R.id.iv_set_background);
        iv_bg_gallery = (ImageView) findViewById(R.id.iv_bg_gallery);
        iv_gpuimage = (GPUImageView) findViewById(R.id.iv_gpuimage);
        iv_editdisplay = (ImageView) findViewById(R.id.iv_editdisplay);
        iv_framedisplay = (ImageView) findViewById(R.id.iv_framedisplay);
        iv_fxdisplay = (ImageView) findViewById(R.id.iv_fxdisplay);
        iv_downarrow = (ImageView) findViewById(R.id.iv_downarrow);
        iv_cropimage = (CropImageView) findViewById(R.id.iv_cropview);
        iv_textcolor = (ImageView) findViewById(R.id.iv_textcolor);
        iv_addtext = (ImageView) findViewById(R.id.iv_addtext);
        iv_textbgcolor = (ImageView) findViewById(R.id.iv_textbgcolor);
        iv_textalignment = (ImageView) findViewById(R.id.iv_textalignment);

        tv_edittext = (TextView) findViewById(R.id.tv_edittext);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_addtext = (TextView) findViewById(R.id.tv_addtext);

        tv_textcolor = (TextView) findViewById(R.id.tv_textcolor);
        tv_textbgcolor = (TextView) findViewById(R.id.tv_textbgcolor);
        tv_textalignment = (TextView) findViewById(R.id.tv_textalignment);


        layout_collage = (LinearLayout) findViewById(R.id.layout_collage);
        layout_space = (LinearLayout) findViewById(R.id.layout_space);
        layout_background = (LinearLayout) findViewById(R.id.layout_background);
        layout_stickers = (LinearLayout) findViewById(R.id.layout_stickers);
        layout_text = (LinearLayout) findViewById(R.id.layout_text);
        layout_textcolor = (LinearLayout) findViewById(R.id.layout_textcolor);
        layout_textbgcolor = (LinearLayout) findViewById(R.id.layout_textbgcolor);

        ll_alignment_layout = (LinearLayout) findViewById(R.id.ll_alignment_layout);
        ll_addtext = (LinearLayout) findViewById(R.id.ll_addtext);
        ll_textcolor = (LinearLayout) findViewById(R.id.ll_textcolor);
        ll_textbgcolor = (LinearLayout) findViewById(R.id.ll_textbgcolor);
        ll_textalignment = (LinearLayout) findViewById(R.id.ll_textalignment);


        layout_info = (LinearLayout) findViewById(R.id.layout_info);

        ll_filterseek_layout = (LinearLayout) findViewById(R.id.ll_filterseek_layout);
        layout_filter = (LinearLayout) findViewById(R.id.layout_filter);
        layout_crop = (LinearLayout) findViewById(R.id.layout_crop);

        ll_resetfilter = (LinearLayout) findViewById(R.id.ll_resetfilter);

        ll_alignleft = (LinearLayout) findViewById(R.id.ll_alignleft);
        ll_aligncenter = (LinearLayout) findViewById(R.id.ll_aligncenter);
        ll_alignright = (LinearLayout) findViewById(R.id.ll_alignright);
        layout_fx = (LinearLayout) findViewById(R.id.layout_fx);
        layout_frame = (LinearLayout) findViewById(R.id.layout_frame);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);

        seek_space = (SeekBar) findViewById(R.id.seek_space);
        seek_corner = (SeekBar) findViewById(R.id.seek_corner);
        seek_collage_margin = (SeekBar) findViewById(R.id.seek_collage_margin);
        seek_filter = (SeekBar) findViewById(R.id.seek_filter);

        seek_alphabg = (SeekBar) findViewById(R.id.seek_alphabg);
        seek_alphatext = (SeekBar) findViewById(R.id.seek_alphatext);


        // Bounds: corner bar 40, doubled to a radius of up to 80 in changeFrameCorners; spacing
        // bar 80, halved to up to 40 per side in changeFrameThickNess.
        seek_corner.setMax(40);
        seek_space.setMax(80);
        seek_collage_margin.setMax(50);

        hl_collage = (HorizontalListView) findViewById(R.id.hl_collage);
        hl_sticker_category = (HorizontalListView) findViewById(R.id.hl_sticker_category);

        hl_stickers = (GridView) findViewById(R.id.hl_stickers);
        hl_bg_color = (HorizontalListView) findViewById(R.id.hl_bg_color);
        hl_font = (HorizontalListView) findViewById(R.id.hl_font);
        hl_background = (HorizontalListView) findViewById(R.id.hl_background);
        hl_editsection = (HorizontalListView) findViewById(R.id.hl_editsection);
        hl_filters = (HorizontalListView) findViewById(R.id.hl_filters);
        hl_light = (HorizontalListView) findViewById(R.id.hl_light);
        hl_texture = (HorizontalListView) findViewById(R.id.hl_texture);
        hl_crop = (HorizontalListView) findViewById(R.id.hl_crop);
        hl_frame = (HorizontalListView) findViewById(R.id.hl_frame);
        hl_fx = (HorizontalListView) findViewById(R.id.hl_fx);
        resize_layout = (RelativeLayout) findViewById(R.id.resize_layout);

        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        changeLayout = (RelativeLayout) findViewById(R.id.changeLayout);

        rl_collage = (RelativeLayout) findViewById(R.id.rl_collage);
        rl_space = (RelativeLayout) findViewById(R.id.rl_space);
        rl_stickers = (RelativeLayout) findViewById(R.id.rl_stickers);
        rl_background = (RelativeLayout) findViewById(R.id.rl_background);
        rl_text = (RelativeLayout) findViewById(R.id.rl_text);
        rl_add_sticker = (RelativeLayout) findViewById(R.id.rl_add_sticker);

        rel_editsection = (RelativeLayout) findViewById(R.id.layout_editsection);

        layout_filter_collage = (RelativeLayout) findViewById(R.id.layout_filter_collage);
        layout_fx_collage = (RelativeLayout) findViewById(R.id.layout_fx_collage);
        layout_frame_collage = (RelativeLayout) findViewById(R.id.layout_frame_collage);
        layout_crop_collage = (RelativeLayout) findViewById(R.id.layout_crop_collage);
        rl_gpu_layout = (RelativeLayout) findViewById(R.id.rl_gpu_layout);
        rl_cropresize = (RelativeLayout) findViewById(R.id.rl_cropresize);
        rl_filter = (RelativeLayout) findViewById(R.id.rl_filter);

        // Filled below in intent order, so image i of the intent starts in cell i + 1.
        bitmapArray = new ArrayList<Bitmap>();


        Intent intent = getIntent();
        // The extra must be present: getStringArrayExtra returns null when it is missing, and the
        // loop below then throws.
        all_path = intent.getStringArrayExtra(IMAGEPATH);

        for (String cur_path : all_path) {
            // Each image is decoded with a sample size aimed at 300 by 300, keeping up to nine
            // bitmaps small; a failed decode adds null.
            Bitmap temp = decodeScaledBitmapFromSdCard(cur_path, 300, 300);
            bitmapArray.add(temp);
        }


        // Defaults to 0 when absent, which matches none of the branches below, so path stays unset
        // and layout 0 is used.
        int grid_item_no = intent.getIntExtra("grid_item_no", 0);


        // frameid keeps the grid number; grid_item_no becomes its first layout
        frameid = grid_item_no;
        // Example: frameid 2 selects folder Collage/c and layout 8, R.layout.nine, which is also
        // the first entry of grid3.
        if (frameid == 1) {
            grid_item_no = 1;
            path = "Collage/b";
        } else if (frameid == 2) {
            grid_item_no = 8;
            path = "Collage/c";
        } else if (frameid == 3) {
            grid_item_no = 3;
            path = "Collage/d";
        } else if (frameid == 4) {
            grid_item_no = 25;
            path = "Collage/e";
        } else if (frameid == 5) {
            grid_item_no = 19;
            path = "Collage/f";
        } else if (frameid == 6) {
            grid_item_no = 57;
            path = "Collage/g";
        } else if (frameid == 7) {
            grid_item_no = 67;
            path = "Collage/h";
        } else if (frameid == 8) {
            grid_item_no = 69;
            path = "Collage/i";
        }

        // Builds the cells now; LoadAllData builds them again after the lists are filled.
        setLayoutBasedFromChooser(grid_item_no);

        // No bottom tab is highlighted at start; LoadAllData later opens the collage menu by
        // clicking its tab.
        rl_selected_view = null;

        // Lists the asset folders in the background; its onPostExecute builds the adapters, opens
        // the collage menu and calls DefineViews.
        LoadAllData loadall = new LoadAllData();
        loadall.execute();

        // Index 0 is {1, 1}, so the holder is square; the sizing runs in a posted runnable once
        // main_layout has a size.
        setRatio(0);


        // The back arrow sets the collage title, then goes through onBackPressed like the system
        // back key.
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTitle(getString(R.string.collage), false);

                onBackPressed();
            }
        });


        // The down arrow in the edit section also goes through onBackPressed, closing the hint or
        // the section.
        iv_downarrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });


        // Delete asks first, then removes the chosen cell's bitmap and rebuilds the collage for
        // one image fewer.
        ll_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle(R.string.alert)
                        .setMessage(R.string.delete_message)
                        .setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0,
                                                        int arg1) {
                                        // Removes the entry at firstid, so later images shift down
                                        // one index; firstid must point to an existing entry.
                                        bitmapArray.remove(firstid);
                                        // Example: four images with one deleted leave size 3, so
                                        // frameid is 2, the folder Collage/c and the layout 8.
                                        frameid = bitmapArray.size() - 1;
                                        int layoutNo;
                                        if (frameid == 1) {
                                            layoutNo = 1;
                                            path = "Collage/b";
                                        } else if (frameid == 2) {
                                            layoutNo = 8;
                                            path = "Collage/c";
                                        } else if (frameid == 3) {
                                            layoutNo = 3;
                                            path = "Collage/d";
                                        } else if (frameid == 4) {
                                            layoutNo = 25;
                                            path = "Collage/e";
                                        } else if (frameid == 5) {
                                            layoutNo = 19;
                                            path = "Collage/f";
                                        } else if (frameid == 6) {
                                            layoutNo = 57;
                                            path = "Collage/g";
                                        } else if (frameid == 7) {
                                            layoutNo = 67;
                                            path = "Collage/h";
                                        } else if (frameid == 8) {
                                            layoutNo = 69;
                                            path = "Collage/i";
                                        } else {
                                            // Any other count, such as a single image left, uses
                                            // layout 0 and keeps path as it was.
                                            layoutNo = 0;
                                        }

                                        // The thumbnails of the new folder are listed again; the
                                        // toast shows how many were found.
                                        try {
                                            collageLayoutArray = getAssets()
                                                    .list(path);

                                            Toast.makeText(CollageActivity.this, collageLayoutArray.length + "", Toast.LENGTH_SHORT).show();
                                        } catch (IOException e) {
                                            Toast.makeText(CollageActivity.this,
                                                    "Error", Toast.LENGTH_SHORT)
                                                    .show();
                                            e.printStackTrace();
                                        }
                                        // A new adapter replaces the old one so the collage list
                                        // shows layouts for the new image count.
                                        collageAdapter = new CollageAdapter(
                                                context, path,
                                                collageLayoutArray);
                                        hl_collage.setAdapter(collageAdapter);
                                        // Rebuilds the cells; DefineViews then fills frameid + 1
                                        // of them from bitmapArray.
                                        setLayoutBasedFromChooser(layoutNo);
                                        // A pending swap and its hint end too, so that going back
                                        // closes the edit section and clears the selection.
                                        imgswap = false;
                                        layout_info.setVisibility(View.GONE);
                                        onBackPressed();

                                    }
                                })
                        .setNegativeButton("Non",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                }).create().show();
            }
        });

        // Done commits whichever edit panel is open by writing its result into bitmapArray at
        // firstid and reloading pfirst from it; with no panel open it offers to save the collage
        // instead.
        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitle(getString(R.string.collage), false);
                // Filter panel: the adjustment values return to their defaults for the next edit,
                // and tempimage, the last ProcessBitmap, fx or reset output, replaces the bitmap.
                if (layout_filter_collage.getVisibility() == View.VISIBLE) {
                    onBack = 0;
                    filterAdapter.setSel(-1);
                    brightValue = 50;
                    contrastValue = 50;
                    satuValue = 50;
                    sharpValue = 50;
                    warmthValue = 50;
                    blurValue = 0;
                    highlightValue = 50;
                    shadowValue = 100;
                    tintvalue = 0;
                    minvalue = 20;
                    bitmapArray.set(firstid, tempimage);

                    // pfirst is the chosen cell's view, kept in step with firstid by the touch
                    // handlers.
                    pfirst.removeAllImages();
                    pfirst.loadImages(context, bitmapArray.get(firstid));
                    layout_filter_collage.setVisibility(View.GONE);
                    pfirst.invalidate();
                    // Sets every cell's corner radius back to 0 after the reload.
                    changeFrameCorners(0);
                    // If the filter tab opened this panel, its hint and flag end here too.
                    if (openfilter) {
                        layout_info.setVisibility(View.GONE);
                        openfilter = false;
                    }
                } else if (layout_crop_collage.getVisibility() == View.VISIBLE) {
                    onBack = 0;
                    // Crop panel: the crop view's current selection becomes the bitmap; it is cut
                    // from the scaled copy setCropLayout gave the view.
                    bitmapArray.set(firstid, iv_cropimage.getCroppedImage());

                    pfirst.removeAllImages();
                    pfirst.loadImages(context, bitmapArray.get(firstid));
                    layout_crop_collage.setVisibility(View.GONE);
                    pfirst.invalidate();
                    changeFrameCorners(0);
                } else if (layout_fx_collage.getVisibility() == View.VISIBLE || layout_frame_collage.getVisibility() == View.VISIBLE) {
                    onBack = 0;
                    bitmapArray.set(firstid, tempimage);

                    pfirst.removeAllImages();
                    pfirst.loadImages(context, bitmapArray.get(firstid));
                    layout_frame_collage.setVisibility(View.GONE);
                    layout_fx_collage.setVisibility(View.GONE);
                    pfirst.invalidate();
                    changeFrameCorners(0);
                } else {

                    // With no panel open, done asks for confirmation before saving the whole
                    // collage.
                    new AlertDialog.Builder(context)
                            .setTitle(getString(R.string.alert))
                            .setMessage(getString(R.string.save_message))
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface arg0,
                                                            int arg1) {
                                            // Saving needs both storage permissions. If either is
                                            // refused, nothing is saved and no message is shown.
                                            // When a rationale is due, a toast appears and the
                                            // request goes on to the system's prompt.
                                            Dexter.withActivity(context)
                                                    .withPermissions(
                                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    .withListener(
                                                            new MultiplePermissionsListener() {
                                                                @Override
                                                                public void onPermissionsChecked(
                                                                        MultiplePermissionsReport report) {
                                                                    if (report
                                                                            .areAllPermissionsGranted()) {
                                                                        new SaveImage()
                                                                                .execute();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onPermissionRationaleShouldBeShown(
                                                                        List<PermissionRequest> permissions,
                                                                        PermissionToken token) {
                                                                    Toast.makeText(
                                                                            context,
                                                                            "Permission Denied",
                                                                            Toast.LENGTH_SHORT)
                                                                            .show();
                                                                    token.continuePermissionRequest();
                                                                }
                                                            }).check();
                                        }
                                    })
                            .setNegativeButton("Non",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                        }
                                    }).create().show();

                }
            }
        });

        // Reset returns the filter preview to changedimage and makes it the pending result,
        // restores the adjustment values and the light and texture choices, clears the list
        // highlight and hides the sub-panels.
        ll_resetfilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                iv_editdisplay.setImageBitmap(changedimage);
                // After a reset, done would store the unedited bitmap.
                tempimage = changedimage;
                brightValue = 50;
                contrastValue = 50;
                satuValue = 50;
                sharpValue = 50;
                warmthValue = 50;
                blurValue = 0;
                highlightValue = 50;
                minvalue = 20;
                shadowValue = 100;
                // Position 0 in both overlay lists means no overlay, matching texturePos and
                // lightPos 0.
                lightAdapter.setSel(0);
                textureAdapter.setSel(0);
                texturePos = 0;
                lightPos = 0;
                filterAdapter.setSel(-1);
                alphaanimationreverse(rl_opensubview);
                ll_filterseek_layout.setVisibility(View.GONE);
                hl_light.setVisibility(View.GONE);
                hl_texture.setVisibility(View.GONE);
            }
        });

        // Close leaves an edit panel without touching bitmapArray, so the pending result is
        // dropped. For the filter panel it also resets the adjustment values, and if the filter
        // tab had opened it, the edit section and cell highlight go too.
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTitle(getString(R.string.collage), false);
                if (layout_filter_collage.getVisibility() == View.VISIBLE) {
                    onBack = 0;
                    filterAdapter.setSel(-1);
                    brightValue = 50;
                    contrastValue = 50;
                    satuValue = 50;
                    sharpValue = 50;
                    warmthValue = 50;
                    blurValue = 0;
                    highlightValue = 50;
                    tintvalue = 0;
                    minvalue = 20;
                    shadowValue = 100;
                    layout_filter_collage.setVisibility(View.GONE);
                    layout_info.setVisibility(View.GONE);
                    if (openfilter) {
                        rel_editsection.setVisibility(View.GONE);
                        viewbacktransparent();
                        openfilter = false;
                    }
                } else if (layout_crop_collage.getVisibility() == View.VISIBLE ||
                        layout_fx_collage.getVisibility() == View.VISIBLE ||
                        layout_frame_collage.getVisibility() == View.VISIBLE) {

                    // Crop, fx and frame need no value reset; hiding all three covers whichever
                    // was open.
                    onBack = 0;
                    layout_crop_collage.setVisibility(View.GONE);
                    layout_fx_collage.setVisibility(View.GONE);
                    layout_frame_collage.setVisibility(View.GONE);

                }
            }
        });

        // All six tabs share onBottomClickListener, which switches on the view id.
        rl_collage.setOnClickListener(onBottomClickListener);
        rl_space.setOnClickListener(onBottomClickListener);
        rl_filter.setOnClickListener(onBottomClickListener);
        rl_stickers.setOnClickListener(onBottomClickListener);
        rl_background.setOnClickListener(onBottomClickListener);
        rl_text.setOnClickListener(onBottomClickListener);


        // Both background buttons share one listener and its one-second debounce.
        iv_bg_color.setOnClickListener(backgroundOnClickListner);
        iv_bg_gallery.setOnClickListener(backgroundOnClickListner);

        // Every text tool shares textOnClickListner, so they also share its one-second debounce.
        ll_addtext.setOnClickListener(textOnClickListner);
        ll_textcolor.setOnClickListener(textOnClickListner);
        ll_textbgcolor.setOnClickListener(textOnClickListner);
        ll_textalignment.setOnClickListener(textOnClickListner);

        ll_alignright.setOnClickListener(textOnClickListner);
        ll_aligncenter.setOnClickListener(textOnClickListner);
        ll_alignleft.setOnClickListener(textOnClickListner);

        // Made once here; changeLayoutMargin changes only its margins.
        squareFrameLayoutLayparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);


        // A font tap restyles the selected text, or, with no text selected, adds a new text art in
        // that font, which AddTextArt then selects.
        hl_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) findViewById(selectedView))
                            .setFontFromAssets((fontArray[position]));

                } else {
                    AddTextArt(JSONResponse.getDefaultTextArt(fontArray[position]));
                }

            }

        });
        // Builds an assets URI from the adapter's current folder and file name, so a category must
        // have been chosen first to give the adapter its folder and list.
        hl_stickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                AddClipArt(JSONResponse
                        .getDefaultClipArt(
                                "assets://" + stickerAdapter.getPath() + "/"
                                        + stickerAdapter.getList().get(position)));

            }
        });


        // Position 0 clears the backdrop to transparent; any other position loads that asset and
        // tiles it. The backdrop's image is cleared first so only its background shows.
        hl_background.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                backgroundAdapter.setSel(position);
                iv_set_background.setImageBitmap(null);

                // Resets the background sub-panel state as well as the colour, returning back
                // navigation to level 1.
                if (position == 0) {
                    selectedSubView = null;
                    onBack = 1;
                    rl_opensubview = null;
                    iv_bg_color.setImageResource(R.drawable.bg_color);
                    hl_bg_color.setVisibility(View.GONE);
                    iv_set_background.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    // loadImageSync decodes on the calling thread, here the main thread, before
                    // the tiling.
                    Bitmap temp = imageLoader.loadImageSync(
                            "assets://" + backgroundAdapter.getPath() + "/"
                                    + backgroundArray[position],
                            options);
                    setBackground(temp, iv_set_background);
                }
            }
        });

        // A new texture position reruns ProcessBitmap, which also stacks the light overlay chosen
        // earlier, because it reads both texturePos and lightPos.
        hl_texture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                textureAdapter.setSel(position);
                // Tapping the position already applied does nothing.
                if (previousPos != position) {
                    texturePos = position;
                    previousPos = position;
                    ProcessBitmap process = new ProcessBitmap();
                    process.execute();
                }
            }
        });

        // A new light position reruns ProcessBitmap, which keeps the chosen texture under the
        // light.
        hl_light.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                lightAdapter.setSel(position);
                if (previousPos != position) {
                    lightPos = position;
                    previousPos = position;
                    ProcessBitmap process = new ProcessBitmap();
                    process.execute();
                }
            }
        });

        // Position 0 means no frame: tempimage and the preview go back to changedimage. Any other
        // position loads the frame asset and draws it over the bitmap through setFrame.
        hl_frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1,
                                    int position, long arg3) {
                frameAdapter.setSel(position);
                if (position != 0) {
                    // The full-size frame comes from frameimgpath, while the list thumbnails come
                    // from framethumbimgpath.
                    Bitmap temp = imageLoader.loadImageSync("assets://"
                                    + getString(R.string.frameimgpath) + "/"
                                    + frameArray[position],

                            options);
                    setFrame(temp);
                } else {
                    tempimage = changedimage;
                    iv_framedisplay.setImageBitmap(changedimage);
                }

            }
        });

        // Applies a lookup-table colour effect through the GPU view, captures the render and,
        // through setGPU, stores it scaled to changedimage's size as tempimage; position 0
        // restores the unedited bitmap.
        hl_fx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                fxAdapter.setSel(position);
                if (position != 0) {
                    GPUImageLookupFilter filter = new GPUImageLookupFilter();
                    // The lookup image is read from the lookup folder at the same position as the
                    // tapped thumbnail.
                    Bitmap temp = imageLoader
                            .loadImageSync("assets://lookup/"
                                    + lookupArray[position]);
                    filter.setBitmap(temp);
                    iv_gpuimage.setFilter(filter);
                    iv_gpuimage.requestRender();
                    mLookupFilter = filter;
                    mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mLookupFilter);
                    mFilterAdjuster.adjust(100);
                    // If capture throws, the error is logged and tempimage and the preview keep
                    // their previous values.
                    try {
                        setGPU(iv_gpuimage.capture());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    tempimage = changedimage;
                    iv_fxdisplay.setImageBitmap(changedimage);
                }
            }
        });

        // Each position locks the crop box to one width:height ratio, and position 0 frees it.
        // Example: position 4 locks 3:2. This order is its own and does not follow lstRatio.
        hl_crop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1,
                                    int position, long arg3) {
                // Fixed ratio is turned on before the switch so every case but 0 takes effect;
                // case 0 turns it back off.
                iv_cropimage.setFixedAspectRatio(true);
                cropAdapter.setSel(position);

                switch (position) {

                    case 0:
                        iv_cropimage.setFixedAspectRatio(false);

                        break;

                    case 1:
                        iv_cropimage.setAspectRatio(1, 1);

                        break;
                    case 2:
                        iv_cropimage.setAspectRatio(2, 1);

                        break;
                    case 3:
                        iv_cropimage.setAspectRatio(1, 2);

                        break;
                    case 4:
                        iv_cropimage.setAspectRatio(3, 2);

                        break;
                    case 5:
                        iv_cropimage.setAspectRatio(2, 3);

                        break;
                    case 6:
                        iv_cropimage.setAspectRatio(4, 3);

                        break;
                    case 7:
                        iv_cropimage.setAspectRatio(3, 4);

                        break;
                    case 8:
                        iv_cropimage.setAspectRatio(5, 4);

                        break;
                    case 9:
                        iv_cropimage.setAspectRatio(4, 5);

                        break;
                    case 10:
                        iv_cropimage.setAspectRatio(7, 5);

                        break;
                    case 11:
                        iv_cropimage.setAspectRatio(5, 7);

                        break;
                    case 12:
                        iv_cropimage.setAspectRatio(16, 9);

                        break;
                    case 13:
                        iv_cropimage.setAspectRatio(9, 16);

                        break;

                    // Positions past 13 keep fixed ratio on with whatever ratio was set last.
                    default:
                        break;
                }
            }

        });

        // Opens the sub-panel for the tapped filter tool: 0 light overlays, 1 textures, 2 to 6 the
        // seek bar for brightness, warmth, contrast, sharpness and blur. selectedView holds the
        // open tool so a repeated tap does nothing.
        hl_filters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (isclicked == false) {
                    isclicked = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isclicked = false;
                        }
                    }, 1000);

                    // Level 2, so back fades the tool's sub-panel rather than the whole panel.
                    onBack = 2;
                    filterAdapter.setSel(position);
                    final View subView = getSubViewVisible();
                    Toast.makeText(context, position + "", Toast.LENGTH_SHORT).show();
                    switch (position) {
                        case 0:
                            if (selectedView != 0) {
                                selectedView = 0;
                                // previousPos -1 differs from every light position, so the first
                                // light tap, position 0 included, always renders.
                                previousPos = -1;
                                alphaanimationreverse(subView);
                                alphaAnimation(hl_light);
                            }
                            break;
                        case 1:
                            if (selectedView != 1) {
                                selectedView = 1;
                                // Texture starts at previousPos 0, so a first tap on position 0,
                                // which ProcessBitmap treats as no texture, renders nothing.
                                previousPos = 0;
                                alphaanimationreverse(subView);
                                alphaAnimation(hl_texture);
                            }
                            break;
                        case 2:
                            if (selectedView != 2) {
                                selectedView = 2;
                                alphaanimationreverse(subView);
                                alphaAnimation(ll_filterseek_layout);
                                // GroupFilterChange loads the tool's stored value into seek_filter
                                // and rebinds the bar's listener to this tool.
                                GroupFilterChange(selectedView);
                            }
                            break;
                        case 3:
                            if (selectedView != 3) {
                                selectedView = 3;
                                alphaanimationreverse(subView);
                                alphaAnimation(ll_filterseek_layout);
                                GroupFilterChange(selectedView);
                            }
                            break;
                        case 4:
                            if (selectedView != 4) {
                                selectedView = 4;
                                alphaanimationreverse(subView);
                                alphaAnimation(ll_filterseek_layout);
                                GroupFilterChange(selectedView);
                            }
                            break;
                        case 5:
                            if (selectedView != 5) {
                                selectedView = 5;
                                alphaanimationreverse(subView);
                                alphaAnimation(ll_filterseek_layout);
                                GroupFilterChange(selectedView);
                            }
                            break;
                        case 6:
                            if (selectedView != 6) {
                                selectedView = 6;
                                alphaanimationreverse(subView);
                                alphaAnimation(ll_filterseek_layout);
                                GroupFilterChange(selectedView);
                            }
                            break;
                    }
                }

            }
        });

        // Loads the tapped category's file list into stickerAdapter and shows the sticker grid; a
        // repeat tap on the open category skips the reload. setAdapter runs on every tap so the
        // grid redraws.
        hl_sticker_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                stickerCatAdapter.setSel(position);

                switch (position) {

                    case 0:
                        if (selectedView != 0) {
                            alphaAnimation(hl_stickers);
                            selectedView = 0;
                            // Folder and file list change together, because the sticker grid's
                            // listener joins the two into an asset URI.
                            stickerAdapter.setpath(getString(R.string.sticker_1));
                            stickerAdapter.addList(Arrays
                                    .asList(stickers_1));
                        }
                        break;
                    case 1:
                        if (selectedView != 1) {
                            alphaAnimation(hl_stickers);
                            selectedView = 1;
                            stickerAdapter.setpath(getString(R.string.sticker_2));
                            stickerAdapter.addList(Arrays
                                    .asList(stickers_2));
                        }
                        break;
                    case 2:
                        if (selectedView != 2) {
                            alphaAnimation(hl_stickers);
                            selectedView = 2;
                            stickerAdapter.setpath(getString(R.string.sticker_3));
                            stickerAdapter.addList(Arrays
                                    .asList(stickers_3));
                        }
                        break;
                    case 3:
                        if (selectedView != 3) {
                            alphaAnimation(hl_stickers);
                            selectedView = 3;
                            stickerAdapter.setpath(getString(R.string.sticker_4));
                            stickerAdapter.addList(Arrays
                                    .asList(stickers_4));
                        }
                        break;
                    case 4:
                        if (selectedView != 4) {
                            alphaAnimation(hl_stickers);
                            selectedView = 4;
                            stickerAdapter.setpath(getString(R.string.sticker_5));
                            stickerAdapter.addList(Arrays
                                    .asList(stickers_5));
                        }
                        break;
                    case 5:
                        if (selectedView != 5) {
                            alphaAnimation(hl_stickers);
                            selectedView = 5;
                            stickerAdapter.setpath(getString(R.string.sticker_6));
                            stickerAdapter.addList(Arrays
                                    .asList(stickers_6));
                        }
                        break;
                    case 6:
                        if (selectedView != 6) {
                            alphaAnimation(hl_stickers);
                            selectedView = 6;
                            stickerAdapter.setpath(getString(R.string.sticker_7));
                            stickerAdapter.addList(Arrays
                                    .asList(stickers_7));
                        }
                        break;
                    case 7:
                        if (selectedView != 7) {
                            alphaAnimation(hl_stickers);
                            selectedView = 7;
                            stickerAdapter.setpath(getString(R.string.sticker_8));
                            stickerAdapter.addList(Arrays
                                    .asList(stickers_8));
                        }
                        break;
                }
                hl_stickers.setAdapter(stickerAdapter);
                // onBack 2 is recorded only while the grid shows, so back hides the grid before
                // the stickers menu.
                if (hl_stickers.getVisibility() == View.VISIBLE) {
                    rl_opensubview = hl_stickers;
                    onBack = 2;
                }

            }

        });

        seek_corner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Example: progress 15 gives every cell a corner radius of 30.
                changeFrameCorners(progress);
            }
        });

        // This later setMax makes 100 the margin bar's bound, so changeLayoutMargin insets by up
        // to 50 on each side.
        seek_collage_margin.setMax(100);
        seek_collage_margin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Example: progress 40 insets changeLayout by 20 on every side.
                changeLayoutMargin(progress);
            }
        });

        seek_alphabg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // The text background alpha is progress + 20, so progress 0 gives 20 and the
                // background never becomes fully transparent from this bar.
                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) findViewById(selectedView)).setBackgroundAlpha(progress + 20);
                }
            }
        });

        seek_alphatext.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // Same offset for the text itself: progress 0 gives alpha 20.
                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) findViewById(selectedView)).setTextAlpha(progress + 20);
                }
            }
        });

        seek_space.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Example: progress 30 gives each cell a margin of 15 on every side, so
                // neighbouring cells sit 30 apart.
                changeFrameThickNess(progress);
            }
        });


        // Acts on the chosen cell, firstid and pfirst: 0 starts swap mode, 1 the filter panel, 2
        // crop, 3 frame, 4 fx, 5 and 6 flip horizontally and vertically in place.
        hl_editsection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (position) {

                    case 0:
                        // The next different cell touched becomes the swap target; the touch
                        // handlers in DefineViews perform the swap.
                        imgswap = true;
                        tv_edittext.setText(R.string.text_for_swap);

                        layout_info.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        openFilter();
                        break;
                    case 2:
                        // changedimage keeps the unedited bitmap so the crop panel can be closed
                        // without loss.
                        changedimage = bitmapArray.get(firstid);
                        setTitle(getString(R.string.crop), true);
                        // The crop view is filled after layout, because setCropLayout posts its
                        // sizing to main_layout.
                        setCropLayout(changedimage);
                        layout_crop.setVisibility(View.VISIBLE);
                        layout_crop_collage.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        changedimage = bitmapArray.get(firstid);
                        setTitle(getString(R.string.frame), true);
                        iv_framedisplay.setImageBitmap(changedimage);
                        // Starting from the unedited bitmap means done without picking a frame
                        // stores the image unchanged.
                        tempimage = changedimage;
                        // Highlights position 0, the no-frame entry, to match the unedited
                        // preview.
                        frameAdapter.setSel(0);
                        layout_frame.setVisibility(View.VISIBLE);
                        layout_frame_collage.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        changedimage = bitmapArray.get(firstid);
                        setTitle(getString(R.string.fx), true);
                        // setGPULayout sizes the GPU layer and also sets tempimage and both
                        // previews to the unedited bitmap.
                        setGPULayout(changedimage);
                        fxAdapter.setSel(0);
                        layout_fx.setVisibility(View.VISIBLE);
                        layout_fx_collage.setVisibility(View.VISIBLE);
                        break;
                    case 5:

                        // Flips replace the bitmap at once, with no done step and no undo.
                        bitmapArray.set(firstid, flipImage(
                                bitmapArray.get(firstid), true));

                        pfirst.removeAllImages();
                        pfirst.loadImages(context, bitmapArray.get(firstid));
                        // The reload sets every cell's corner radius back to 0.
                        changeFrameCorners(0);
                        break;
                    case 6:
                        bitmapArray.set(firstid, flipImage(
                                bitmapArray.get(firstid), false));

                        pfirst.removeAllImages();
                        pfirst.loadImages(context, bitmapArray.get(firstid));
                        changeFrameCorners(0);
                        break;
                    default:
                        break;
                }
            }

        });

        // Switches to another layout for the same image count: path picks the grid array, the
        // tapped position indexes it, and setLayoutBasedFromChooser rebuilds the cells. Odd
        // positions first show a loaded interstitial and switch only once it is closed.
        hl_collage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // DefineViews dismisses this dialog at its end.
                prog = ProgressDialog
                        .show(context, "", getString(R.string.loading));

                if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()
                        && (position % 2 != 0)) {

                    mmInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            AdRequest adRequest = new AdRequest.Builder().build();
                            mmInterstitialAd.loadAd(adRequest);
                            // The folder name decides which grid array maps list positions to
                            // layout numbers.
                            if (path.equals("Collage/b")) {
                                setLayoutBasedFromChooser(grid2[position]);
                            } else if (path.equals("Collage/c")) {
                                setLayoutBasedFromChooser(grid3[position]);
                            } else if (path.equals("Collage/d")) {
                                setLayoutBasedFromChooser(grid4[position]);
                            } else if (path.equals("Collage/e")) {
                                setLayoutBasedFromChooser(grid5[position]);
                            } else if (path.equals("Collage/f")) {
                                setLayoutBasedFromChooser(grid6[position]);
                            } else if (path.equals("Collage/g")) {
                                setLayoutBasedFromChooser(grid7[position]);
                            } else if (path.equals("Collage/h")) {
                                setLayoutBasedFromChooser(grid8[position]);
                            } else if (path.equals("Collage/i")) {
                                setLayoutBasedFromChooser(grid9[position]);
                            }
                            // Highlights the tapped thumbnail after the layout is rebuilt.
                            collageAdapter.setSel(position);
                        }
                    });
                    mmInterstitialAd.show();
                } else {

                    if (path.equals("Collage/b")) {
                        setLayoutBasedFromChooser(grid2[position]);
                    } else if (path.equals("Collage/c")) {
                        setLayoutBasedFromChooser(grid3[position]);
                    } else if (path.equals("Collage/d")) {
                        setLayoutBasedFromChooser(grid4[position]);
                    } else if (path.equals("Collage/e")) {
                        setLayoutBasedFromChooser(grid5[position]);
                    } else if (path.equals("Collage/f")) {
                        setLayoutBasedFromChooser(grid6[position]);
                    } else if (path.equals("Collage/g")) {
                        setLayoutBasedFromChooser(grid7[position]);
                    } else if (path.equals("Collage/h")) {
                        setLayoutBasedFromChooser(grid8[position]);
                    } else if (path.equals("Collage/i")) {
                        setLayoutBasedFromChooser(grid9[position]);
                    }
                    collageAdapter.setSel(position);
                }
            }
        });
    }

    /**
     * Prepares the filter panel for firstid: keeps the unedited bitmap, sizes the GPU layer to it
     * and shows the panel with the close button.
     */
    private void openFilter() {
        changedimage = bitmapArray.get(firstid);
        setTitle(getString(R.string.filter), true);
        setGPULayout(changedimage);
        layout_filter.setVisibility(View.VISIBLE);
        layout_filter_collage.setVisibility(View.VISIBLE);
    }

    private void changeLayoutMargin(int margin) {
        // Half the value goes on each side, so progress 40 gives a margin of 20 all round.
        squareFrameLayoutLayparams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        changeLayout.setLayoutParams(squareFrameLayoutLayparams);
        changeLayout.invalidate();
    }

    /**
     * Handles gallery results: 45 puts the image on the backdrop and 163 replaces the chosen
     * cell's image. Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 45 shows the picked image as the background, closes any open sub-menu
                // and resets the colour button.
                case 45:
                    // The image loader draws the picked URI straight into the backdrop view.
                    imageLoader.displayImage(data.getData().toString(), iv_set_background, options);
                    selectedSubView = null;
                    onBack = 1;
                    rl_opensubview = null;
                    iv_bg_color.setImageResource(R.drawable.bg_color);
                    hl_bg_color.setVisibility(View.GONE);
                    break;
                case 163:
                    // Loads asynchronously; only onLoadingComplete acts, and failures or
                    // cancellations change nothing.
                    imageLoader.loadImage(getOriginalPath(data.getData().toString()), options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // The chosen cell is set in onClick before the gallery opens; without
                            // one, the loaded image is dropped.
                            if (pfirst != null) {
                                bitmapArray.set(firstid, loadedImage);
                                pfirst.removeAllImages();
                                pfirst.loadImages(context, loadedImage);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
            }
        }
    }

    /**
     * Tiles the bitmap over the given view in both directions; a null bitmap clears the backdrop's
     * background instead. Versions before Jelly Bean lack setBackground, so they use the older
     * setter.
     */
    private void setBackground(Bitmap bitmap, View view) {
        int sdk = Build.VERSION.SDK_INT;
        if (bitmap != null) {
            BitmapDrawable drawable = (BitmapDrawable) aisCommon.getDrawableFromBitmap(bitmap);
            // REPEAT on both axes makes a small pattern fill the whole view.
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(drawable);
            } else {
                view.setBackground(drawable);
            }
        } else {
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                iv_set_background.setBackgroundDrawable(null);
            } else {
                iv_set_background.setBackground(null);
            }
        }
    }

    /**
     * Draws the frame over changedimage on a new bitmap of the same size, stretching the frame to
     * fit, and stores the result as tempimage; a null frame leaves the preview unchanged.
     */
    public void setFrame(Bitmap bitmap) {
        if (bitmap != null) {
            Bitmap canvasBitmap = Bitmap.createBitmap(changedimage.getWidth(), changedimage.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(canvasBitmap);
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, changedimage.getWidth(), changedimage.getHeight(),
                    false);
            // Order matters: the photo first, then the frame, so the frame's opaque parts cover
            // it.
            c.drawBitmap(changedimage, 0, 0, null);
            c.drawBitmap(bmp, 0, 0, null);
            tempimage = canvasBitmap;
            iv_framedisplay.setImageBitmap(canvasBitmap);
        }
    }

    /**
     * Waits for main_layout to be laid out, then fits the bitmap inside it keeping its aspect
     * ratio. Example: a 1080x1500 area and a 400x300 bitmap give 0.72 against 1.33, so the width
     * is 1080 and the height 810.
     */
    private void setCropLayout(final Bitmap bitmap) {
        if (bitmap != null) {
            main_layout.post(new Runnable() {
                @Override
                public void run() {
                    // When the area is relatively wider than the bitmap, height is the limit;
                    // otherwise width is.
                    if (((main_layout.getWidth() * 1f) / main_layout.getHeight()) > (((bitmap.getWidth()) * 1f) / bitmap
                            .getHeight())) {
                        height = main_layout.getHeight();
                        width = (height * bitmap.getWidth()) / bitmap.getHeight();

                    } else {
                        width = main_layout.getWidth();
                        height = (width * bitmap.getHeight()) / bitmap.getWidth();

                    }
                    // The holder is centred and sized to the fitted size so the crop view matches
                    // the scaled bitmap.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    Bitmap bmp = Bitmap.createScaledBitmap(bitmap, width, height, false);
                    rl_cropresize.setLayoutParams(params);
                    rl_cropresize.invalidate();
                    iv_cropimage.setImageBitmap(bmp);
                    iv_cropimage.invalidate();
                }
            });
        }
    }

    /**
     * Returns the first visible sub-panel in a fixed order, or null; callers fade it out before
     * showing another.
     */
    public View getSubViewVisible() {
        if (hl_font.getVisibility() == View.VISIBLE) return hl_font;
        else if (layout_textcolor.getVisibility() == View.VISIBLE) return layout_textcolor;
        else if (layout_textbgcolor.getVisibility() == View.VISIBLE) return layout_textbgcolor;
        else if (ll_alignment_layout.getVisibility() == View.VISIBLE) return ll_alignment_layout;
        else if (hl_bg_color.getVisibility() == View.VISIBLE) return hl_bg_color;
        else if (hl_texture.getVisibility() == View.VISIBLE) return hl_texture;
        else if (hl_light.getVisibility() == View.VISIBLE) return hl_light;
        else if (ll_filterseek_layout.getVisibility() == View.VISIBLE) return ll_filterseek_layout;
        return null;
    }

    /**
     * Uses the same fit-inside sizing as setCropLayout but runs at once, so main_layout must
     * already have a size. It also resets tempimage and both previews to the given bitmap.
     */
    private void setGPULayout(Bitmap bitmap) {
        if (bitmap != null) {
            if (((main_layout.getWidth() * 1f) / main_layout.getHeight()) > (((bitmap.getWidth()) * 1f) / bitmap
                    .getHeight())) {
                height = main_layout.getHeight();
                width = (height * bitmap.getWidth()) / bitmap.getHeight();
            } else {
                width = main_layout.getWidth();
                height = (width * bitmap.getHeight()) / bitmap.getWidth();
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            // The GPU layer is centred in its parent.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rl_gpu_layout.setLayoutParams(params);
            iv_gpuimage.setImage(bitmap);
            tempimage = bitmap;
            iv_editdisplay.setImageBitmap(bitmap);
            iv_fxdisplay.setImageBitmap(bitmap);
        }
    }

    /**
     * Each tab must be a ViewGroup whose first child holds an icon, a label and an indicator bar,
     * in that order. The old tab is greyed and the new one tinted; passing null as viewselected
     * only clears the highlight.
     */
    private void selectBottomBack(View viewselected, View viewbefore) {
        if (viewbefore != null) {
            ((ImageView) ((ViewGroup) ((ViewGroup) viewbefore).getChildAt(0)).getChildAt(0))
                    .setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
            ((TextView) ((ViewGroup) ((ViewGroup) viewbefore).getChildAt(0)).getChildAt(1))
                    .setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
            ((LinearLayout) ((ViewGroup) ((ViewGroup) viewbefore).getChildAt(0)).getChildAt(2))
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.colorDark));
            viewbefore.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDark));
        }
        // rl_selected_view follows viewselected, null included, so the next tap on the same tab
        // can close it.
        rl_selected_view = viewselected;
        if (rl_selected_view != null) {
            rl_selected_view = viewselected;
            ((ImageView) ((ViewGroup) ((ViewGroup) viewselected).getChildAt(0)).getChildAt(0))
                    .setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
            ((TextView) ((ViewGroup) ((ViewGroup) viewselected).getChildAt(0)).getChildAt(1))
                    .setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
            ((LinearLayout) ((ViewGroup) ((ViewGroup) viewselected).getChildAt(0)).getChildAt(2))
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.colorTheme));
            viewselected.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDarkFull));
        }
    }

    /**
     * Closes an open sub-panel first when onBack is 2, then stores the new level, slides closeView
     * down and the new panel up. Passing null for view only closes.
     */
    public void animatemenu(View view, View closeView, int onBack) {
        if (this.onBack == 2) {
            animatesubcatmenu(null, rl_opensubview, 1);
        }
        // The parameter shadows the field; this.onBack is the field that onBackPressed reads.
        this.onBack = onBack;
        if (closeView != null) {
            closeView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.bottomdown));
            closeView.setVisibility(View.GONE);
        }
        rl_openview = view;
        if (rl_openview != null) {
            rl_openview.setVisibility(View.VISIBLE);
            rl_openview.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomup));
        }
    }

    /**
     * Fades closeView out and the new sub-panel in, recording it as rl_opensubview; onBack ends at
     * 2 if a view opens, otherwise at 1 when something was closed.
     */
    public void animatesubcatmenu(View view, View closeView, int onBack) {
        this.onBack = onBack;
        if (closeView != null) {
            alphaanimationreverse(closeView);
        }
        rl_opensubview = view;
        if (rl_opensubview != null) {
            alphaAnimation(rl_opensubview);
        }
    }

    /**
     * Shows the view with a 500 ms fade-in, records it as the open sub-panel and sets onBack to 2;
     * null does nothing.
     */
    public void alphaAnimation(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            AnimationSet animSet = new AnimationSet(true);
            AlphaAnimation alpha = new AlphaAnimation(0, 1.0f);
            alpha.setDuration(500);
            animSet.addAnimation(alpha);
            view.startAnimation(animSet);
            rl_opensubview = view;
            this.onBack = 2;
        }
    }

    /**
     * Starts a 500 ms fade-out and hides the view in the same call; it also returns onBack to 1
     * and clears selectedSubView. Null changes nothing, including onBack.
     */
    public void alphaanimationreverse(View view) {
        if (view != null) {
            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0);
            alpha.setDuration(500);
            view.startAnimation(alpha);
            view.setVisibility(View.GONE);
            this.onBack = 1;
            this.selectedSubView = null;
        }
    }

    /**
     * Maps a layout number from 0 to 76 to its layout resource and rebuilds the cells; a number
     * outside that range keeps the previous layout.
     */
    private void setLayoutBasedFromChooser(int position) {
        System.out.println("Selected ID is : - " + position);
        switch (position) {
            case 0:
                layout = R.layout.one;
                break;
            case 1:
                layout = R.layout.two;
                break;
            case 2:
                layout = R.layout.three;
                break;
            case 3:
                layout = R.layout.four;
                break;
            case 4:
                layout = R.layout.five;
                break;
            case 5:
                layout = R.layout.six;
                break;
            case 6:
                layout = R.layout.seven;
                break;
            case 7:
                layout = R.layout.eight;
                break;
            case 8:
                layout = R.layout.nine;
                break;
            case 9:
                layout = R.layout.ten;
                break;
            case 10:
                layout = R.layout.eleven;
                break;
            case 11:
                layout = R.layout.twelve;
                break;
            case 12:
                layout = R.layout.thrteen;
                break;
            case 13:
                layout = R.layout.fourteen;
                break;
            case 14:
                layout = R.layout.fifteen;
                break;
            case 15:
                layout = R.layout.sixteen;
                break;
            case 16:
                layout = R.layout.seventeen;
                break;
            case 17:
                layout = R.layout.eighteen;
                break;
            case 18:
                layout = R.layout.nineteen;
                break;
            case 19:
                layout = R.layout.tweenty;
                break;
            case 20:
                layout = R.layout.tweenty_one;
                break;
            case 21:
                layout = R.layout.tweenty_two;
                break;
            case 22:
                layout = R.layout.twenty_three;
                break;
            case 23:
                layout = R.layout.twenty_four;
                break;
            case 24:
                layout = R.layout.twenty_five;
                break;
            case 25:
                layout = R.layout.twenty_six;
                break;
            case 26:
                layout = R.layout.twenty_seven;
                break;
            case 27:
                layout = R.layout.twenty_eight;
                break;
            case 28:
                layout = R.layout.twenty_nine;
                break;
            case 29:
                layout = R.layout.thirty;
                break;
            case 30:
                layout = R.layout.thirty_one;
                break;
            case 31:
                layout = R.layout.thirty_two;
                break;
            case 32:
                layout = R.layout.thirty_three;
                break;
            case 33:
                layout = R.layout.thirty_four;
                break;
            case 34:
                layout = R.layout.thirty_five;
                break;
            case 35:
                layout = R.layout.thirty_six;
                break;
            case 36:
                layout = R.layout.thirty_seven;
                break;
            case 37:
                layout = R.layout.thirty_eight;
                break;
            case 38:
                layout = R.layout.thirty_nine;
                break;
            case 39:
                layout = R.layout.fourty;
                break;
            case 40:
                layout = R.layout.fourty_one;
                break;
            case 41:
                layout = R.layout.fourty_two;
                break;
            case 42:
                layout = R.layout.fourty_three;
                break;
            case 43:
                layout = R.layout.fourty_four;
                break;
            case 44:
                layout = R.layout.fourty_five;
                break;
            case 45:
                layout = R.layout.fourty_six;
                break;
            case 46:
                layout = R.layout.fourty_seven;
                break;
            case 47:
                layout = R.layout.fourty_eight;
                break;
            case 48:
                layout = R.layout.fourty_nine;
                break;
            case 49:
                layout = R.layout.fifty;
                break;
            case 50:
                layout = R.layout.fifty_one;
                break;
            case 51:
                layout = R.layout.fifty_two;
                break;
            case 52:
                layout = R.layout.fifty_three;
                break;
            case 53:
                layout = R.layout.fifty_four;
                break;
            case 54:
                layout = R.layout.fifty_five;
                break;
            case 55:
                layout = R.layout.fifty_six;
                break;
            case 56:
                layout = R.layout.fifty_seven;
                break;
            case 57:
                layout = R.layout.fifty_eight;
                break;
            case 58:
                layout = R.layout.fifty_nine;
                break;
            case 59:
                layout = R.layout.sixty;
                break;
            case 60:
                layout = R.layout.sixty_one;
                break;
            case 61:
                layout = R.layout.sixty_two;
                break;
            case 62:
                layout = R.layout.sixty_three;
                break;
            case 63:
                layout = R.layout.sixty_four;
                break;
            case 64:
                layout = R.layout.sixty_five;
                break;
            case 65:
                layout = R.layout.sixty_six;
                break;
            case 66:
                layout = R.layout.sixty_seven;
                break;
            case 67:
                layout = R.layout.sixty_eight;
                break;
            case 68:
                layout = R.layout.sixty_nine;
                break;
            case 69:
                layout = R.layout.seventy;
                break;
            case 70:
                layout = R.layout.seventy_one;
                break;
            case 71:
                layout = R.layout.seventy_two;
                break;
            case 72:
                layout = R.layout.seventy_three;
                break;
            case 73:
                layout = R.layout.seventy_four;
                break;
            case 74:
                layout = R.layout.seventy_five;
                break;
            case 75:
                layout = R.layout.seventy_six;
                break;
            case 76:
                layout = R.layout.seventy_seven;
                break;
        }
        // The rebuild runs even when the number matched no case.
        DefineViews();
    }

    /**
     * Puts all four text tools back in their idle icons and grey tint before one is marked active.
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

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Scales the captured GPU image to changedimage's size on a new bitmap, stores it as tempimage
     * and shows it in both the filter and fx previews.
     */
    public void setGPU(final Bitmap original) {
        Bitmap canvasBitmap = Bitmap.createBitmap(changedimage.getWidth(), changedimage.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(canvasBitmap);
        Bitmap bmp = Bitmap.createScaledBitmap(original, changedimage.getWidth(), changedimage.getHeight(),
                false);
        c.drawBitmap(bmp, 0, 0, null);
        tempimage = canvasBitmap;
        iv_editdisplay.setImageBitmap(canvasBitmap);
        iv_fxdisplay.setImageBitmap(canvasBitmap);
    }

    /**
     * Blends the bitmap over changedimage at alpha 70 of 255, stretched to its size, and makes the
     * result the pending edit.
     */
    public void setAlphaOverlay(Bitmap bitmap) {
        if (bitmap != null) {
            Bitmap canvasBitmap = Bitmap.createBitmap(changedimage.getWidth(), changedimage.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(canvasBitmap);
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, changedimage.getWidth(), changedimage.getHeight(),
                    false);
            c.drawBitmap(changedimage, 0, 0, null);
            Paint paint = new Paint();
            paint.setAlpha(70);
            c.drawBitmap(bmp, 0, 0, paint);
            tempimage = canvasBitmap;
            iv_editdisplay.setImageBitmap(canvasBitmap);
        }
    }

    /**
     * Empties changeLayout and inflates the current layout. For each cell present it fetches the
     * rounded container, params, photo view and selector image and attaches tap and touch
     * handlers, then loads the bitmaps and resets corners. The nine blocks differ only in their
     * index, so a change in one must be repeated in the others.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void DefineViews() {

        changeLayout.removeAllViews();
        // Inflated with no parent, so the root's layout attributes are not applied until addView
        // gives it default params.
        View includeInner = LayoutInflater.from(this).inflate(layout, null);
        changeLayout.addView(includeInner);

        // A missing id gives null, which is how a layout with fewer cells skips the later blocks.
        includeView1 = includeInner.findViewById(R.id.view1);
        includeView2 = includeInner.findViewById(R.id.view2);
        includeView3 = includeInner.findViewById(R.id.view3);
        includeView4 = includeInner.findViewById(R.id.view4);
        includeView5 = includeInner.findViewById(R.id.view5);
        includeView6 = includeInner.findViewById(R.id.view6);
        includeView7 = includeInner.findViewById(R.id.view7);
        includeView8 = includeInner.findViewById(R.id.view8);
        includeView9 = includeInner.findViewById(R.id.view9);

        // The rebuild also resets the collage background choice and the shape positions.
        poscollageback = -1;

        pos = -1;
        preShapePos = 10;

        // Cell 1 block, index 0; it only runs if the layout has a view1.
        if (includeView1 != null) {
            relOne = (RoundedCornerLayout) includeView1.findViewById(R.id.relOne);
            lay1 = (LinearLayout.LayoutParams) includeView1.getLayoutParams();
            pView1 = (PhotoSortrView) includeView1.findViewById(R.id.photoSortrViewOne);
            // Slot 0 of the selector images; touchdisable and touchenable match the slot to the
            // cell index.
            ivSelectorImage[0] = (ImageView) includeView1.findViewById(R.id.ivOne);

            // A confirmed single tap toggles the highlight: on the highlighted cell it hides the
            // edit section, on another cell it moves the highlight here. Ignored in swap mode.
            pView1.onSingleTapConfirmedListner(new PhotoSortrView.onSingleTap() {
                @Override
                public void onSingleTapConfirmed() {
                    singleTapDone = true;
                    if (!imgswap) {
                        if (includeView1 == includeView) {
                            viewbacktransparent();
                            rel_editsection.setVisibility(View.GONE);

                        } else {
                            viewbacktransparent();
                            selectCollageSection(includeView1);
                        }
                    }
                }
            });

            // Returns false so PhotoSortrView still receives the events for dragging and for its
            // own tap detection.
            pView1.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every touch event first deselects all overlays and sets selectedView to -1.
                    disableAll();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        // On the first touch with the edit section hidden, any bottom menu closes
                        // and the section appears.
                        if (rel_editsection.getVisibility() == View.GONE) {

                            setTitle(getString(R.string.collage), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);

                            // Delete is hidden before the section shows when exactly two images
                            // are loaded.
                            if (bitmapArray.size() == 2) {
                                ll_delete.setVisibility(View.GONE);
                            }

                            rel_editsection.setVisibility(View.VISIBLE);
                        }

                        // Swap mode: this cell is the target. Example: with firstid 2, touching
                        // this cell swaps entries 2 and 0, reloads both views and makes this cell
                        // the chosen one. Touching the source cell again leaves swap mode on.
                        if (imgswap) {
                            secondid = 0;
                            if (firstid != secondid) {
                                imgswap = false;
                                Bitmap bp = bitmapArray.get(firstid);
                                bitmapArray.set(firstid, bitmapArray.get(secondid));
                                bitmapArray.set(secondid, bp);
                                // pfirst still points at the source view here, so it is reloaded
                                // before it is moved to this cell.
                                pfirst.removeAllImages();
                                pfirst.loadImages(getApplicationContext(), bitmapArray.get(firstid));
                                pView1.removeAllImages();
                                pView1.loadImages(getApplicationContext(), bitmapArray.get(secondid));
                                layout_info.setVisibility(View.GONE);
                                firstid = 0;
                                pfirst = pView1;
                                // -1 marks that no swap target is pending.
                                secondid = -1;
                            }
                        } else {
                            // Without swap mode, this cell becomes the chosen one, and a pending
                            // filter-tab request opens the filter panel for it.
                            firstid = 0;
                            pfirst = pView1;
                            if (openfilter) {
                                openFilter();
                                openfilter = false;
                            }
                        }
                        // While the finger is down, the other cells show their selector images
                        // disabled; touchenable hides them again on ACTION_UP.
                        touchdisable(0);
                    }
                    // A drag highlights this cell after 150 ms unless a single tap was just
                    // confirmed; each MOVE event posts its own runnable.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Swap mode leaves the highlight alone, since the touch only picks
                                // the target.
                                if (!imgswap) {
                                    if (singleTapDone) {
                                        singleTapDone = false;
                                        return;
                                    }

                                    viewbacktransparent();
                                    selectCollageSection(includeView1);

                                }
                            }
                        }, 150);

                    }
                    // Releasing hides the other cells' selector images and enables them again.
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        touchenable(0);
                    }
                    return false;
                }
            });
        }

        // Cell 2 block: the same handlers as cell 1 with index 1 and pView2.
        if (includeView2 != null) {
            relTwo = (RoundedCornerLayout) includeView2.findViewById(R.id.relTwo);
            lay2 = (LinearLayout.LayoutParams) includeView2.getLayoutParams();
            pView2 = (PhotoSortrView) includeView2.findViewById(R.id.photoSortrViewTwo);
            ivSelectorImage[1] = (ImageView) includeView2.findViewById(R.id.ivTwo);

            pView2.onSingleTapConfirmedListner(new PhotoSortrView.onSingleTap() {
                @Override
                public void onSingleTapConfirmed() {
                    singleTapDone = true;
                    if (!imgswap) {
                        if (includeView2 == includeView) {
                            viewbacktransparent();
                            rel_editsection.setVisibility(View.GONE);

                        } else {
                            viewbacktransparent();
                            selectCollageSection(includeView2);
                        }
                    }
                }
            });

            pView2.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    disableAll();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        Log.e("VIEW", "pView2, , , , pView2");

                        if (rel_editsection.getVisibility() == View.GONE) {

                            setTitle(getString(R.string.collage), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);

                            if (bitmapArray.size() == 2) {
                                ll_delete.setVisibility(View.GONE);
                            }

                            rel_editsection.setVisibility(View.VISIBLE);
                        }

                        // As for cell 1, a swap exchanges entries firstid and 1 and makes this
                        // cell the chosen one.
                        if (imgswap) {
                            secondid = 1;
                            if (firstid != secondid) {
                                imgswap = false;
                                Bitmap bp = bitmapArray.get(firstid);
                                bitmapArray.set(firstid, bitmapArray.get(secondid));
                                bitmapArray.set(secondid, bp);
                                pfirst.removeAllImages();
                                pfirst.loadImages(getApplicationContext(), bitmapArray.get(firstid));
                                pView2.removeAllImages();
                                pView2.loadImages(getApplicationContext(), bitmapArray.get(secondid));
                                layout_info.setVisibility(View.GONE);
                                firstid = 1;
                                pfirst = pView2;
                                secondid = -1;
                            }
                        } else {
                            // This cell becomes the chosen one at index 1; a pending filter
                            // request opens the panel and clears the flag.
                            firstid = 1;
                            pfirst = pView2;
                            if (openfilter) {
                                openFilter();
                                openfilter = false;
                            }
                        }
                        touchdisable(1);
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // Delayed selection on a drag, skipped once after a confirmed single tap.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (!imgswap) {
                                    if (singleTapDone) {
                                        singleTapDone = false;
                                        return;
                                    }

                                    viewbacktransparent();
                                    selectCollageSection(includeView2);

                                }
                            }
                        }, 150);

                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        touchenable(1);
                    }
                    return false;
                }
            });
        }

        // Cell 3 block: the same handlers with index 2 and pView3.
        if (includeView3 != null) {
            relThree = (RoundedCornerLayout) includeView3.findViewById(R.id.relThree);
            lay3 = (LinearLayout.LayoutParams) includeView3.getLayoutParams();
            pView3 = (PhotoSortrView) includeView3.findViewById(R.id.photoSortrViewThree);
            ivSelectorImage[2] = (ImageView) includeView3.findViewById(R.id.ivThree);


            pView3.onSingleTapConfirmedListner(new PhotoSortrView.onSingleTap() {
                @Override
                public void onSingleTapConfirmed() {
                    singleTapDone = true;
                    if (!imgswap) {
                        if (includeView3 == includeView) {
                            viewbacktransparent();
                            rel_editsection.setVisibility(View.GONE);

                        } else {
                            viewbacktransparent();
                            selectCollageSection(includeView3);
                        }
                    }
                }
            });

            pView3.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    disableAll();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        Log.e("VIEW", "pView3, , , , pView3");

                        if (rel_editsection.getVisibility() == View.GONE) {

                            setTitle(getString(R.string.collage), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);

                            if (bitmapArray.size() == 2) {
                                ll_delete.setVisibility(View.GONE);
                            }

                            rel_editsection.setVisibility(View.VISIBLE);
                        }

                        // Swap with this cell as target exchanges entries firstid and 2.
                        if (imgswap) {
                            secondid = 2;
                            if (firstid != secondid) {
                                imgswap = false;
                                Bitmap bp = bitmapArray.get(firstid);
                                bitmapArray.set(firstid, bitmapArray.get(secondid));
                                bitmapArray.set(secondid, bp);
                                pfirst.removeAllImages();
                                pfirst.loadImages(getApplicationContext(), bitmapArray.get(firstid));
                                pView3.removeAllImages();
                                pView3.loadImages(getApplicationContext(), bitmapArray.get(secondid));
                                layout_info.setVisibility(View.GONE);
                                firstid = 2;
                                pfirst = pView3;
                                secondid = -1;
                            }
                        } else {
                            // Chooses index 2; a pending filter request opens the panel here and
                            // clears the flag.
                            firstid = 2;
                            pfirst = pView3;
                            if (openfilter) {
                                openFilter();
                                openfilter = false;
                            }
                        }
                        touchdisable(2);
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (!imgswap) {
                                    if (singleTapDone) {
                                        singleTapDone = false;
                                        return;
                                    }

                                    viewbacktransparent();
                                    selectCollageSection(includeView3);

                                }
                            }
                        }, 150);

                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        touchenable(2);
                    }
                    return false;
                }
            });
        }

        // Cell 4 block: the same handlers with index 3 and pView4.
        if (includeView4 != null) {
            relFour = (RoundedCornerLayout) includeView4.findViewById(R.id.relFour);
            lay4 = (LinearLayout.LayoutParams) includeView4.getLayoutParams();
            pView4 = (PhotoSortrView) includeView4.findViewById(R.id.photoSortrViewFour);
            ivSelectorImage[3] = (ImageView) includeView4.findViewById(R.id.ivFour);

            pView4.onSingleTapConfirmedListner(new PhotoSortrView.onSingleTap() {
                @Override
                public void onSingleTapConfirmed() {
                    singleTapDone = true;
                    if (!imgswap) {
                        if (includeView4 == includeView) {
                            viewbacktransparent();
                            rel_editsection.setVisibility(View.GONE);

                        } else {
                            viewbacktransparent();
                            selectCollageSection(includeView4);
                        }
                    }
                }
            });

            pView4.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    disableAll();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        Log.e("VIEW", "pView4, , , , pView4");

                        if (rel_editsection.getVisibility() == View.GONE) {

                            setTitle(getString(R.string.collage), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);

                            if (bitmapArray.size() == 2) {
                                ll_delete.setVisibility(View.GONE);
                            }

                            rel_editsection.setVisibility(View.VISIBLE);
                        }

                        // Swap with this cell as target exchanges entries firstid and 3.
                        if (imgswap) {
                            secondid = 3;
                            if (firstid != secondid) {
                                imgswap = false;
                                Bitmap bp = bitmapArray.get(firstid);
                                bitmapArray.set(firstid, bitmapArray.get(secondid));
                                bitmapArray.set(secondid, bp);
                                pfirst.removeAllImages();
                                pfirst.loadImages(getApplicationContext(), bitmapArray.get(firstid));
                                pView4.removeAllImages();
                                pView4.loadImages(getApplicationContext(), bitmapArray.get(secondid));
                                layout_info.setVisibility(View.GONE);
                                firstid = 3;
                                pfirst = pView4;
                                secondid = -1;
                            }
                        } else {
                            // Chooses index 3 and opens a pending filter panel; this block does
                            // not clear openfilter after opening it.
                            firstid = 3;
                            pfirst = pView4;
                            if (openfilter) {
                                openFilter();
                            }
                        }
                        touchdisable(3);
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (!imgswap) {
                                    if (singleTapDone) {
                                        singleTapDone = false;
                                        return;
                                    }

                                    viewbacktransparent();
                                    selectCollageSection(includeView4);

                                }
                            }
                        }, 150);

                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        touchenable(3);
                    }
                    return false;
                }
            });
        }

        if (includeView5 != null) {
            relFive = (RoundedCornerLayout) includeView5.findViewById(R.id.relFive);
            // Cell 5 block: the same handlers with index 4 and pView5; its container params come
            // from includeView5.
            lay5 = (LinearLayout.LayoutParams) includeView5.getLayoutParams();
            pView5 = (PhotoSortrView) includeView5.findViewById(R.id.photoSortrViewFive);
            ivSelectorImage[4] = (ImageView) includeView5.findViewById(R.id.ivFive);

            pView5.onSingleTapConfirmedListner(new PhotoSortrView.onSingleTap() {
                @Override
                public void onSingleTapConfirmed() {
                    singleTapDone = true;
                    if (!imgswap) {
                        if (includeView5 == includeView) {
                            viewbacktransparent();
                            rel_editsection.setVisibility(View.GONE);

                        } else {
                            viewbacktransparent();
                            selectCollageSection(includeView5);
                        }
                    }
                }
            });

            pView5.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    disableAll();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        Log.e("VIEW", "pView5, , , , pView5");

                        if (rel_editsection.getVisibility() == View.GONE) {

                            setTitle(getString(R.string.collage), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);

                            if (bitmapArray.size() == 2) {
                                ll_delete.setVisibility(View.GONE);
                            }

                            rel_editsection.setVisibility(View.VISIBLE);
                        }

                        // Swap with this cell as target exchanges entries firstid and 4.
                        if (imgswap) {
                            secondid = 4;
                            if (firstid != secondid) {
                                imgswap = false;
                                Bitmap bp = bitmapArray.get(firstid);
                                bitmapArray.set(firstid, bitmapArray.get(secondid));
                                bitmapArray.set(secondid, bp);
                                pfirst.removeAllImages();
                                pfirst.loadImages(getApplicationContext(), bitmapArray.get(firstid));
                                pView5.removeAllImages();
                                pView5.loadImages(getApplicationContext(), bitmapArray.get(secondid));
                                layout_info.setVisibility(View.GONE);
                                firstid = 4;
                                pfirst = pView5;
                                secondid = -1;
                            }
                        } else {
                            // Chooses index 4 and opens a pending filter panel, leaving openfilter
                            // set.
                            firstid = 4;
                            pfirst = pView5;
                            if (openfilter) {
                                openFilter();
                            }
                        }
                        touchdisable(4);
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (!imgswap) {
                                    if (singleTapDone) {
                                        singleTapDone = false;
                                        return;
                                    }

                                    viewbacktransparent();
                                    selectCollageSection(includeView5);

                                }
                            }
                        }, 150);

                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        touchenable(4);
                    }
                    return false;
                }
            });
        }

        // Cell 6 block: the same handlers with index 5 and pView6.
        if (includeView6 != null) {
            relSix = (RoundedCornerLayout) includeView6.findViewById(R.id.relSix);
            lay6 = (LinearLayout.LayoutParams) includeView6.getLayoutParams();
            pView6 = (PhotoSortrView) includeView6.findViewById(R.id.photoSortrViewSix);
            ivSelectorImage[5] = (ImageView) includeView6.findViewById(R.id.ivSix);

            pView6.onSingleTapConfirmedListner(new PhotoSortrView.onSingleTap() {
                @Override
                public void onSingleTapConfirmed() {
                    singleTapDone = true;
                    if (!imgswap) {
                        if (includeView6 == includeView) {
                            viewbacktransparent();
                            rel_editsection.setVisibility(View.GONE);

                        } else {
                            viewbacktransparent();
                            selectCollageSection(includeView6);
                        }
                    }
                }
            });

            pView6.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    disableAll();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        Log.e("VIEW", "pView6, , , , pView6");

                        if (rel_editsection.getVisibility() == View.GONE) {

                            setTitle(getString(R.string.collage), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);

                            if (bitmapArray.size() == 2) {
                                ll_delete.setVisibility(View.GONE);
                            }

                            rel_editsection.setVisibility(View.VISIBLE);
                        }

                        // Swap with this cell as target exchanges entries firstid and 5.
                        if (imgswap) {
                            secondid = 5;
                            if (firstid != secondid) {
                                imgswap = false;
                                Bitmap bp = bitmapArray.get(firstid);
                                bitmapArray.set(firstid, bitmapArray.get(secondid));
                                bitmapArray.set(secondid, bp);
                                pfirst.removeAllImages();
                                pfirst.loadImages(getApplicationContext(), bitmapArray.get(firstid));
                                pView6.removeAllImages();
                                pView6.loadImages(getApplicationContext(), bitmapArray.get(secondid));
                                layout_info.setVisibility(View.GONE);
                                firstid = 5;
                                pfirst = pView6;
                                secondid = -1;
                            }
                        } else {
                            // Chooses index 5 and opens a pending filter panel, leaving openfilter
                            // set.
                            firstid = 5;
                            pfirst = pView6;
                            if (openfilter) {
                                openFilter();
                            }
                        }
                        touchdisable(5);
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (!imgswap) {
                                    if (singleTapDone) {
                                        singleTapDone = false;
                                        return;
                                    }

                                    viewbacktransparent();
                                    selectCollageSection(includeView6);

                                }
                            }
                        }, 150);

                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        touchenable(5);
                    }
                    return false;
                }
            });
        }

        // Cell 7 block: the same handlers with index 6 and pView7.
        if (includeView7 != null) {
            relSeven = (RoundedCornerLayout) includeView7.findViewById(R.id.relSeven);
            lay7 = (LinearLayout.LayoutParams) includeView7.getLayoutParams();
            pView7 = (PhotoSortrView) includeView7.findViewById(R.id.photoSortrViewSeven);
            ivSelectorImage[6] = (ImageView) includeView7.findViewById(R.id.ivSeven);

            pView7.onSingleTapConfirmedListner(new PhotoSortrView.onSingleTap() {
                @Override
                public void onSingleTapConfirmed() {
                    singleTapDone = true;
                    if (!imgswap) {
                        if (includeView7 == includeView) {
                            viewbacktransparent();
                            rel_editsection.setVisibility(View.GONE);

                        } else {
                            viewbacktransparent();
                            selectCollageSection(includeView7);
                        }
                    }
                }
            });

            pView7.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    disableAll();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        Log.e("VIEW", "pView7, , , , pView7");

                        if (rel_editsection.getVisibility() == View.GONE) {

                            setTitle(getString(R.string.collage), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);

                            if (bitmapArray.size() == 2) {
                                ll_delete.setVisibility(View.GONE);
                            }

                            rel_editsection.setVisibility(View.VISIBLE);
                        }

                        // Swap with this cell as target exchanges entries firstid and 6.
                        if (imgswap) {
                            secondid = 6;
                            if (firstid != secondid) {
                                imgswap = false;
                                Bitmap bp = bitmapArray.get(firstid);
                                bitmapArray.set(firstid, bitmapArray.get(secondid));
                                bitmapArray.set(secondid, bp);
                                pfirst.removeAllImages();
                                pfirst.loadImages(getApplicationContext(), bitmapArray.get(firstid));
                                pView7.removeAllImages();
                                pView7.loadImages(getApplicationContext(), bitmapArray.get(secondid));
                                layout_info.setVisibility(View.GONE);
                                firstid = 6;
                                pfirst = pView7;
                                secondid = -1;
                            }
                        } else {
                            // Chooses index 6 and opens a pending filter panel, leaving openfilter
                            // set.
                            firstid = 6;
                            pfirst = pView7;
                            if (openfilter) {
                                openFilter();
                            }
                        }
                        touchdisable(6);
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (!imgswap) {
                                    if (singleTapDone) {
                                        singleTapDone = false;
                                        return;
                                    }

                                    viewbacktransparent();
                                    selectCollageSection(includeView7);

                                }
                            }
                        }, 150);

                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        touchenable(6);
                    }
                    return false;
                }
            });
        }

        // Cell 8 block: the same handlers with index 7 and pView8.
        if (includeView8 != null) {
            relEight = (RoundedCornerLayout) includeView8.findViewById(R.id.relEight);
            lay8 = (LinearLayout.LayoutParams) includeView8.getLayoutParams();
            pView8 = (PhotoSortrView) includeView8.findViewById(R.id.photoSortrViewEight);
            ivSelectorImage[7] = (ImageView) includeView8.findViewById(R.id.ivEight);

            pView8.onSingleTapConfirmedListner(new PhotoSortrView.onSingleTap() {
                @Override
                public void onSingleTapConfirmed() {
                    singleTapDone = true;
                    if (!imgswap) {
                        if (includeView8 == includeView) {
                            viewbacktransparent();
                            rel_editsection.setVisibility(View.GONE);

                        } else {
                            viewbacktransparent();
                            selectCollageSection(includeView8);
                        }
                    }
                }
            });

            pView8.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    disableAll();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        Log.e("VIEW", "pView8, , , , pView8");

                        if (rel_editsection.getVisibility() == View.GONE) {

                            setTitle(getString(R.string.collage), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);

                            if (bitmapArray.size() == 2) {
                                ll_delete.setVisibility(View.GONE);
                            }

                            rel_editsection.setVisibility(View.VISIBLE);
                        }

                        // Swap with this cell as target exchanges entries firstid and 7.
                        if (imgswap) {
                            secondid = 7;
                            if (firstid != secondid) {
                                imgswap = false;
                                Bitmap bp = bitmapArray.get(firstid);
                                bitmapArray.set(firstid, bitmapArray.get(secondid));
                                bitmapArray.set(secondid, bp);
                                pfirst.removeAllImages();
                                pfirst.loadImages(getApplicationContext(), bitmapArray.get(firstid));
                                pView8.removeAllImages();
                                pView8.loadImages(getApplicationContext(), bitmapArray.get(secondid));
                                layout_info.setVisibility(View.GONE);
                                firstid = 7;
                                pfirst = pView8;
                                secondid = -1;
                            }
                        } else {
                            // Chooses index 7 and opens a pending filter panel, leaving openfilter
                            // set.
                            firstid = 7;
                            pfirst = pView8;
                            if (openfilter) {
                                openFilter();
                            }
                        }
                        touchdisable(7);
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!imgswap) {
                                    if (singleTapDone) {
                                        singleTapDone = false;
                                        return;
                                    }

                                    viewbacktransparent();
                                    selectCollageSection(includeView8);
                                }
                            }
                        }, 150);

                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        touchenable(7);
                    }
                    return false;
                }
            });
        }

        // Cell 9 block: the same handlers with index 8 and pView9, the last slot the layouts use.
        if (includeView9 != null) {
            relNine = (RoundedCornerLayout) includeView9.findViewById(R.id.relNine);
            lay9 = (LinearLayout.LayoutParams) includeView9.getLayoutParams();
            pView9 = (PhotoSortrView) includeView9.findViewById(R.id.photoSortrViewNine);
            ivSelectorImage[8] = (ImageView) includeView9.findViewById(R.id.ivNine);

            pView9.onSingleTapConfirmedListner(new PhotoSortrView.onSingleTap() {
                @Override
                public void onSingleTapConfirmed() {
                    singleTapDone = true;
                    if (!imgswap) {
                        if (includeView9 == includeView) {
                            viewbacktransparent();
                            rel_editsection.setVisibility(View.GONE);

                        } else {
                            viewbacktransparent();
                            selectCollageSection(includeView9);
                        }
                    }
                }
            });

            pView9.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, final MotionEvent event) {
                    disableAll();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        Log.e("VIEW", "pView9, , , , pView9");
                        if (rel_editsection.getVisibility() == View.GONE) {

                            setTitle(getString(R.string.collage), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);

                            if (bitmapArray.size() == 2) {
                                ll_delete.setVisibility(View.GONE);
                            }
                            rel_editsection.setVisibility(View.VISIBLE);
                        }

                        // Swap with this cell as target exchanges entries firstid and 8.
                        if (imgswap) {
                            secondid = 8;
                            if (firstid != secondid) {
                                imgswap = false;
                                Bitmap bp = bitmapArray.get(firstid);
                                bitmapArray.set(firstid, bitmapArray.get(secondid));
                                bitmapArray.set(secondid, bp);
                                pfirst.removeAllImages();
                                pfirst.loadImages(getApplicationContext(), bitmapArray.get(firstid));
                                pView9.removeAllImages();
                                pView9.loadImages(getApplicationContext(), bitmapArray.get(secondid));
                                layout_info.setVisibility(View.GONE);
                                firstid = 8;
                                pfirst = pView9;
                                secondid = -1;

                            }
                        } else {
                            // Chooses index 8 and opens a pending filter panel, leaving openfilter
                            // set.
                            firstid = 8;
                            pfirst = pView9;
                            if (openfilter) {
                                openFilter();
                            }
                        }

                        touchdisable(8);
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!imgswap) {
                                    if (singleTapDone) {
                                        singleTapDone = false;
                                        return;
                                    }
                                    viewbacktransparent();
                                    selectCollageSection(includeView9);
                                }
                            }
                        }, 150);

                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        touchenable(8);
                    }
                    return false;
                }
            });
        }

        // DefineViews only overwrites the slots of cells present, so slots above them keep views
        // from an earlier, larger layout; the null check only skips slots never filled.
        for (int i = 0; i < ivSelectorImage.length; i++) {
            if (ivSelectorImage[i] != null)
                ivSelectorImage[i].setOnClickListener(this);
        }

        // A plain click on a photo view goes to onClick, which chooses the cell and opens the
        // gallery to replace its image.
        if (pView1 != null)
            pView1.setOnClickListener(this);
        if (pView2 != null)
            pView2.setOnClickListener(this);
        if (pView3 != null)
            pView3.setOnClickListener(this);
        if (pView4 != null)
            pView4.setOnClickListener(this);
        if (pView5 != null)
            pView5.setOnClickListener(this);
        if (pView6 != null)
            pView6.setOnClickListener(this);
        if (pView7 != null)
            pView7.setOnClickListener(this);
        if (pView8 != null)
            pView8.setOnClickListener(this);
        if (pView9 != null)
            pView9.setOnClickListener(this);

        // Fills frameid + 1 cells; the layout must have at least that many, since addimages calls
        // pViewN directly.
        if (bitmapArray.size() != 0)
            addimages(bitmapArray, frameid + 1);

        // Posted so the corner reset runs after the new views are attached.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                changeFrameCorners(0);
            }
        });

        // Ends the loading dialog opened by a collage-list tap.
        if (prog != null && prog.isShowing()) {
            prog.dismiss();
        }

    }

    /**
     * Doubles the bar value into a corner radius for every cell container present; example: 10
     * gives a radius of 20.
     */
    private void changeFrameCorners(float cornerValue) {

        float cornerRadius = cornerValue * 2;

        if (relOne != null)
            relOne.setCornerRadius(cornerRadius);

        if (relTwo != null)
            relTwo.setCornerRadius(cornerRadius);

        if (relThree != null)
            relThree.setCornerRadius(cornerRadius);

        if (relFour != null)
            relFour.setCornerRadius(cornerRadius);

        if (relFive != null)
            relFive.setCornerRadius(cornerRadius);

        if (relSix != null)
            relSix.setCornerRadius(cornerRadius);

        if (relSeven != null)
            relSeven.setCornerRadius(cornerRadius);

        if (relEight != null)
            relEight.setCornerRadius(cornerRadius);

        if (relNine != null)
            relNine.setCornerRadius(cornerRadius);
    }

    /**
     * Chains nine GPU filters in a fixed order, brightness, contrast, sharpen, saturation, white
     * balance, blur, sepia, exposure and highlight/shadow, each set from its stored value through
     * FilterAdjuster. It renders the group on iv_gpuimage and returns the capture scaled to
     * changedimage's size, or null if capture is interrupted.
     */
    private Bitmap FilterGroup() {

        java.util.List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        mFilter = new GPUImageBrightnessFilter(1.5f);
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(brightValue);
        filters.add(mFilter);

        mFilter = new GPUImageContrastFilter(2.0f);
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(contrastValue);
        filters.add(mFilter);

        final GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
        sharpenFilter.setSharpness(2f);
        mFilter = sharpenFilter;
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(sharpValue);
        filters.add(mFilter);

        mFilter = new GPUImageSaturationFilter(1.5f);
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(satuValue);
        filters.add(mFilter);

        mFilter = new GPUImageWhiteBalanceFilter();
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(warmthValue);
        filters.add(mFilter);

        mFilter = new GPUImageGaussianBlurFilter();
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        // Blur is multiplied by three before adjusting, so blurValue 10 passes 30.
        mFilterAdjuster.adjust(blurValue * 3);
        filters.add(mFilter);

        mFilter = new GPUImageSepiaFilter();
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        // tintvalue starts at 0 and has no bar in GroupFilterChange.
        mFilterAdjuster.adjust(tintvalue);
        filters.add(mFilter);

        mFilter = new GPUImageExposureFilter();
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(highlightValue);
        filters.add(mFilter);

        mFilter = new GPUImageHighlightShadowFilter(0.0f, 1.0f);
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(shadowValue);
        filters.add(mFilter);

        //applies all the filter.

        GPUImageFilterGroup fgroup = new GPUImageFilterGroup(filters);
        // One group filter on the view replaces any fx lookup filter set there before.
        iv_gpuimage.setFilter(fgroup);

        iv_gpuimage.requestRender();
        // mFilter ends as the whole group, not the last single filter.
        mFilter = fgroup;
        Bitmap bmp = null;
        try {
            bmp = iv_gpuimage.capture();//gets the image from GPUImageView.
            Canvas canvas = new Canvas(Bitmap.createBitmap(changedimage.getWidth(), changedimage.getHeight(), Bitmap.Config.ARGB_8888));
            Bitmap bitmap = Bitmap.createScaledBitmap(bmp, changedimage.getWidth(), changedimage.getHeight(), false);
            canvas.drawBitmap(bitmap, 0, 0, null);
            return bitmap;
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * After layout, fits lstRatio[index] inside main_layout and gives resize_layout that size,
     * then creates utils from both sizes. Example: index 0 in a 1080x1500 area gives 0.72, not
     * above 1, so width and height are both 1080.
     */
    public void setRatio(final int index) {
        main_layout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (main_layout.getWidth() * 1f / main_layout.getHeight() > (lstRatio[index][1] * 1f / lstRatio[index][0])) {
                        holderH = main_layout.getHeight();
                        holderW = (holderH * lstRatio[index][1]) / lstRatio[index][0];
                    } else {
                        holderW = main_layout.getWidth();
                        holderH = (holderW * lstRatio[index][0]) / lstRatio[index][1];
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) resize_layout.getLayoutParams();
                    layoutParams.width = holderW;
                    layoutParams.height = holderH;
                    resize_layout.setLayoutParams(layoutParams);
                    utils = Utils.getInstance(context, new int[]{main_layout.getWidth(), main_layout.getHeight()}, new int[]{holderW, holderH});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets half the value as the margin on every side of each cell present, so neighbouring cells
     * sit the full value apart.
     */
    private void changeFrameThickNess(int progressvalue) {

        if (includeView1 != null) {
            lay1.setMargins(progressvalue / 2, progressvalue / 2, progressvalue / 2, progressvalue / 2);
            includeView1.setLayoutParams(lay1);
        }
        if (includeView2 != null) {
            lay2.setMargins(progressvalue / 2, progressvalue / 2, progressvalue / 2, progressvalue / 2);
            includeView2.setLayoutParams(lay2);
        }
        if (includeView3 != null) {
            lay3.setMargins(progressvalue / 2, progressvalue / 2, progressvalue / 2, progressvalue / 2);
            includeView3.setLayoutParams(lay3);
        }
        if (includeView4 != null) {
            lay4.setMargins(progressvalue / 2, progressvalue / 2, progressvalue / 2, progressvalue / 2);
            includeView4.setLayoutParams(lay4);
        }
        if (includeView5 != null) {
            lay5.setMargins(progressvalue / 2, progressvalue / 2, progressvalue / 2, progressvalue / 2);
            includeView5.setLayoutParams(lay5);
        }
        if (includeView6 != null) {
            lay6.setMargins(progressvalue / 2, progressvalue / 2, progressvalue / 2, progressvalue / 2);
            includeView6.setLayoutParams(lay6);
        }
        if (includeView7 != null) {
            lay7.setMargins(progressvalue / 2, progressvalue / 2, progressvalue / 2, progressvalue / 2);
            includeView7.setLayoutParams(lay7);
        }
        if (includeView8 != null) {
            lay8.setMargins(progressvalue / 2, progressvalue / 2, progressvalue / 2, progressvalue / 2);
            includeView8.setLayoutParams(lay8);
        }
        if (includeView9 != null) {
            lay9.setMargins(progressvalue / 2, progressvalue / 2, progressvalue / 2, progressvalue / 2);
            includeView9.setLayoutParams(lay9);
        }
    }

    /**
     * Shows the selector image of every filled slot.
     */
    public void visibleSelectorImage() {
        for (int i = 0; i < ivSelectorImage.length; i++) {
            if (ivSelectorImage[i] != null)
                ivSelectorImage[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the selector image of every filled slot.
     */
    public void invisibleSelectorImage() {
        for (int i = 0; i < ivSelectorImage.length; i++) {
            if (ivSelectorImage[i] != null)
                ivSelectorImage[i].setVisibility(View.GONE);
        }
    }

    /**
     * Moves seek_filter to the stored value of tool filterPos, then binds a listener that writes
     * bar changes back into that value and reruns ProcessBitmap when the user lets go.
     */
    private void GroupFilterChange(int filterPos) {

        // Any filterPos outside 2..6 leaves the bar at 0, and the listener then changes no value.
        int value = 0;

        switch (filterPos) {

            case 2:
                // Inverse of range(progress, 20, 80): example brightValue 50 gives (50 - 20) * 10
                // / 6 = 50, the middle of the bar.
                value = (brightValue - minvalue) * 10 / 6;
                break;
            case 3:
                value = warmthValue;
                break;
            case 4:
                value = (contrastValue - minvalue) * 10 / 6;
                break;
            case 5:
                value = sharpValue;
                break;
            case 6:
                value = blurValue;
                break;
        }

        // Set before the new listener is attached, so only the previous listener sees this call,
        // with fromUser false.
        seek_filter.setProgress(value);
        // The listener captures this copy of the argument, so it keeps editing the same adjustment
        // even after selectedView changes.
        final int selectedFilter = filterPos;
        seek_filter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only changes made by the user alter a value; a programmatic setProgress does
                // not.
                if (fromUser) {
                    switch (selectedFilter) {

                        case 2:
                            // Example: progress 100 gives 20 + 60 = 80 and progress 0 gives 20.
                            brightValue = (int) range(progress, 20f, 80f);
                            break;
                        case 3:
                            warmthValue = progress;
                            break;
                        case 4:
                            contrastValue = (int) range(progress, 20f, 80f);
                            break;
                        case 5:
                            sharpValue = progress;
                            break;
                        case 6:
                            blurValue = progress;
                            break;
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Rendering once when the finger lifts keeps ProcessBitmap to one run per drag.
                new ProcessBitmap().execute();
            }
        });
    }

    /**
     * Clears and reloads the first bitmapSize cells, cell N from entry N-1. Each load is posted to
     * its view so it runs on a later main-thread pass, after the new views are attached;
     * bitmapSize must not exceed the list size or the cells present.
     */
    private void addimages(ArrayList<Bitmap> bitmapArray, int bitmapSize) {
        for (imgid = 0; imgid < bitmapSize; imgid++) {
            // Selector images are hidden on every pass of the loop.
            invisibleSelectorImage();
            switch (imgid) {

                case 0:
                    pView1.removeAllImages();
                    pView1.post(new Runnable() {

                        @Override
                        public void run() {
                            // The runnables read the parameter, which DefineViews passes as the
                            // field's own list, so later edits to bitmapArray are what they load.
                            Log.d("Error", bitmapArray.get(0).toString());
                            pView1.loadImages(getApplicationContext(), bitmapArray.get(0));
                        }
                    });
                    break;
                case 1:
                    pView2.removeAllImages();
                    pView2.post(new Runnable() {

                        @Override
                        public void run() {
                            pView2.loadImages(context, bitmapArray.get(1));
                        }
                    });
                    break;

                case 2:
                    pView3.removeAllImages();
                    pView3.post(new Runnable() {

                        @Override
                        public void run() {
                            pView3.loadImages(context, bitmapArray.get(2));
                        }
                    });
                    break;

                case 3:
                    pView4.removeAllImages();
                    pView4.post(new Runnable() {

                        @Override
                        public void run() {
                            pView4.loadImages(context, bitmapArray.get(3));
                        }
                    });
                    break;

                case 4:
                    pView5.removeAllImages();
                    pView5.post(new Runnable() {

                        @Override
                        public void run() {
                            pView5.loadImages(context, bitmapArray.get(4));
                        }
                    });
                    break;
                case 5:
                    pView6.removeAllImages();
                    pView6.post(new Runnable() {

                        @Override
                        public void run() {
                            pView6.loadImages(context, bitmapArray.get(5));
                        }
                    });
                    break;
                case 6:
                    pView7.removeAllImages();
                    pView7.post(new Runnable() {

                        @Override
                        public void run() {
                            pView7.loadImages(context, bitmapArray.get(6));
                        }
                    });
                    break;
                case 7:
                    pView8.removeAllImages();
                    pView8.post(new Runnable() {

                        @Override
                        public void run() {
                            pView8.loadImages(context, bitmapArray.get(7));
                        }
                    });
                    break;
                case 8:
                    pView9.removeAllImages();
                    pView9.post(new Runnable() {

                        @Override
                        public void run() {
                            pView9.loadImages(context, bitmapArray.get(8));
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Removes every cell highlight, forgets includeView and sets onBack to 0.
     */
    public void viewbacktransparent() {
        includeView = null;
        onBack = 0;

        if (includeView1 != null)
            includeView1.setBackgroundColor(Color.TRANSPARENT);

        if (includeView2 != null)
            includeView2.setBackgroundColor(Color.TRANSPARENT);

        if (includeView3 != null)
            includeView3.setBackgroundColor(Color.TRANSPARENT);

        if (includeView4 != null)
            includeView4.setBackgroundColor(Color.TRANSPARENT);

        if (includeView5 != null)
            includeView5.setBackgroundColor(Color.TRANSPARENT);

        if (includeView6 != null)
            includeView6.setBackgroundColor(Color.TRANSPARENT);

        if (includeView7 != null)
            includeView7.setBackgroundColor(Color.TRANSPARENT);

        if (includeView8 != null)
            includeView8.setBackgroundColor(Color.TRANSPARENT);

        if (includeView9 != null)
            includeView9.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Shows and disables the selector image of every cell except id, and clears selectedView.
     */
    public void touchdisable(int id) {
        selectedView = -1;
        for (int i = 0; i < ivSelectorImage.length; i++) {

            if (id == i) {
                Log.e("View Touched", "" + id);
            } else {
                if (ivSelectorImage[i] != null) {
                    ivSelectorImage[i].setVisibility(View.VISIBLE);
                    ivSelectorImage[i].setEnabled(false);
                }
            }
        }
    }

    /**
     * Hides and enables the selector image of every cell except id, undoing touchdisable.
     */
    public void touchenable(int id) {
        for (int i = 0; i < ivSelectorImage.length; i++) {

            if (id == i) {
                Log.e("View Touched", "" + id);
            } else {
                if (ivSelectorImage[i] != null) {
                    ivSelectorImage[i].setVisibility(View.GONE);
                    ivSelectorImage[i].setEnabled(true);
                }
            }
        }
    }

    /**
     * Adds a sticker on top of the collage with the next counter id. Its close callback removes it
     * from its parent, and a click brings it to the front and calls disableAll on every overlay.
     */
    private void AddClipArt(JSONResponse.ClipArtEntity clipArtEntity) {
        final ClipArt ca = new ClipArt(context, utils);
        ca.setClipArtEntity(clipArtEntity);
        counter++;
        ca.setId(counter);
        rl_add_sticker.addView(ca);
        ca.setOnClipArtListner(new ClipArt.ClipArtListner() {
            @Override
            public void onEditClicked(String textart, View mainView) {
                Log.e(getClass().getSimpleName(), "Edit Clicked");
            }

            @Override
            public void onSingleTaped(View mainView) {

            }

            @Override
            public void onDoubleTapped(View mainView) {

            }

            @Override
            public void onClosed(View mainView) {
                ((ViewGroup) mainView.getParent()).removeView(mainView);
            }
        });

        ca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ca.bringToFront();
                disableAll();
            }
        });
    }

    /**
     * Calls disableAll on each sticker and text child of rl_add_sticker and clears selectedView;
     * other child types are skipped.
     */
    public void disableAll() {
        selectedView = -1;
        int count = rl_add_sticker.getChildCount();
        for (int children = 0; children < count; children++) {
            View view = rl_add_sticker.getChildAt(children);
            if (view instanceof ClipArt)
                ((ClipArt) view).disableAll();
            else if (view instanceof TextArtView)
                ((TextArtView) view).disableAll();
        }
    }

    /**
     * Adds a text view with the next counter id and selects it, so the text tools act on it at
     * once; clicking it later deselects the rest and selects it again.
     */
    private void AddTextArt(final JSONResponse.TextArtEntity textArtEntity) {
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
                selectedView = v.getId();
            }
        });
    }

    /**
     * Saves the collage: the main thread first clears overlay selection, cell highlights and the
     * edit section, then the background thread draws resize_layout to a bitmap and passes it to
     * aisCommon.saveBitmapToGallery.
     */
    private class SaveImage extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog blocks input until onPostExecute or onCancelled dismisses it.
            progressDialog = ProgressDialog.show(context, getString(R.string.pleasewait) + "...", getString(R.string.savingimage) + "...");
            disableAll();
            viewbacktransparent();
            rel_editsection.setVisibility(View.GONE);
            layout_info.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Renders the holder with its backdrop, cells and overlays into one bitmap.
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

    /**
     * Lists every asset folder in the background, then on the main thread builds and attaches the
     * list adapters, opens the collage menu and rebuilds the cells. An exception stops the listing
     * where it happened and is only logged, leaving the later arrays null.
     */
    private class LoadAllData extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", getString(R.string.loading));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                stickers_1 = getAssets().list(getString(R.string.sticker_1));
                stickers_2 = getAssets().list(getString(R.string.sticker_2));
                stickers_3 = getAssets().list(getString(R.string.sticker_3));
                stickers_4 = getAssets().list(getString(R.string.sticker_4));
                stickers_5 = getAssets().list(getString(R.string.sticker_5));
                stickers_6 = getAssets().list(getString(R.string.sticker_6));
                stickers_7 = getAssets().list(getString(R.string.sticker_7));
                stickers_8 = getAssets().list(getString(R.string.sticker_8));
                // path must already be set by init, because the collage thumbnails come from that
                // folder.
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
            // Each adapter takes the array filled above; Arrays.asList throws if that array stayed
            // null.
            stickerCatAdapter = new StickerCatAdapter(context, Arrays.asList(stickerCatArray), "sticker", R.color.textLightIndigo);
            hl_sticker_category.setAdapter(stickerCatAdapter);
            editSectionAdapter = new EditSectionAdapter(context, Arrays.asList(editsectionArray));
            hl_editsection.setAdapter(editSectionAdapter);
            // The sticker adapter starts empty; the category list gives it a folder and file list
            // on each tap.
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
            // The dialog closes before the collage menu opens and the cells are rebuilt.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            collageAdapter = new CollageAdapter(context, path, collageLayoutArray);
            hl_collage.setAdapter(collageAdapter);
            // performClick runs onBottomClickListener, which opens the collage menu.
            rl_collage.performClick();

            // Rebuilds the cells now that the lists exist.
            DefineViews();


        }
    }

    /**
     * Highlights one cell container and records it as includeView, the target of the single-tap
     * toggle.
     */
    private void selectCollageSection(View view) {
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.blueStatusBar));
        includeView = view;
    }

    /**
     * Mirrors with a -1 scale on one axis, horizontal meaning left-right, and returns a new bitmap
     * of the same size.
     */
    private Bitmap flipImage(Bitmap src, boolean horizontal) {
        Matrix matrix = new Matrix();
        if (horizontal)
            matrix.preScale(-1.0f, 1.0f);
        else
            matrix.preScale(1.0f, -1.0f);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Maps a 0 to 100 percentage onto start to end; example: range(25, 20, 80) = 60 * 25 / 100 +
     * 20 = 35.
     */
    protected float range(int percentage, float start, float end) {
        return (end - start) * percentage / 100.0f + start;
    }

    /**
     * Draws the texture over bmap at alpha 60 of 255 on a new bitmap of bmap's size; the texture
     * must already be scaled to that size, as ProcessBitmap does.
     */
    private Bitmap applyTexture(Bitmap bmap, Bitmap texture) {
        Bitmap result = Bitmap.createBitmap(bmap.getWidth(), bmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setAlpha(60);
        canvas.drawBitmap(texture, 0, 0, paint);
        return result;
    }

    /**
     * Same blend as applyTexture at alpha 70, so a light overlay shows slightly stronger than a
     * texture.
     */
    private Bitmap applyLight(Bitmap bmap, Bitmap light) {
        Bitmap result = Bitmap.createBitmap(bmap.getWidth(), bmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bmap, 0, 0, null);
        Paint paint = new Paint();
        paint.setAlpha(70);
        canvas.drawBitmap(light, 0, 0, paint);
        return result;
    }

    /**
     * A click on a photo view makes it pfirst, clears highlights and the edit section, sets
     * firstid from the view id and opens the gallery with request 163. Selector images also route
     * here but match no case.
     */
    @Override
    public void onClick(View v) {
        if (!isclicked) {
            isclicked = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isclicked = false;
                }
            }, 1000);


            if (v instanceof PhotoSortrView) {
                pfirst = (PhotoSortrView) v;
                viewbacktransparent();
                rel_editsection.setVisibility(View.GONE);
            }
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

    /**
     * Shows a centred custom toast built from layout_toast, cancelling the previous one first;
     * runOnUiThread lets any thread call it.
     */
    public void displayToast(final String message) {

        runOnUiThread(new Runnable() {
            public void run() {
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

    /**
     * Renders the filter preview. onPreExecute gives changedimage to the GPU view and loads the
     * chosen texture and light scaled to its size; doInBackground runs FilterGroup and then stacks
     * texture at alpha 60 and light at alpha 70; onPostExecute makes the result tempimage and the
     * preview.
     */
    private class ProcessBitmap extends AsyncTask<Void, Void, Void> {

        Bitmap bmp, textureBitmap, lightBitmap;
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", "Applying Effect...");
            // The GPU view starts from the unedited bitmap on each run, so effects do not stack
            // across runs.
            iv_gpuimage.setImage(changedimage);
            if (texturePos != 0) {
                // Overlay assets load synchronously here, before the background work starts.
                textureBitmap = imageLoader.loadImageSync("assets://" + getString(R.string.textureimgpath) + "/" + textureArray[texturePos]);
                textureBitmap = Bitmap.createScaledBitmap(textureBitmap, changedimage.getWidth(), changedimage.getHeight(), false);
            }

            if (lightPos != 0) {
                lightBitmap = imageLoader.loadImageSync("assets://" + getString(R.string.lightimgpath) + "/" + lightArray[lightPos]);
                lightBitmap = Bitmap.createScaledBitmap(lightBitmap, changedimage.getWidth(), changedimage.getHeight(), false);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            bmp = FilterGroup();


            // The texture goes on before the light, so the light sits on top.
            if (texturePos != 0)
                bmp = applyTexture(bmp, textureBitmap);
            if (lightPos != 0)
                bmp = applyLight(bmp, lightBitmap);
            return null;
        }

        @Override
        protected void onPostExecute(Void s) {
            super.onPostExecute(s);
            // The preview becomes the pending edit that done writes back into bitmapArray.
            tempimage = bmp;
            iv_editdisplay.setImageBitmap(bmp);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }
}
