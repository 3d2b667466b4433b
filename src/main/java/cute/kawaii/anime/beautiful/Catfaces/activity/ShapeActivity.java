package cute.kawaii.anime.beautiful.Catfaces.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.commit451.nativestackblur.NativeStackBlur;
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

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.adapter.BackgroundAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.ColorAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.CropAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.FontAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.FrameAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.FxAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.LayoutAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.LightAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.MenuFilterAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.OutilAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.ShapeAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.StickerCatAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.TextureAdapter;
import cute.kawaii.anime.beautiful.Catfaces.app.Ads;
import cute.kawaii.anime.beautiful.Catfaces.customlibs.HorizontalListView;
import cute.kawaii.anime.beautiful.Catfaces.customlibs.customview.GPUImageFilterTools;
import cute.kawaii.anime.beautiful.Catfaces.customview.ClipArt;
import cute.kawaii.anime.beautiful.Catfaces.customview.GestureImageview;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ShapeActivity extends BaseActivity {
    /**
     * Source bitmap for every blur on this screen; it starts as the decoded input image and is
     * replaced when the user picks a background from the gallery (request code 45).
     */
    Bitmap backgroundBitmap;
    /**
     * Bottom tab that is currently highlighted, or null when none is; onBottomClickListner
     * compares against it so a second tap on the same tab closes the menu.
     */
    View rl_selected_view;
    FrameAdapter frameAdapter;
    /**
     * Decoded input image, held in a static field; setImage falls back to it whenever it is handed
     * a null bitmap.
     */
    private static Bitmap origBitmap;
    /**
     * Passed to aisCommon.saveBitmapToGallery when the composition is saved.
     */
    private Ads ads;
    GestureImageview iv_gestureView;
    CropImageView iv_cropimage;
    ImageView iv_set_background, iv_set_frame, iv_blur, iv_original, iv_instagram, iv_bg_color, iv_bg_gallery, iv_back, iv_close, iv_done, iv_textcolor, iv_textbgcolor, iv_textalignment, iv_addtext;
    TextView tv_original, tv_instagram, tv_title, tv_cascade_count, tv_cascade_blur, tv_addtext, tv_textcolor, tv_textbgcolor, tv_textalignment;
    SeekBar seek_blur, seek_alphatext, seek_alphabg, seek_space, seek_cascade, seek_cascade_blur, seek_filter;
    /**
     * lastcount is the cascade layer count last passed to addLayout (4 draws five layers); the
     * brightness, contrast and warmth defaults of 50 are slider midpoints, and blurValue 0 means
     * no Gaussian blur in FilterGroup.
     */
    int width, height, spacevalue, lastcount = 4, blurValue = 0, brightValue = 50, contrastValue = 50, warmthValue = 50, shadowValue = 100;
    /**
     * maskBitmap is the current layout shape before spacing is added; tempImage is the preview
     * result of the latest edit; changedimage is the committed image that tools start from.
     */
    Bitmap maskBitmap, tempImage, changedimage;
    MaskableFrameLayout maskableFrameLayout;
    /**
     * blurbitmapvalue is the radius given to NativeStackBlur, derived from a seek bar as progress
     * / 5 + 30; blurprogressvlaue keeps the raw progress so the blur seek bars can be restored;
     * minvalue is the lower end of the brightness and contrast range used by range().
     */
    int marginValue = 50, margin = 30, blurbitmapvalue = 30, blurprogressvlaue = 30, highlightValue = 50, satuValue = 50, minvalue = 20, sharpValue = 50;
    /**
     * fromuser carries the fromUser flag from onProgressChanged to onStopTrackingTouch, so only a
     * drag by the user triggers a re-blur; selectedRatio records whether the square layout was
     * chosen last.
     */
    boolean fromuser, selectedRatio;
    /**
     * Initial values here and in the textureArray and smileyArray initialisers below are replaced
     * by LoadAllData with the real asset folder listings.
     */
    String[] stickerCatArray={"01.png", "02.png"};
    /**
     * tabWidth is one third of the screen width; texturePos and lightPos are the chosen list
     * indexes, where 0 means no overlay.
     */
    int tabWidth, texturePos, lightPos;
    /**
     * Screen size in pixels as {width, height}, filled in init.
     */
    int[] size = new int[2];
    /**
     * Utils instance built in setLayoutRatio from the container sizes and handed to every new
     * ClipArt and TextArtView.
     */
    ArrayList<String[]> loadeddata;
    Utils utils;
    /**
     * Asset file-name arrays filled by LoadAllData; list positions in the adapters index straight
     * into them, so an adapter and its array must come from the same listing.
     */
    String[] stickers_1, stickers_2, stickers_3, stickers_4, stickers_5, stickers_6, stickers_7, stickers_8, frameArray, lookupArray, fxArray, fontArray, backgroundArray, cropRatioArray, filterArray, textureArray={"texture_0.png","texture_1.png"}, lightArray, layoutArray, loveArray, smileyArray={"_0030_1.png","_0031.png"};
    RelativeLayout rl_framelayout, rl_space, rl_resize, rl_sticker, rl_background, rl_blur, rl_cascade, rl_frame, rl_fx, rl_layout, rl_text, rl_filter, rl_add_sticker, rl_cascade_layout, rl_gpu_layout, rl_cropper_layout, rl_cropresize;
    private RelativeLayout rl_texture;
    LinearLayout ll_resetfilter, layout_ratio,ll_instagram,ll_original, layout_space, layout_tools, layout_stickers, layout_background, layout_crop, ll_filterseek_layout, ll_alignment_layout,layout_layout, layout_blur, layout_cascade, layout_frame, layout_fx, layout_text, layout_filter, layout_textbgcolor, layout_textcolor, ll_alignleft, ll_aligncenter, ll_alignright,ll_addtext,ll_textcolor, ll_textbgcolor, ll_textalignment;
    ShapeAdapter stickerAdapter;
    FxAdapter fxAdapter;
    BackgroundAdapter backgroundAdapter;
    ColorAdapter colorTextAdapter,colorTextBgAdapter;
    LayoutAdapter layoutAdapter;
    CropAdapter cropAdapter;
    FontAdapter fontAdapter;
    StickerCatAdapter stickerCatAdapter;
    RelativeLayout resize_layout, main_layout;
    TextureAdapter textureAdapter;
    LightAdapter lightAdapter;
    OutilAdapter outilAdapter;
    HorizontalListView hl_bg_color, hl_crop, hl_font, hl_textbgcolor, hl_textcolor,hl_sticker_category, hl_background, hl_frame, hl_fx, hl_texture, hl_light, hl_outil, hl_layout;
    GridView hl_stickers;
    /**
     * rl_openview is the tool menu currently slid up; layoutVisible is the overlay a tool made
     * visible (the background image or the cascade layers) and is hidden when another tool opens;
     * rl_opensubview is the second-level panel currently faded in.
     */
    View rl_openview, layoutVisible, rl_opensubview;
    GPUImageView iv_gpuimage;
    /**
     * selectedView is shared by several panels: it holds the id of the selected TextArtView for
     * findViewById, the active slider index 1 to 5 in the filter panel, or the chosen sticker
     * category index, with -1 meaning none; onBack is the menu depth read by onBackPressed.
     */
    int selectedView, onBack;
    //GPU Image
    GPUImageFilter mFilter;
    /**
     * mFilter and mFilterAdjuster are overwritten for each filter built in FilterGroup;
     * mLookupFilter keeps the lookup filter last applied from the fx list.
     */
    GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    GPUImageLookupFilter mLookupFilter;
    private String[] filter_background_Array;
    private LinearLayout layout_texture_menu;
    private MenuFilterAdapter texturemenuAdapter;
    private HorizontalListView hl_texture_menu;
    //SubView
    View selectedSubView;
    /**
     * selectedSubView is the sub-option currently open in the text or background menu; tapping the
     * same option again is meant to close it, and alphaanimationreverse clears it.
     */
    TextView getTv_textbgcolor;
    /**
     * Last custom toast, kept so displayToast can cancel it before showing the next one.
     */
    Toast toast;
    /**
     * Id source for added stickers and text views; it is incremented before use, so the first
     * overlay gets id 1.
     */
    int counter;
    /**
     * One-second tap guard shared by several listeners, so a guarded tap on any of them blocks
     * guarded taps on all the others until the delayed reset runs.
     */
    boolean isclicked;
    /**
     * Handles the colour and gallery buttons of the background menu.
     */
    View.OnClickListener backgroundOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           // Taps arriving while isclicked is true are dropped entirely, with no queueing.
           if(!isclicked)
           {
          isclicked=true;

           // The Handler is created on the main thread, so the reset runs there 1000 ms later and
           // clears the guard.
           Handler handler= new Handler();
           handler.postDelayed(new Runnable() {
               @Override
               public void run() {
                   isclicked=false;
               }
           },1000);
               // Captured before any state changes so the sub-panel that is open now can be faded
               // out.
               View visibleSubView=getSubViewVisible();
            iv_bg_color.setImageResource(R.drawable.bg_color);
               // Resetting the colour button icon first means whichever branch runs, it starts
               // from its default picture.
               switch (v.getId()) {
                   case R.id.iv_bg_color:
                       // When the colour button is not the open sub-option, a flower-wheel colour
                       // picker opens; otherwise the open sub-panel is faded out and the selection
                       // cleared.
                       if (selectedSubView!=iv_bg_color) {
                                ColorPickerDialogBuilder
                                        .with(context)
                                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                        .setPositiveButton("ok", new ColorPickerClickListener() {
                                            @Override
                                            public void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors) {
                                                // Sets the solid colour behind iv_set_background;
                                                // the background tab clears that view's bitmap when
                                                // it opens, so the colour is what shows.
                                                iv_set_background.setBackgroundColor(lastSelectedColor);
                                            }
                                        })
                                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        })
                                        .build()
                                        .show();


                       } else {
                           selectedSubView=null;
                           alphaanimationreverse(visibleSubView);


                       }
                       break;
                   case R.id.iv_bg_gallery:
                       // Request code 45 is the one onActivityResult handles to swap in a new
                       // background bitmap.
                       aisCommon.getImageFromGallery(45);
                       break;
               }
           }
        }
    };// background listner ends

    /**
     * Transform buttons: fill and inside only change how the gesture view fits the image, while
     * flips and rotations build a new bitmap that becomes changedimage and is shown through
     * setImage, which also makes it tempImage.
     */
    View.OnClickListener toolsOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_fill:
                    iv_gestureView.setFill();
                    break;
                case R.id.ll_horizontal:
                    // Flips keep the bitmap size, so false is passed as setImage's size flag; the
                    // rotations below pass true because width and height swap.
                    changedimage = flipImage(changedimage, true);
                    setImage(changedimage, false);
                    break;
                case R.id.ll_inside:
                    iv_gestureView.setInside();
                    break;
                case R.id.ll_leftrotate:
                    changedimage = rotateImage(changedimage, false);
                    setImage(changedimage, true);
                    break;
                case R.id.ll_rightrotate:
                    changedimage = rotateImage(changedimage, true);
                    setImage(changedimage, true);
                    break;
                case R.id.ll_vertical:
                    changedimage = flipImage(changedimage, false);
                    setImage(changedimage, false);
                    break;
            }
        }
    };

    /**
     * Text menu buttons; every tap sets onBack to 2 so the back key closes the text sub-panel
     * first.
     */
    View.OnClickListener textOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isclicked) {
                isclicked = true;

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isclicked = false;
                    }
                }, 1000);
                // Fetched before the switch so the panel that is open now can be faded out when
                // another opens.
                View visibleSubView = getSubViewVisible();
                onBack = 2;
                switch (v.getId()) {
                    case R.id.ll_addtext:
                        // Add text opens the font list; tapping a font then restyles the selected
                        // text or adds a new text view (see hl_font's listener).
                        if (selectedSubView != hl_font) {
                            resetText();
                            alphaanimationreverse(visibleSubView);
                            selectedSubView = hl_font;
                            iv_addtext.setImageResource(R.drawable.ic_format_color_text_black_24dp);
                            iv_addtext.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                            tv_addtext.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                            alphaAnimation(hl_font);
                            rl_opensubview = hl_font;
                        }
                        break;
                    case R.id.ll_aligncenter:
                        // Alignment only acts when selectedView resolves to a TextArtView; any
                        // other view, or none, leaves everything unchanged.
                        if (findViewById(selectedView) instanceof TextArtView) {
                            ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.CENTER);
                        }
                        break;
                    case R.id.ll_alignleft:
                        if (findViewById(selectedView) instanceof TextArtView) {
                            ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        }
                        break;
                    case R.id.ll_alignright:
                        if (findViewById(selectedView) instanceof TextArtView) {
                            ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        }
                        break;
                    case R.id.ll_textalignment:
                        // Colour, background colour and alignment need a selected text; without
                        // one a toast is shown and the switch is left early.
                        if (!(findViewById(selectedView) instanceof TextArtView)) {
                            displayToast("Text not Selected");
                            break;
                        }
                        // The alignment panel opens only if it is not already the selected
                        // sub-option; the text buttons are reset first so just this one is
                        // highlighted.
                        if (selectedSubView != ll_alignment_layout) {
                            resetText();
                            alphaanimationreverse(visibleSubView);
                            iv_textalignment.setImageResource(R.drawable.ic_format_align_center_white_24dp);
                            iv_textalignment.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                            tv_textalignment.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                            selectedSubView = ll_alignment_layout;
                            alphaAnimation(ll_alignment_layout);
                            rl_opensubview = ll_alignment_layout;
                        }
                        break;
                    case R.id.ll_textbgcolor:
                        if (!(findViewById(selectedView) instanceof TextArtView)) {
                            displayToast("Text not Selected");
                            break;
                        }
                        // The picker's result is applied in its callback, and the selection is
                        // checked again there because the selected text can change while the
                        // dialog is open.
                        if (selectedSubView != layout_textbgcolor) {
                            resetText();
                            iv_textbgcolor.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                            tv_textbgcolor.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                            ColorPickerDialogBuilder
                                    .with(context)
                                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                    .setPositiveButton("ok", new ColorPickerClickListener() {
                                        @Override
                                        public void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors) {
                                            if (findViewById(selectedView) instanceof TextArtView) {
                                                ((TextArtView) findViewById(selectedView)).setBackgroundColor(lastSelectedColor);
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
                        break;
                    case R.id.ll_textcolor:
                        if (!(findViewById(selectedView) instanceof TextArtView)) {
                            displayToast("Text not Selected");
                            break;
                        }
                        // Same flow as the text background colour, but the chosen colour goes to
                        // the text itself.
                        if (selectedSubView != layout_textcolor) {
                            resetText();
                            iv_textcolor.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                            tv_textcolor.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                            ColorPickerDialogBuilder
                                    .with(context)
                                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                    .setPositiveButton("ok", new ColorPickerClickListener() {
                                        @Override
                                        public void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors) {
                                            if (findViewById(selectedView) instanceof TextArtView) {
                                                ((TextArtView) findViewById(selectedView)).setTextColor(lastSelectedColor);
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
                        break;
                }
            }
        }
    };

    /**
     * Ratio menu: both options are greyed, the tapped one is highlighted, and the frame is resized
     * around changedimage either to the image's own ratio or to a square.
     */
    View.OnClickListener ratioOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isclicked) {
                isclicked = true;

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isclicked = false;
                    }
                }, 1000);
                // Resetting both options first keeps only one highlighted at a time.
                iv_original.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
                iv_instagram.setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
                tv_original.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
                tv_instagram.setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
                switch (v.getId()) {
                    case R.id.ll_original:
                        iv_original.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent));
                        tv_original.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                        setLayoutRatio(changedimage, false);
                        break;
                    case R.id.ll_instagram:
                        iv_instagram.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent));
                        tv_instagram.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                        setLayoutRatio(changedimage, true);
                        break;
                }
            }
        }
    };

    /**
     * Central bottom-bar handler: each tab opens its menu on the first tap and closes back to the
     * shape title on a second tap of the same tab.
     */
    View.OnClickListener onBottomClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isclicked) {
                isclicked = true;

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isclicked = false;
                    }
                }, 1000);
                // Any open crop overlay is hidden before switching tools so it never stays above
                // another tool's menu.
                if (rl_cropper_layout.getVisibility() == View.VISIBLE) {
                    rl_cropper_layout.setVisibility(View.GONE);
                    setTitle(getString(R.string.shape), false);
                }
                // Leaving an open frame preview goes through iv_close, which throws away the
                // preview by copying changedimage back into tempImage and also calls
                // onBackPressed, before the switch below runs.
                if (rl_framelayout.getVisibility() == View.VISIBLE) {
                    rl_framelayout.setVisibility(View.GONE);
                    iv_close.performClick();
                    setTitle(getString(R.string.shape), false);
                }
                // Most branches share one shape: highlight the tab with selectBottomBack, swap
                // menus with animatemenu(…, 1), and on a repeat tap clear the tab and close with
                // animatemenu(null, …, 0).
                switch (v.getId()) {
                    case R.id.rl_background:
                        // Opening background clears iv_set_background's bitmap and shows it, so
                        // only the chosen colour or tiled image is visible behind the mask.
                        if (rl_selected_view != rl_background) {
                            setTitle(getString(R.string.background), false);
                            selectBottomBack(rl_background, rl_selected_view);
                            selectedSubView = null;
                            iv_bg_color.setImageResource(R.drawable.bg_color);
                            if (layoutVisible != null) {
                                layoutVisible.setVisibility(View.GONE);
                            }
                            layoutVisible = iv_set_background;
                            iv_set_background.setImageBitmap(null);
                            iv_set_background.setVisibility(View.VISIBLE);
                            animatemenu(layout_background, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.shape), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;
                    case R.id.rl_blur:
                        if (rl_selected_view != rl_blur) {
                            if (layoutVisible != null) {
                                layoutVisible.setVisibility(View.GONE);
                            }
                            setTitle(getString(R.string.blur), false);
                            // Puts the blur seek bar back to the progress last used by either blur
                            // slider.
                            seek_blur.setProgress(blurprogressvlaue);
                            selectBottomBack(rl_blur, rl_selected_view);
                            animatemenu(layout_blur, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.shape), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;
                    case R.id.rl_cascade:
                        if (rl_selected_view != rl_cascade) {
                            if (layoutVisible != null) {
                                layoutVisible.setVisibility(View.GONE);
                            }
                            // The cascade layers view becomes layoutVisible so a later tool can
                            // hide it.
                            layoutVisible = rl_cascade_layout;
                            seek_cascade_blur.setProgress(blurprogressvlaue);
                            tv_cascade_blur.setText(blurprogressvlaue + "");
                            // Rebuilds the layers with the last count and a freshly blurred copy
                            // of backgroundBitmap at the current radius.
                            addLayout(lastcount, NativeStackBlur.process(backgroundBitmap, blurbitmapvalue));
                            setTitle(getString(R.string.cascade), false);
                            rl_cascade_layout.setVisibility(View.VISIBLE);
                            selectBottomBack(rl_cascade, rl_selected_view);
                            animatemenu(layout_cascade, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.shape), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;
                    case R.id.rl_filter:
                        if (rl_selected_view != rl_filter) {
                            // Filter starts from the latest preview, which becomes the working
                            // image; clearing the tool list selection means the first slider tap
                            // always opens.
                            changedimage = tempImage;
                            outilAdapter.setSel(-1);
                            // The GPU view is sized and loaded with the working image before any
                            // filter is applied; setTitle(…, true) swaps back for close so the
                            // preview can be discarded.
                            setGPULayout(changedimage);
                            rl_framelayout.setVisibility(View.VISIBLE);
                            iv_set_frame.setImageBitmap(changedimage);
                            setTitle(getString(R.string.filter), true);
                            selectBottomBack(rl_filter, rl_selected_view);
                            animatemenu(layout_filter, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.shape), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;
                    case R.id.rl_frame:
                        if (rl_selected_view != rl_frame) {
                            // Frame starts from the latest preview; selection 0 is the no-frame
                            // item whose tap restores the unframed image.
                            changedimage = tempImage;
                            rl_framelayout.setVisibility(View.VISIBLE);
                            frameAdapter.setSel(0);
                            iv_set_frame.setImageBitmap(changedimage);
                            setTitle(getString(R.string.frame), true);
                            selectBottomBack(rl_frame, rl_selected_view);
                            animatemenu(layout_frame, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.shape), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;
                    case R.id.rl_fx:
                        if (rl_selected_view != rl_fx) {
                            // fx uses the same preview overlay as frame and also loads the GPU
                            // view, which the lookup filters in hl_fx render on.
                            changedimage = tempImage;
                            setTitle(getString(R.string.fx), true);
                            fxAdapter.setSel(0);
                            iv_set_frame.setImageBitmap(changedimage);
                            rl_framelayout.setVisibility(View.VISIBLE);
                            setGPULayout(changedimage);
                            selectBottomBack(rl_fx, rl_selected_view);
                            animatemenu(layout_fx, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.shape), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;
                    case R.id.rl_layout:
                        if (rl_selected_view != rl_layout) {
                            setTitle(getString(R.string.layout), false);
                            // Layout and ratio only adopt tempImage as the working image; their
                            // menus act on the mask and the frame size.
                            changedimage = tempImage;
                            selectBottomBack(rl_layout, rl_selected_view);
                            animatemenu(layout_layout, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.shape), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;
                    case R.id.rl_resize:
                        if (rl_selected_view != rl_resize) {
                            setTitle(getString(R.string.ratio), false);
                            changedimage = tempImage;
                            selectBottomBack(rl_resize, rl_selected_view);
                            animatemenu(layout_ratio, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.shape), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
                        }
                        break;
                    case R.id.rl_space:
                        // Space, stickers and texture are gated by the interstitial: when one is
                        // loaded, the menu change is moved into onAdClosed and runs after the ad
                        // is dismissed; otherwise the same change runs at once.
                        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
                            mmInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    // A new ad is requested as soon as the previous one closes, so
                                    // a later gated tab can show one.
                                    mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                                    if (rl_selected_view != rl_space) {
                                        if (layoutVisible != null) {
                                            layoutVisible.setVisibility(View.GONE);
                                        }
                                        setTitle(getString(R.string.space), false);
                                        selectBottomBack(rl_space, rl_selected_view);
                                        animatemenu(layout_space, rl_openview, 1);
                                    } else {
                                        setTitle(getString(R.string.shape), false);
                                        selectBottomBack(null, rl_selected_view);
                                        animatemenu(null, rl_openview, 0);
                                    }
                                }
                            });
                            mmInterstitialAd.show();
                        } else {
                            if (rl_selected_view != rl_space) {
                                if (layoutVisible != null) {
                                    layoutVisible.setVisibility(View.GONE);
                                }
                                setTitle(getString(R.string.space), false);
                                selectBottomBack(rl_space, rl_selected_view);
                                animatemenu(layout_space, rl_openview, 1);
                            } else {
                                setTitle(getString(R.string.shape), false);
                                selectBottomBack(null, rl_selected_view);
                                animatemenu(null, rl_openview, 0);
                            }
                        }
                        break;
                    case R.id.rl_stickers:
                        if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
                            mmInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    mmInterstitialAd.loadAd(new AdRequest.Builder().build());
                                    if (rl_selected_view != rl_sticker) {
                                        // Clearing the category selection and selectedView means
                                        // the first category tap is always seen as a change and
                                        // fills the sticker grid.
                                        stickerCatAdapter.setSel(-1);
                                        selectedView = -1;
                                        setTitle(getString(R.string.stickers), false);
                                        selectBottomBack(rl_sticker, rl_selected_view);
                                        animatemenu(layout_stickers, rl_openview, 1);
                                    } else {
                                        setTitle(getString(R.string.shape), false);
                                        selectBottomBack(null, rl_selected_view);
                                        animatemenu(null, rl_openview, 0);
                                    }
                                }
                            });
                            mmInterstitialAd.show();
                        } else {
                            if (rl_selected_view != rl_sticker) {
                                stickerCatAdapter.setSel(-1);
                                selectedView = -1;
                                setTitle(getString(R.string.stickers), false);
                                selectBottomBack(rl_sticker, rl_selected_view);
                                animatemenu(layout_stickers, rl_openview, 1);
                            } else {
                                setTitle(getString(R.string.shape), false);
                                selectBottomBack(null, rl_selected_view);
                                animatemenu(null, rl_openview, 0);
                            }
                        }
                        break;
                    case R.id.rl_text:
                        if (rl_selected_view != rl_text) {
                            setTitle(getString(R.string.text), false);
                            selectedSubView = null;
                            resetText();
                            selectBottomBack(rl_text, rl_selected_view);
                            animatemenu(layout_text, rl_openview, 1);
                        } else {
                            setTitle(getString(R.string.shape), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);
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
                                        selectBottomBack(rl_texture, rl_selected_view);
                                        selectedSubView = null;
                                        if (layoutVisible != null) {
                                            layoutVisible.setVisibility(View.GONE);
                                        }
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
                                selectBottomBack(rl_texture, rl_selected_view);
                                selectedSubView = null;
                                if (layoutVisible != null) {
                                    layoutVisible.setVisibility(View.GONE);
                                }
                                animatemenu(layout_texture_menu, rl_openview, 1);
                            } else {
                                setTitle(getString(R.string.editor), false);
                                selectBottomBack(null, rl_selected_view);
                                animatemenu(null, rl_openview, 0);
                            }
                        }
                        break;
                }
            }
        }
    };

    /**
     * Shows a centred custom toast; it runs through runOnUiThread, so it can be called from any
     * thread, and it cancels the previous toast so rapid messages replace one another instead of
     * queueing.
     */
    public void displayToast(final String message){

        runOnUiThread(new Runnable() {
            public void run() {

                if(toast!= null) toast.cancel();

                LayoutInflater inflater = getLayoutInflater();
                // Inflated with a null parent because the toast owns the view; the layout must
                // contain a TextView with id texttoast.
                View layout = inflater.inflate(R.layout.layout_toast,null);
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
     * Sets the header text; main = true shows the close button, which discards the preview, in
     * place of back.
     */
    private void setTitle(String title, boolean main) {
        tv_title.setText(title);
        if (main) {
            iv_back.setVisibility(View.GONE);
            iv_close.setVisibility(View.VISIBLE);
        } else {
            iv_close.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Swaps bottom menus: an open sub-panel (onBack 2) is faded out first, then the old menu
     * slides down, the new one slides up and becomes rl_openview, and onBack takes the given
     * level, 1 when opening and 0 when closing all.
     */
    public void animatemenu(View menuToOpen, View menuToClose, int onBack) {
        // Reads the field before it is overwritten below, so the sub-panel is closed based on the
        // depth that existed before this call.
        if (this.onBack == 2) {
            animatesubcatmenu(null, rl_opensubview, 1);
        }
        this.onBack = onBack;
        // Either view may be null; a null menuToOpen just closes the current menu.
        if (menuToClose != null) {
            menuToClose.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomdown));
            menuToClose.setVisibility(View.GONE);
        }
        this.rl_openview = menuToOpen;
        if (menuToOpen != null) {
            menuToOpen.setVisibility(View.VISIBLE);
            menuToOpen.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomup));
        }
    }

    /**
     * Same pattern as animatemenu for the second level, using fades instead of slides and
     * recording the opened view in rl_opensubview.
     */
    public void animatesubcatmenu(View subViewToOpen, View subViewToClose, int onBack) {
        this.onBack = onBack;
        if (subViewToClose != null) {
            alphaanimationreverse(subViewToClose);
        }
        this.rl_opensubview = subViewToOpen;
        if (subViewToOpen != null) {
            alphaAnimation(subViewToOpen);
        }
    }
    /**
     * Fades the given view in over 500 ms and records it as the open sub-panel, which sets the
     * menu depth to 2; the parameter is local, so the rl_openview field is left unchanged.
     */
    public void alphaAnimation(View rl_openview) {
        if (rl_openview != null) {
            rl_openview.setVisibility(View.VISIBLE);
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(500);
            animationSet.addAnimation(alphaAnimation);
            rl_openview.startAnimation(animationSet);
            this.rl_opensubview = rl_openview;
            onBack = 2;

        }
    }

    /**
     * Fades a sub-panel out over 500 ms and drops the depth to 1, clearing selectedSubView; a null
     * view does nothing, so callers can pass getSubViewVisible() without checking it.
     */
    public void alphaanimationreverse(View view) {
        if (view != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(500);
            view.startAnimation(alphaAnimation);
            // Visibility goes to GONE right after the fade starts, so layout and later visibility
            // checks already treat the panel as closed.
            view.setVisibility(View.GONE);
            onBack = 1;
            selectedSubView=null;
        }
    }

    /**
     * Moves the tab highlight, and depends on each tab having a first child ViewGroup whose
     * children 0, 1 and 2 are an ImageView, a TextView and a LinearLayout indicator; any other
     * structure throws ClassCastException.
     */
    private void selectBottomBack(View newTab, View oldTab) {
        if (oldTab != null) {
            ((ImageView) ((ViewGroup) ((ViewGroup) oldTab).getChildAt(0)).getChildAt(0)).setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
            ((TextView) ((ViewGroup) ((ViewGroup) oldTab).getChildAt(0)).getChildAt(1)).setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
            ((LinearLayout) ((ViewGroup) ((ViewGroup) oldTab).getChildAt(0)).getChildAt(2)).setBackgroundColor(ContextCompat.getColor(context, R.color.colorDark));
            oldTab.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDark));

        }
        // Stored even when newTab is null, so passing null clears the selected tab.
        this.rl_selected_view = newTab;
        if (newTab != null) {
            this.rl_selected_view = newTab;

            ((ImageView) ((ViewGroup) ((ViewGroup) newTab).getChildAt(0)).getChildAt(0)).setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
            ((TextView) ((ViewGroup) ((ViewGroup) newTab).getChildAt(0)).getChildAt(1)).setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
            ((LinearLayout) ((ViewGroup) ((ViewGroup) newTab).getChildAt(0)).getChildAt(2)).setBackgroundColor(ContextCompat.getColor(context, R.color.colorTheme));
            newTab.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDarkFull));

        }
    }

    /**
     * Mirrors the bitmap: a scale of (-1, 1) flips left-right and (1, -1) flips top-bottom;
     * createBitmap with a matrix returns a new bitmap of the same size, with filtering on.
     */
    private Bitmap flipImage(Bitmap src, boolean horizontal) {
        Matrix matrix = new Matrix();
        if (horizontal) {
            matrix.preScale(-1, 1);
        } else {
            matrix.preScale(1, -1);

        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true); // flipping bitmap
    }

    /**
     * Rotates by plus or minus 90 degrees, so the result's width and height swap; a 400x300 bitmap
     * becomes 300x400.
     */
    private Bitmap rotateImage(Bitmap src, boolean clockwise) {
        Matrix matrix = new Matrix();
        if (clockwise) {
            matrix.postRotate(90);
        } else {
            matrix.postRotate(-90);

        }
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true); // rotating bitmap
    }// end rotateImage.

    /**
     * The universal image loader is set up before init because init decodes the input image
     * through it straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_shape);
        ads=new Ads(this);
        // An interstitial is created and its first load starts here so it may be ready by the time
        // a gated tab is tapped.
        mmInterstitialAd= new InterstitialAd(this);
        // The ad unit id is kept Base64-encoded and turned back into a string before use.
        byte[] dataDec = Base64.decode("YWRzX2Zvcl9zdGlja2VyX2J1dHRvbg==", Base64.DEFAULT);
        mmInterstitialAd.setAdUnitId(new String(dataDec));
        mmInterstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder()
                .build());
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        init();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private InterstitialAd mmInterstitialAd;

    /**
     * Back steps out one level based on onBack: at level 0 a dialog asks before finishing, at 1
     * overlays are hidden and the tool menu closes, and at 2 sub-selections are reset and the
     * sub-panel fades out, which leaves the depth at 1.
     */
    @Override
    public void onBackPressed() {
        if (onBack == 0) {
            new AlertDialog.Builder(context).setTitle((getString(R.string.alert))).setMessage(getString(R.string.discardchanges)).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            }).create().show();

        } else if (onBack == 1) {
            // Hiding the crop and frame overlays here throws away an uncommitted crop or preview,
            // since only iv_done copies it into changedimage.
            if(rl_cropper_layout.getVisibility()==View.VISIBLE){

                rl_cropper_layout.setVisibility(View.GONE);

            }
            if(rl_framelayout.getVisibility()==View.VISIBLE){

                rl_framelayout.setVisibility(View.GONE);

            }
            setTitle(getString(R.string.shape), false);
            selectBottomBack(null, rl_selected_view);
            animatemenu(null, rl_openview, 0);
        } else if (onBack == 2) {

            // These adapters are created by LoadAllData, so this branch depends on that task
            // having finished.
            stickerCatAdapter.setSel(-1);
            resetText();
            disableAll();
            iv_bg_color.setImageResource(R.drawable.bg_color);
            outilAdapter.setSel(-1);

            alphaanimationreverse(rl_opensubview);
        }

    }

    /**
     * Puts all four text-menu buttons back to their default icons in light grey, so one can then
     * be highlighted alone.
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
     * Binds every view and listener, decodes the input image and starts LoadAllData; adapters used
     * by these listeners are created later, in LoadAllData.onPostExecute.
     */
    private void init() {
        loadeddata = new ArrayList<>();
        // tabWidth is a third of the screen width and is applied to the tabs by setBottomLayout.
        size = aisCommon.getScreenSizeInPixels();
        tabWidth = size[0] / 3;
        maskableFrameLayout = (MaskableFrameLayout) findViewById(R.id.maskableFrameLayout);
        // The default shape starts with no spacing because spacevalue is still 0.
        maskBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.basic_shape_01);
        setmask(maskBitmap, false, 0);
        main_layout = (RelativeLayout) findViewById(R.id.main_layout);
        resize_layout = (RelativeLayout) findViewById(R.id.resize_layout);
        rl_space = (RelativeLayout) findViewById(R.id.rl_space);
        rl_resize = (RelativeLayout) findViewById(R.id.rl_resize);
        rl_sticker = (RelativeLayout) findViewById(R.id.rl_stickers);
        rl_background = (RelativeLayout) findViewById(R.id.rl_background);
        rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
        rl_blur = (RelativeLayout) findViewById(R.id.rl_blur);
        rl_cascade = (RelativeLayout) findViewById(R.id.rl_cascade);
        rl_frame = (RelativeLayout) findViewById(R.id.rl_frame);
        rl_fx = (RelativeLayout) findViewById(R.id.rl_fx);
        rl_text = (RelativeLayout) findViewById(R.id.rl_text);
        rl_filter = (RelativeLayout) findViewById(R.id.rl_filter);
        rl_texture = (RelativeLayout) findViewById(R.id.rl_texture);
        layout_texture_menu = (LinearLayout) findViewById(R.id.layout_texture_menu);
        rl_add_sticker = (RelativeLayout) findViewById(R.id.rl_add_sticker);
        rl_cascade_layout = (RelativeLayout) findViewById(R.id.rl_cascade_layout);
        rl_gpu_layout = (RelativeLayout) findViewById(R.id.rl_gpu_layout);
        rl_cropper_layout = (RelativeLayout) findViewById(R.id.rl_cropper_layout);
        rl_cropresize = (RelativeLayout) findViewById(R.id.rl_cropresize);
        rl_framelayout= (RelativeLayout) findViewById(R.id.rl_framelayout);
        layout_ratio=(LinearLayout) findViewById(R.id.layout_ratio);
        layout_space = (LinearLayout) findViewById(R.id.layout_space);
        layout_tools = (LinearLayout) findViewById(R.id.layout_tools);
        layout_stickers = (LinearLayout) findViewById(R.id.layout_stickers);
        layout_background = (LinearLayout) findViewById(R.id.layout_background);
        layout_crop = (LinearLayout) findViewById(R.id.layout_crop);
        layout_blur = (LinearLayout) findViewById(R.id.layout_blur);
        layout_cascade = (LinearLayout) findViewById(R.id.layout_cascade);
        layout_frame = (LinearLayout) findViewById(R.id.layout_frame);
        layout_fx = (LinearLayout) findViewById(R.id.layout_fx);
        layout_text = (LinearLayout) findViewById(R.id.layout_text);
        layout_filter = (LinearLayout) findViewById(R.id.layout_filter);
        layout_space = (LinearLayout) findViewById(R.id.layout_space);
        layout_layout = (LinearLayout) findViewById(R.id.layout_layout);
        ll_original=(LinearLayout) findViewById(R.id.ll_original);
        ll_instagram=(LinearLayout) findViewById(R.id.ll_instagram);
        ll_addtext=(LinearLayout) findViewById(R.id.ll_addtext);
        ll_textcolor=(LinearLayout) findViewById(R.id.ll_textcolor);
        ll_textbgcolor=(LinearLayout) findViewById(R.id.ll_textbgcolor);
        ll_textalignment=(LinearLayout) findViewById(R.id.ll_textalignment);
        ll_alignment_layout=(LinearLayout) findViewById(R.id.ll_alignment_layout);
        ll_filterseek_layout=(LinearLayout) findViewById(R.id.ll_filterseek_layout);
        layout_textbgcolor=(LinearLayout) findViewById(R.id.layout_textbgcolor);
        layout_textcolor=(LinearLayout) findViewById(R.id.layout_textcolor);
        ll_resetfilter=(LinearLayout) findViewById(R.id.ll_resetfilter);
        ll_aligncenter=(LinearLayout) findViewById(R.id.ll_aligncenter);
        ll_alignleft=(LinearLayout) findViewById(R.id.ll_alignleft);
        ll_alignright=(LinearLayout) findViewById(R.id.ll_alignright);
        tv_original = (TextView) findViewById(R.id.tv_original);

        tv_instagram= (TextView) findViewById(R.id.tv_instagram);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_cascade_count = (TextView) findViewById(R.id.tv_cascade_count);
        tv_cascade_blur = (TextView) findViewById(R.id.tv_cascade_blur);
        tv_addtext = (TextView) findViewById(R.id.tv_addtext);
        tv_textcolor = (TextView) findViewById(R.id.tv_textcolor);
        tv_textbgcolor = (TextView) findViewById(R.id.tv_textbgcolor);
        tv_textalignment = (TextView) findViewById(R.id.tv_textalignment);
        iv_blur = (ImageView) findViewById(R.id.iv_blur);
        iv_original= (ImageView) findViewById(R.id.iv_original);
        iv_instagram = (ImageView) findViewById(R.id.iv_instagram);
        iv_gestureView = (GestureImageview) findViewById(R.id.iv_gestureView);
        iv_gpuimage = (GPUImageView) findViewById(R.id.iv_gpuimage);
        iv_bg_color = (ImageView) findViewById(R.id.iv_bg_color);
        iv_bg_gallery = (ImageView) findViewById(R.id.iv_bg_gallery);
        iv_set_background = (ImageView) findViewById(R.id.iv_set_background);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_done = (ImageView) findViewById(R.id.iv_done);
        iv_cropimage = (CropImageView) findViewById(R.id.iv_cropview);
        iv_set_frame = (ImageView) findViewById(R.id.iv_set_frame);
        iv_addtext=(ImageView) findViewById(R.id.iv_addtext);
        iv_textcolor=(ImageView) findViewById(R.id.iv_textcolor);
        iv_textbgcolor=(ImageView) findViewById(R.id.iv_textbgcolor);
        iv_textalignment=(ImageView) findViewById(R.id.iv_textalignment);
        seek_cascade = (SeekBar) findViewById(R.id.seek_cascade);
        seek_cascade_blur = (SeekBar) findViewById(R.id.seek_cascade_blur);
        seek_blur = (SeekBar) findViewById(R.id.seek_blur);
        seek_filter = (SeekBar) findViewById(R.id.seek_filter);
        seek_space = (SeekBar) findViewById(R.id.seek_space);
        seek_alphabg = (SeekBar) findViewById(R.id.seek_alphabg);
        seek_alphatext = (SeekBar) findViewById(R.id.seek_alphatext);
        rl_texture.setOnClickListener(onBottomClickListner);
        rl_resize.setOnClickListener(onBottomClickListner);
        rl_sticker.setOnClickListener(onBottomClickListner);
        rl_background.setOnClickListener(onBottomClickListner);
        rl_space.setOnClickListener(onBottomClickListner);
        rl_blur.setOnClickListener(onBottomClickListner);
        rl_cascade.setOnClickListener(onBottomClickListner);
        rl_frame.setOnClickListener(onBottomClickListner);
        rl_fx.setOnClickListener(onBottomClickListner);
        rl_text.setOnClickListener(onBottomClickListner);
        rl_filter.setOnClickListener(onBottomClickListner);
        rl_layout.setOnClickListener(onBottomClickListner);
        ll_original.setOnClickListener(ratioOnClickListner);
        ll_instagram.setOnClickListener(ratioOnClickListner);

        iv_bg_color.setOnClickListener(backgroundOnClickListner);
        iv_bg_gallery.setOnClickListener(backgroundOnClickListner);
        ll_addtext.setOnClickListener(textOnClickListner);
        ll_textcolor.setOnClickListener(textOnClickListner);
        ll_textbgcolor.setOnClickListener(textOnClickListner);
        ll_textalignment.setOnClickListener(textOnClickListner);
        ll_aligncenter.setOnClickListener(textOnClickListner);
        ll_alignleft.setOnClickListener(textOnClickListner);
        ll_alignright.setOnClickListener(textOnClickListner);

        hl_stickers = (GridView) findViewById(R.id.hl_stickers);
        hl_background = (HorizontalListView) findViewById(R.id.hl_background);
        hl_bg_color = (HorizontalListView) findViewById(R.id.hl_bg_color);
        hl_frame = (HorizontalListView) findViewById(R.id.hl_frame);
        hl_fx = (HorizontalListView) findViewById(R.id.hl_fx);
        hl_font = (HorizontalListView) findViewById(R.id.hl_font);
        hl_sticker_category = (HorizontalListView) findViewById(R.id.hl_sticker_category);
        hl_textcolor = (HorizontalListView) findViewById(R.id.hl_textcolor);
        hl_textbgcolor = (HorizontalListView) findViewById(R.id.hl_textbgcolor);
        hl_crop = (HorizontalListView) findViewById(R.id.hl_crop);
        hl_texture = (HorizontalListView) findViewById(R.id.hl_texture);
        hl_light = (HorizontalListView) findViewById(R.id.hl_light);
        hl_outil = (HorizontalListView) findViewById(R.id.hl_filters);
        hl_texture_menu = (HorizontalListView) findViewById(R.id.hl_texture_menu);
        hl_layout = (HorizontalListView) findViewById(R.id.hl_layout);

        // Path or content URI of the image to edit, read from the launching intent.
        String imagePath = getIntent().getStringExtra(IMAGEPATH);
        // Reset clears the filter panel: the preview falls back to changedimage, every slider
        // value returns to its default, and the texture and light choices go back to none.
        ll_resetfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_set_frame.setImageBitmap(changedimage);
                tempImage = changedimage;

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
                texturePos = 0;
                lightPos = 0;
                // selectedView 0 matches none of the slider indexes, so the next slider tap is
                // seen as a change.
                selectedView=0;
                outilAdapter.setSel(-1);
                alphaanimationreverse(rl_opensubview);
                rl_opensubview = null;
                ll_filterseek_layout.setVisibility(View.GONE);
                hl_light.setVisibility(View.GONE);
                hl_texture.setVisibility(View.GONE);

            }

        });
        // A single touch on the main image deselects every sticker and text view; double taps do
        // nothing here.
        iv_gestureView.onDoubleTapListner(new GestureImageview.onDoubleTap() {

            @Override
            public void gettouchEvent() {
                disableAll();
            }

            @Override
            public void getDoubleTapEvent() {

            }
        });

        if (imagePath.contains("content")) {
            origBitmap = imageLoader.loadImageSync(imagePath, options);
        } else {
            origBitmap = imageLoader.loadImageSync("file://" + imagePath, options);
        }
        // A failed decode finishes the activity and shows a toast; the rest of init still runs,
        // but LoadAllData is not started.
        if(origBitmap==null){
            finish();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context,"Unsupported Image Format!", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // The blurred background begins at radius 30, the initial blurbitmapvalue.
        if (origBitmap != null) {
            iv_blur.setImageBitmap(NativeStackBlur.process(origBitmap, blurbitmapvalue));
        }
        // Both the blur source and the working image start as the decoded input.
        backgroundBitmap = origBitmap;
        changedimage = origBitmap;


        if (origBitmap != null) {
            new LoadAllData().execute();
        }

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Done acts by mode: with the crop overlay showing it commits the crop, with the frame
        // preview showing it commits tempImage, and otherwise it asks to save the whole
        // composition.
        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each commit path then calls onBackPressed to step out one menu level.
                if(rl_cropper_layout.getVisibility()==View.VISIBLE){
                    setTitle(getString(R.string.shape), false);
                    rl_cropper_layout.setVisibility(View.GONE);
                    Bitmap bmpCropped = iv_cropimage.getCroppedImage();
                    setImage(bmpCropped, true);
                    changedimage = bmpCropped;
                    onBackPressed();

                }else if(rl_framelayout.getVisibility()==View.VISIBLE){
                    // The preview in tempImage becomes the committed image, so the next tool
                    // starts from the framed, fx or filtered result.
                    setTitle(getString(R.string.shape), false);

                    rl_framelayout.setVisibility(View.GONE);
                    setImage(tempImage,true);
                    changedimage=tempImage;
                    onBackPressed();
                }else {
                    // Saving needs both storage permissions through Dexter; SaveImage runs only
                    // when all are granted, and a denial leaves nothing saved.
                    new AlertDialog.Builder(context).setTitle(getString(R.string.alert)).setMessage((getString(R.string.save_message))).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Dexter.withActivity(context)
                                    .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .withListener(new MultiplePermissionsListener() {
                                        @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                                            if (report.areAllPermissionsGranted()) {
                                                new SaveImage().execute();
                                            }
                                        }


                                        // When a rationale is due, the toast is shown and the
                                        // request carries on, so the system prompt still appears.
                                        @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                                            Toast.makeText(context, "Permission Denied", Toast.LENGTH_SHORT).show();
                                            token.continuePermissionRequest();
                                        }
                                    }).check();


                        }
                    }).setNegativeButton("Non", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).create().show();
                }

            }
        });
        // Close discards the preview: tempImage is reset to changedimage, the crop and frame lists
        // return to their first item if showing, and overlays are hidden before stepping back.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitle(getString(R.string.shape), false);
                tempImage=changedimage;
                if(hl_crop.getVisibility()==View.VISIBLE){
                    cropAdapter.setSel(0);
                }
                if(hl_frame.getVisibility()==View.VISIBLE){
                    frameAdapter.setSel(0);
                }

                alphaanimationreverse(rl_opensubview);
                rl_cropper_layout.setVisibility(View.GONE);
                rl_framelayout.setVisibility(View.GONE);
                onBackPressed();
            }
        });
        // Texture menu: position 0 opens the light list and position 1 the texture list, each
        // replacing whichever sub-panel was open.
        hl_texture_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
                if (!isclicked) {
                    isclicked = true;

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isclicked = false;
                        }
                    }, 1000);
                    onBack = 2;

                    texturemenuAdapter.setSel(pos);
                    View visibleSubView = getSubViewVisible();
                    switch (pos) {
                        case 0:
                            alphaanimationreverse(visibleSubView);
                            alphaAnimation(hl_light);

                            break;
                        case 1:
                            alphaanimationreverse(visibleSubView);
                            alphaAnimation(hl_texture);
                            break;

                    }
                }

            }
        });
        // Filter tools: positions 1 to 5 open the slider for the matching GroupFilterChange case
        // (1 brightness, 2 warmth, 3 contrast, 4 sharpen, 5 blur); position 0 has no case, and
        // tapping the index already active does not reopen the slider.
        hl_outil.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
                if (!isclicked) {
                    isclicked = true;

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isclicked = false;
                        }
                    }, 1000);
                    onBack = 2;

                    outilAdapter.setSel(pos);
                    View visibleSubView = getSubViewVisible();
                    switch (pos) {
                        case 1:
                            if(selectedView!=1) {
                                selectedView=1;
                                alphaanimationreverse(visibleSubView);
                                alphaAnimation(ll_filterseek_layout);
                               GroupFilterChange(selectedView);
                            }
                            break;
                        case 2:
                            if(selectedView!=2) {
                                selectedView=2;
                                alphaanimationreverse(visibleSubView);
                                alphaAnimation(ll_filterseek_layout);
                                GroupFilterChange(selectedView);
                            }
                            break;
                        case 3:
                            if(selectedView!=3) {
                                selectedView=3;
                                alphaanimationreverse(visibleSubView);
                                alphaAnimation(ll_filterseek_layout);
                                GroupFilterChange(selectedView);
                            }
                            break;
                        case 4:
                            if(selectedView!=4) {
                                selectedView=4;
                                alphaanimationreverse(visibleSubView);
                                alphaAnimation(ll_filterseek_layout);
                                GroupFilterChange(selectedView);
                            }
                            break;
                        case 5:
                            if(selectedView!=5) {
                                selectedView=5;
                                alphaanimationreverse(visibleSubView);
                                alphaAnimation(ll_filterseek_layout);
                                GroupFilterChange(selectedView);
                            }
                            break;
                    }
                }

            }
        });
        // A texture tap reprocesses the whole effect chain only when the index changes; index 0
        // means no texture.
        hl_texture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                textureAdapter.setSel(pos);
                if (texturePos != pos) {
                    texturePos = pos;
                    new ProcessBitmap().execute();
                }
            }
        });
        hl_light.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                lightAdapter.setSel(pos);
                if (lightPos != pos) {
                    lightPos = pos;
                    new ProcessBitmap().execute();
                }
            }
        });
        // Each crop item sets a width:height ratio; fixed ratio is switched on first and item 0
        // switches it back off for a free crop.
        hl_crop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int pos, long id) {

                iv_cropimage.setFixedAspectRatio(true);
                cropAdapter.setSel(pos);
                switch (pos){
                    case 0:
                        iv_cropimage.setFixedAspectRatio(false);
                        break;
                    case 1:
                        iv_cropimage.setAspectRatio(1,1);
                        break;
                    case 2:
                        iv_cropimage.setAspectRatio(2,1);
                        break;
                    case 3:
                        iv_cropimage.setAspectRatio(1,2);
                        break;
                    case 4:
                        iv_cropimage.setAspectRatio(3,2);
                        break;
                    case 5:
                        iv_cropimage.setAspectRatio(2,3);
                        break;
                    case 6:
                        iv_cropimage.setAspectRatio(4,3);
                        break;

                    case 7:
                        iv_cropimage.setAspectRatio(3,4);
                        break;
                    case 8:
                        iv_cropimage.setAspectRatio(5,4);
                        break;
                    case 9:
                        iv_cropimage.setAspectRatio(4,5);
                        break;
                    case 10:
                        iv_cropimage.setAspectRatio(7,5);
                        break;
                    case 11:
                        iv_cropimage.setAspectRatio(5,7);
                        break;
                    case 12:
                        iv_cropimage.setAspectRatio(16,9);
                        break;
                    case 13:
                        iv_cropimage.setAspectRatio(9,16);
                        break;

                }
            }
        });
        // Layout items load a new mask shape from the layout asset folder, and the current spacing
        // is kept by passing spacevalue.
        hl_layout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                layoutAdapter.setSel(pos);
                maskBitmap = imageLoader.loadImageSync("assets://" + "layout" + "/" + layoutArray[pos]);
                setmask(maskBitmap, false, spacevalue);
            }
        });
        // Sticker categories: the first tap on a new category fades in the grid and loads that
        // category's asset path and file names into the sticker adapter, while repeat taps on the
        // same category only reset the adapter.
        hl_sticker_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                stickerCatAdapter.setSel(pos);
                switch (pos) {
                    case 0:
                        if(selectedView!=pos){
                            alphaAnimation(hl_stickers);
                            selectedView=pos;
                        stickerAdapter.setpath(getString(R.string.sticker_1));
                         stickerAdapter.addList(Arrays.asList(stickers_1));}
                         break;
                    case 1:
                        if(selectedView!=pos){alphaAnimation(hl_stickers);
                        selectedView=pos;
                            stickerAdapter.setpath(getString(R.string.sticker_2));
                            stickerAdapter.addList(Arrays.asList(stickers_2));}
                        break;
                    case 2:
                        if(selectedView!=pos){alphaAnimation(hl_stickers);
                        selectedView=pos;
                            stickerAdapter.setpath(getString(R.string.sticker_3));
                            stickerAdapter.addList(Arrays.asList(stickers_3));}
                        break;
                    case 3:
                        if(selectedView!=pos){alphaAnimation(hl_stickers);
                        selectedView=pos;
                            stickerAdapter.setpath(getString(R.string.sticker_4));
                            stickerAdapter.addList(Arrays.asList(stickers_4));}
                        break;
                    case 4:
                        if(selectedView!=pos){alphaAnimation(hl_stickers);
                        selectedView=pos;
                            stickerAdapter.setpath(getString(R.string.sticker_5));
                            stickerAdapter.addList(Arrays.asList(stickers_5));}
                        break;
                    case 5:
                        if(selectedView!=pos){alphaAnimation(hl_stickers);
                        selectedView=pos;
                            stickerAdapter.setpath(getString(R.string.sticker_6));
                            stickerAdapter.addList(Arrays.asList(stickers_6));}

                        break;
                    case 6:
                        if(selectedView!=pos){alphaAnimation(hl_stickers);
                        selectedView=pos;
                            stickerAdapter.setpath(getString(R.string.sticker_7));
                            stickerAdapter.addList(Arrays.asList(stickers_7));}

                        break;
                    case 7:
                        if(selectedView!=pos){alphaAnimation(hl_stickers);
                        selectedView=pos;
                            stickerAdapter.setpath(getString(R.string.sticker_8));
                            stickerAdapter.addList(Arrays.asList(stickers_8));}

                        break;
                }
                // The adapter is set on every tap, and if the grid is showing it is recorded as
                // the open sub-panel so back closes it.
                hl_stickers.setAdapter(stickerAdapter);
                if (hl_stickers.getVisibility() == View.VISIBLE) {

                    rl_opensubview = hl_stickers;
                    onBack = 2;
                }
            }
        });

        // Font taps restyle the selected text; with no text selected, a new text view is added
        // using that font.
        hl_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                if (findViewById(selectedView) instanceof TextArtView) {
                   ((TextArtView) findViewById(selectedView)).setFontFromAssets(fontArray[pos]);

                } else {
                    JSONResponse.TextArtEntity textArtEntity = JSONResponse.getDefaultTextArt(fontArray[pos]);
                    AddTextArt(textArtEntity);

                }

            }
        });

        hl_stickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                JSONResponse.ClipArtEntity clipArtEntity = JSONResponse.getDefaultClipArt("assets://" + stickerAdapter.getPath() + "/" + stickerAdapter.getList().get(pos));
                AddClipArt(clipArtEntity);

            }
        });
        // Background item 0 clears to transparent; other items are tiled across iv_set_background
        // by setBackground.
        hl_background.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                backgroundAdapter.setSel(pos);

                if (pos == 0) {
                    iv_set_background.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    setBackground(imageLoader.loadImageSync("assets://" + backgroundAdapter.getPath() + "/" + backgroundArray[pos], options), iv_set_background);

                }
            }
        });
        // Choosing the colour list clears the pattern selection, then the picked colour is set as
        // the background.
        hl_bg_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (backgroundAdapter.getSel() != -1) {
                    backgroundAdapter.setSel(-1);
                }
                ColorPickerDialogBuilder
                        .with(context)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors) {
                                iv_set_background.setBackgroundColor(lastSelectedColor);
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
        });
        // Frame item 0 restores the unframed image; other items are composed over changedimage by
        // setFrame, which only updates the preview.
        hl_frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (pos != 0) {
                    setFrame(imageLoader.loadImageSync("assets://" + getString(R.string.frameimgpath) + "/" + frameArray[pos], options));
                } else {

                    iv_set_frame.setImageBitmap(changedimage);
                    tempImage=changedimage;

                }
                frameAdapter.setSel(pos);

            }
        });
        // fx items apply a lookup filter from the lookup asset folder with the same index as the
        // thumbnail; item 0 restores the unfiltered image.
        hl_fx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                fxAdapter.setSel(pos);

                if(pos!=0){
                    GPUImageLookupFilter imageLutFilter = new GPUImageLookupFilter();
                    imageLutFilter.setBitmap(imageLoader.loadImageSync("assets://" + "lookup" + "/" + lookupArray[pos]));


                    iv_gpuimage.setFilter(imageLutFilter);
                    iv_gpuimage.requestRender();

                    mLookupFilter = imageLutFilter;
                    mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mLookupFilter);

                    // Adjusting to 100 applies the lookup at full strength.
                    mFilterAdjuster.adjust(100);
                    try {
                        // capture renders the GPU view into a bitmap that becomes the preview; if
                        // it throws, the previous preview stays.
                        tempImage = iv_gpuimage.capture();
                        iv_set_frame.setImageBitmap(tempImage);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    iv_set_frame.setImageBitmap(changedimage);
                    tempImage=changedimage;

                }


            }
        });
        // The blur is recomputed only when the user lets go of the seek bar, not on every step.
        seek_blur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fromuser = fromUser;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (fromuser) {
                    fromuser = false;
                    // Maps progress to a radius by integer division: progress 0 gives 30, 50 gives
                    // 40 and 99 gives 49.
                    blurbitmapvalue = ((seek_blur.getProgress()) / 5) + 30;
                    blurprogressvlaue = seek_blur.getProgress();
                    iv_blur.setImageBitmap(NativeStackBlur.process(backgroundBitmap, blurbitmapvalue));
                }
            }
        });
        // Both alpha seek bars add 20 to progress, so a TextArtView never gets an alpha below 20
        // from them.
        seek_alphabg.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) findViewById(selectedView)).setBackgroundAlpha(progress+20);

                }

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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) findViewById(selectedView)).setTextAlpha(progress+20);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Spacing in mask pixels is three times the progress, so progress 10 leaves a 30-pixel
        // gutter; setmask also stores it for later layout changes.
        seek_space.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setmask(maskBitmap, true, progress * 3);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The count label shows progress + 1 because addLayout draws one more layer than the
        // count; each change also re-blurs backgroundBitmap.
        seek_cascade.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    addLayout(progress, NativeStackBlur.process(backgroundBitmap, blurbitmapvalue));
                    tv_cascade_count.setText((progress + 1) + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Same radius mapping as the plain blur seek bar, but the cascade is rebuilt with the last
        // layer count on release.
        seek_cascade_blur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fromuser = fromUser;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (fromuser) {
                    fromuser = false;
                    blurbitmapvalue = ((seek_cascade_blur.getProgress()) / 5) + 30;
                    addLayout(lastcount, NativeStackBlur.process(backgroundBitmap, blurbitmapvalue));
                    blurprogressvlaue = seek_cascade_blur.getProgress();
                    tv_cascade_blur.setText(seek_cascade_blur.getProgress() + "");
                }
            }
        });

    }

    /**
     * Tiles a bitmap as a view's background; API levels below Jelly Bean use setBackgroundDrawable
     * because setBackground is missing there.
     */
    private void setBackground(Bitmap src, View viewBack) {
        int sdk = Build.VERSION.SDK_INT;
        if (src != null) {
            // The cast expects a BitmapDrawable, which setTileModeXY needs; REPEAT on both axes
            // tiles the image instead of stretching it.
            Drawable dr = aisCommon.getDrawableFromBitmap(src);
            ((BitmapDrawable) dr).setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {

                viewBack.setBackgroundDrawable(dr);
            } else {
                viewBack.setBackground(dr);

            }

        } else {
            // With a null bitmap, the background of iv_set_background is cleared, whatever view
            // was passed.
            if (sdk < Build.VERSION_CODES.JELLY_BEAN) {

                iv_set_background.setBackgroundDrawable(null);
            } else {
                iv_set_background.setBackground(null);

            }
        }
    } //setBackground ends here

    /**
     * Draws the frame image, stretched to the working image's size, over changedimage; the result
     * only becomes the preview, and changedimage stays the same until done commits it.
     */
    public void setFrame(Bitmap src) {
        setTitle(getString(R.string.frame), true);
        if (src != null) {
            // ARGB_4444 keeps alpha but uses 4 bits per channel.
            Bitmap result = Bitmap.createBitmap(changedimage.getWidth(), changedimage.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(result);
            Bitmap frameBit = Bitmap.createScaledBitmap(src, result.getWidth(), result.getHeight(), false);
            canvas.drawBitmap(changedimage, 0f, 0f, null);
            canvas.drawBitmap(frameBit, 0, 0, null);
            tempImage = result;
            iv_set_frame.setImageBitmap(result);
        }
    }

    /**
     * Blends an overlay, scaled to the base size, at alpha 70 of 255 (about 27%); frm picks
     * tempImage or changedimage as the base, and the result goes through setImage, so it becomes
     * tempImage.
     */
    public void setAlphaOverlay(Bitmap src, boolean frm) {
        if (src != null) {
            if (frm) {

                Bitmap result = Bitmap.createBitmap(tempImage.getWidth(), tempImage.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                Bitmap overlayBitmap = Bitmap.createScaledBitmap(src, tempImage.getWidth(), tempImage.getHeight(), false);
                canvas.drawBitmap(tempImage, 0f, 0f, null);
                Paint paint = new Paint();
                paint.setAlpha(70);
                canvas.drawBitmap(overlayBitmap, 0, 0, paint);
                setImage(result, false);
            } else {
                Bitmap result = Bitmap.createBitmap(changedimage.getWidth(), changedimage.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                Bitmap overlayBitmap = Bitmap.createScaledBitmap(src, changedimage.getWidth(), changedimage.getHeight(), false);
                canvas.drawBitmap(changedimage, 0f, 0f, null);
                Paint paint = new Paint();
                paint.setAlpha(70);
                canvas.drawBitmap(overlayBitmap, 0, 0, paint);
                setImage(result, false);
            }
        }
    }

    /**
     * Scales a GPU result back to the working image's size and shows it through setImage.
     */
    public void setGPU(Bitmap src) {
        Bitmap result = Bitmap.createBitmap(changedimage.getWidth(), changedimage.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(src, changedimage.getWidth(), changedimage.getHeight(), false);
        canvas.drawBitmap(scaledBitmap, 0f, 0f, null);
        setImage(result, false);


    }

    /**
     * Gives these tabs a third of the screen width each, so three fit across.
     */
    private void setBottomLayout() {
        rl_sticker.getLayoutParams().width = tabWidth;
        rl_resize.getLayoutParams().width = tabWidth;
        rl_space.getLayoutParams().width = tabWidth;
        rl_background.getLayoutParams().width = tabWidth;
        rl_blur.getLayoutParams().width = tabWidth;
        rl_cascade.getLayoutParams().width = tabWidth;
        rl_frame.getLayoutParams().width = tabWidth;
        rl_fx.getLayoutParams().width = tabWidth;
        rl_text.getLayoutParams().width = tabWidth;
        rl_filter.getLayoutParams().width = tabWidth;

    }

    /**
     * Sizes the framed area for either a square or the bitmap's own aspect ratio, then loads the
     * bitmap into both the gesture view and the GPU view.
     */
    private void setLayoutRatio(final Bitmap bitmap, final boolean isLayoutSquare) {
        // Posted to main_layout so its width and height are read after a layout pass, when they
        // are no longer zero.
        main_layout.post(new Runnable() {
            @Override
            public void run() {
                selectedRatio = isLayoutSquare;
                // Square uses the container width for both sides.
                if (isLayoutSquare) {
                    width = main_layout.getWidth();
                    height = main_layout.getWidth();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    resize_layout.setLayoutParams(params);
                    resize_layout.invalidate();

                } else {
                    // In the ratio-fit branch a null bitmap returns before any image is set.
                    if (bitmap == null) {
                        return;

                    }
                    // The fit keeps the bitmap's ratio inside the container; for a 1080x1500
                    // container (0.72) and a 4000x3000 image (1.33), the else branch gives width
                    // 1080 and height 1080*3000/4000 = 810, with integer truncation.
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
                    rl_gpu_layout.setLayoutParams(params);
                    rl_gpu_layout.invalidate();
                }
                setImage(bitmap, true);
                setgpuimage(bitmap);
                // utils gets the sizes main_layout and resize_layout report at this point; every
                // ClipArt and TextArtView created later takes it.
                utils = Utils.getInstance(context, new int[]{main_layout.getWidth(), main_layout.getHeight()}, new int[]{resize_layout.getWidth(), resize_layout.getHeight()});
            }
        });
    }

    /**
     * Same aspect fit as setLayoutRatio, applied only to the GPU layout; the bitmap is then loaded
     * into the GPU view. A null bitmap changes nothing.
     */
    private void setGPULayout(Bitmap bitmap) {
        if (bitmap != null) {
            if ((1.0f * main_layout.getWidth()) / main_layout.getHeight() > (1.0f * bitmap.getWidth()) / bitmap.getHeight()) {
                height = main_layout.getHeight();
                width = height * bitmap.getWidth() / bitmap.getHeight();
            } else {
                width = main_layout.getWidth();
                height = width * bitmap.getHeight() / bitmap.getWidth();
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rl_gpu_layout.setLayoutParams(params);
            rl_gpu_layout.invalidate();
            iv_gpuimage.setImage(bitmap);
        }
    }

    /**
     * Same aspect fit for the crop area, after which the cropper is filled, shown and raised above
     * the other layers.
     */
    private void setCropLayout(Bitmap bitmap) {
        if (bitmap != null) {
            if ((1.0f * main_layout.getWidth()) / main_layout.getHeight() > (1.0f * bitmap.getWidth()) / bitmap.getHeight()) {
                height = main_layout.getHeight();
                width = height * bitmap.getWidth() / bitmap.getHeight();
            } else {
                width = main_layout.getWidth();
                height = width * bitmap.getHeight() / bitmap.getWidth();
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rl_cropresize.setLayoutParams(params);
            iv_cropimage.setImageBitmap(bitmap);
            rl_cropper_layout.setVisibility(View.VISIBLE);
            rl_cropper_layout.bringToFront();

        }
    }

    /**
     * Loads a bitmap into the GPU view without changing its size or filter.
     */
    public void setgpuimage(Bitmap src) {

        iv_gpuimage.setImage(src);
    }

    /**
     * Shows a bitmap in the gesture view and makes it the preview; the size flag goes through to
     * GestureImageview.setImageBitmap.
     */
    private void setImage(Bitmap src, boolean size) {
        // A null bitmap falls back to the original image and also resets changedimage to it.
        if (src == null) {
            src = origBitmap;
            changedimage = origBitmap;
        }
        // Empty or still-null bitmaps are ignored, so tempImage keeps its old value.
        if (src == null || src.getWidth() == 0 || src.getHeight() == 0) {
            return;
        }

        iv_gestureView.setImageBitmap(src, size);
        // Any successful call replaces tempImage, so flips, rotations and ratio changes all reset
        // the preview.
        tempImage = src;
    }


    /**
     * Returns the first visible sub-panel in a fixed order (font, text colour, text background,
     * alignment, texture, light, filter slider, background colour) or null; callers hand the
     * result to alphaanimationreverse to close it.
     */
    public View getSubViewVisible(){

        if(hl_font.getVisibility()==View.VISIBLE){
        return hl_font;
        }
        else if(layout_textcolor.getVisibility()==View.VISIBLE){
            return layout_textcolor;
        }
        else if(layout_textbgcolor.getVisibility()==View.VISIBLE){
            return layout_textbgcolor;
        }
        else if(ll_alignment_layout.getVisibility()==View.VISIBLE){
            return ll_alignment_layout;
        }
        else if(hl_texture.getVisibility()==View.VISIBLE){
            return hl_texture;
        }
        else if(hl_light.getVisibility()==View.VISIBLE){
            return hl_light;
        }
        else if(ll_filterseek_layout.getVisibility()==View.VISIBLE){
            return ll_filterseek_layout;
        }

        else if(hl_bg_color.getVisibility()==View.VISIBLE){
            return hl_bg_color;
        }
        return null;

    }

    /**
     * Builds the cascade: the blurred bitmap fills the background, then count + 1 centred,
     * center-cropped copies are stacked, each inset further by marginValue.
     */
    public void addLayout(int count, Bitmap blurBitmap) {

        // Old layers are removed first so repeated calls replace the stack instead of adding to
        // it.
        rl_cascade_layout.removeAllViews();
        lastcount = count;
        // Counts 0 to 4 set the starting margin and step; for count 2 the three layers get margins
        // 40, 100 and 160, and for count 1 the step is whatever marginValue was left by the last
        // call.
        switch (count) {
            case 0:
                margin = 50;

                break;
            case 1:
                margin = 60;

                break;
            case 2:
                margin = 40;
                marginValue = 60;
                break;
            case 3:
                margin = 35;
                marginValue = 55;
                break;
            case 4:
                margin = 30;
                marginValue = 40;
                break;
            // Counts above 4 keep the margin and step left by the previous call, including its
            // increments.
            default:
                break;
        }
        iv_set_background.setImageBitmap(blurBitmap);
        // Because the margin field is raised inside the loop, it ends past the last layer's inset;
        // the next call for counts 0 to 4 resets it.
        for (int k = 0; k < count + 1; k++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(margin, margin, margin, margin);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(blurBitmap);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            rl_cascade_layout.addView(imageView);
            margin += marginValue;

        }

    }

    /**
     * Handles the gallery pick from the background menu: the chosen image becomes the blur source
     * and the blurred background at the current radius.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 45:
                    // Selecting a new background resets the sub-selection and puts the depth at
                    // the tool-menu level, so back then closes the background menu.
                    Uri selectedImage = data.getData();
                     selectedSubView=null;
                    onBack = 1;
                    // The picked URI goes through getOriginalPath before the image loader decodes
                    // it.
                    String path = getOriginalPath(selectedImage.toString());
                    Bitmap bitmap = imageLoader.loadImageSync(path);
                    iv_blur.setImageBitmap(NativeStackBlur.process(bitmap, blurbitmapvalue));
                    backgroundBitmap = bitmap;
                    rl_opensubview = null;
                    iv_bg_color.setImageResource(R.drawable.bg_color);
                    hl_bg_color.setVisibility(View.GONE);
                    break;

                default:
                    break;

            }
        }
    }

    /**
     * Shows the slider for one filter kind: the stored value is mapped to progress, and a new
     * listener writes changes back and reprocesses on release.
     */
    private void GroupFilterChange(final int selectedView) {
        int value=0;
        // Brightness and contrast are stored in 20..80, so progress is (value - 20) * 10 / 6: 50
        // gives 50, 80 gives 100 and 20 gives 0; warmth, sharpen and blur are stored as raw
        // progress.
        switch (selectedView) {

            case 1:
              value = (brightValue-minvalue)*10/6;
                break;
            case 2:
                value=
                warmthValue;
                break;
            case 3:value = (contrastValue-minvalue)*10/6;

                break;
            case 4:
                value= sharpValue;

                break;
            case 5:
                value= blurValue;
                break;
        }
        // Progress is set before the new listener is attached, so this update is not written back
        // as a user change.
        seek_filter.setProgress(value);
        // The listener captures this call's selectedView parameter, so the slider keeps writing to
        // the kind it was opened for.
        seek_filter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    switch (selectedView) {

                        case 1:
                             // range maps progress onto 20..80; progress 25 gives 60 * 0.25 + 20 =
                             // 35.
                             brightValue = (int) range(progress, minvalue, 80);
                            break;
                        case 2:
                            warmthValue=
                                    progress;
                            break;
                        case 3:  contrastValue  = (int) range(progress,minvalue,80);
                            break;
                        case 4: sharpValue= progress;
                            break;
                        case 5:   blurValue  = progress;
                            break;

                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The chain is rebuilt only when the user lets go of the slider.
                new ProcessBitmap().execute();
            }
        });
    }

    /**
     * Builds nine filters in a fixed order, each set through a FilterAdjuster from its stored
     * value, renders them as a group on the GPU view, captures the result and scales it to the
     * working image's size; it returns null if the capture is interrupted.
     */
    private Bitmap FilterGroup() {
        List<GPUImageFilter> filters = new LinkedList<>();


        // Saturation, sepia, exposure and highlight-shadow below use satuValue, tintvalue,
        // highlightValue and shadowValue, which nothing in this class sets apart from the reset
        // handler and the initialisers.
        mFilter = new GPUImageBrightnessFilter( 1.5f);
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(brightValue);
        filters.add(mFilter);

        mFilter = new GPUImageContrastFilter( 2.0f);
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(contrastValue);
        filters.add(mFilter);

        GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
        sharpness.setSharpness(2.0f);
        mFilter = sharpness;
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

        // The blur slider value is tripled before adjusting, so slider 20 becomes 60.
        mFilter = new GPUImageGaussianBlurFilter();
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(blurValue*3);
        filters.add(mFilter);

         mFilter = new GPUImageSepiaFilter();
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(tintvalue);
        filters.add(mFilter);

        mFilter = new GPUImageExposureFilter();
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(highlightValue);
        filters.add(mFilter);

        mFilter = new GPUImageHighlightShadowFilter( 0.0f, 1.0f);
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        mFilterAdjuster.adjust(shadowValue);
        filters.add(mFilter);
        // The group applies its filters in list order, so each one works on the output of the one
        // before.
        GPUImageFilterGroup mGroupFilter = new GPUImageFilterGroup(filters);
        iv_gpuimage.setFilter(mGroupFilter);
        iv_gpuimage.requestRender();
        mFilter = mGroupFilter;
        try {
            // capture reads back what the GPU view renders with the new group; if it is
            // interrupted the catch below returns null.
            Bitmap captured = iv_gpuimage.capture();

            // The capture is redrawn at changedimage's size so later overlays and commits match
            // the working image.
            Bitmap result = Bitmap.createBitmap(changedimage.getWidth(), changedimage.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Bitmap gpuBitmap = Bitmap.createScaledBitmap(captured, changedimage.getWidth(), changedimage.getHeight(), false);

            canvas.drawBitmap(gpuBitmap, 0f, 0f, null);
            return result;

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    return null;
    }

    /**
     * Adds a sticker overlay with the next id; closing it removes it from its parent, and tapping
     * it brings it to the front and deselects every overlay.
     */
    private void AddClipArt(JSONResponse.ClipArtEntity clipArtEntity) {
        final ClipArt clipArt = new ClipArt(context, utils);
        clipArt.setClipArtEntity(clipArtEntity);
        // The counter is shared with text views, so ids stay unique across both kinds of overlay.
        counter++;
        clipArt.setId(counter);
        rl_add_sticker.addView(clipArt);
        clipArt.setOnClipArtListner(new ClipArt.ClipArtListner() {
            @Override
            public void onEditClicked(String message, View view) {
                Log.e(getClass().getSimpleName(), "Edit Clicked");
            }

            // The view removes itself from whatever parent holds it, which is rl_add_sticker here.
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

        // After a tap, disableAll also sets selectedView to -1, so text commands no longer target
        // any text view.
        clipArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clipArt.bringToFront();

                    disableAll();


            }
        });


    }

    /**
     * Clears the text selection and calls disableAll on every ClipArt and TextArtView in the
     * overlay layer.
     */
    public void disableAll() {
selectedView=-1;
        // Other child types in rl_add_sticker are skipped.
        int count = rl_add_sticker.getChildCount();

        for (int k = 0; k < count; k++) {

            View item = rl_add_sticker.getChildAt(k);

            if (item instanceof ClipArt) {
                ((ClipArt) item).disableAll();
            }

            if (item instanceof TextArtView) {
                ((TextArtView) item).disableAll();
            }
        }
    }

    /**
     * Adds a text overlay after deselecting the others; the new view's id becomes selectedView, so
     * text commands act on it at once.
     */
    private void AddTextArt(JSONResponse.TextArtEntity textArtEntity) {
        disableAll();
        final TextArtView textArtView = new TextArtView(context, utils);
        textArtView.setTextArtEntity(textArtEntity);
        counter++;
        textArtView.setId(counter);
        // Tapping a text view later selects it again by its id.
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
     * Saves the composition: the dialog shows and overlays are deselected before resize_layout is
     * drawn to a bitmap and written to the gallery.
     */
    private class SaveImage extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog =ProgressDialog.show(context, getString(R.string.pleasewait)+"...",getString(R.string.savingimage)+"...");
            disableAll();
        }

        /**
         * Renders the framed area, with mask, background, cascade and overlays, into one bitmap
         * and hands it to the gallery helper along with ads.
         */
        protected Void doInBackground(final Void... unused) {
            aisCommon.saveBitmapToGallery(aisCommon.getBitmapFromView(resize_layout), ads);
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        protected void onCancelled() {
            super.onCancelled();

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Runs the effect chain: the filter group is rendered first, then the chosen texture and light
     * are blended over it, and the result is shown as the frame preview.
     */
    private class ProcessBitmap extends AsyncTask<Void, Void, Void> {
        Bitmap textureBitmap, lightBitmap, bmp;
        ProgressDialog progressDialog;

        /**
         * The GPU view is reloaded with changedimage so each run starts from the committed image
         * and the effects do not stack.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "","Applying Effect...");
            iv_gpuimage.setImage(changedimage);
            // Texture and light are loaded and scaled to the working image's size here, so they
            // line up pixel for pixel when drawn at (0, 0).
            if (texturePos != 0) {
                textureBitmap = imageLoader.loadImageSync("assets://" + getString(R.string.textureimgpath) + "/" + textureArray[texturePos]);
                textureBitmap = Bitmap.createScaledBitmap(textureBitmap, changedimage.getWidth(), changedimage.getHeight(), false);
            }
            if (lightPos != 0) {
                lightBitmap = imageLoader.loadImageSync("assets://" + getString(R.string.lightimgpath) + "/" + lightArray[lightPos]);
                lightBitmap = Bitmap.createScaledBitmap(lightBitmap, changedimage.getWidth(), changedimage.getHeight(), false);
            }
        }

        /**
         * Nothing is published to the UI here; the result reaches the views only in onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // Overlays are blended in a fixed order, texture before light, each at alpha 100.
            bmp =FilterGroup();
            if (texturePos != 0) {

                bmp = applyTexture(bmp, textureBitmap);
            }
            if (lightPos != 0) {

                bmp =applyLight(bmp, lightBitmap);
            }
            return null;
        }

        /**
         * The result becomes tempImage, so done commits it and close discards it.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            tempImage = bmp;
            iv_set_frame.setImageBitmap(bmp);
            rl_framelayout.setVisibility(View.VISIBLE);
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }

    /**
     * Builds the mask drawable with a transparent gutter: the shape is drawn into a bitmap
     * spacevalue larger on each axis, inside a rect from (space, space) to the shape's own size; a
     * 500x500 shape with space 30 gives a 530x530 bitmap holding the shape in a 470x470 box with
     * 30 pixels clear on every side.
     */
    private void setmask(Bitmap maskingbit, boolean changespace, int spacevalue) {
        RectF rectf;
        Bitmap bmp;
        if (changespace) {
            this.spacevalue = spacevalue;
            // changespace true stores the new spacing, so later layout changes reuse it through
            // the else branch.
            rectf = new RectF(spacevalue, spacevalue, maskingbit.getWidth(), maskingbit.getHeight());

            // The new bitmap uses the shape's pixel config so its alpha, which carries the mask,
            // is kept.
            bmp = Bitmap.createBitmap(maskingbit.getWidth() + spacevalue, maskingbit.getHeight() + spacevalue, maskingbit.getConfig());
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(maskingbit, null, rectf, null);

        } else {
            // Uses the stored spacing; at startup it is 0, so the shape fills the bitmap.
            rectf = new RectF(this.spacevalue, this.spacevalue, maskingbit.getWidth(), maskingbit.getHeight());


            bmp = Bitmap.createBitmap(maskingbit.getWidth() + this.spacevalue, maskingbit.getHeight() + this.spacevalue, maskingbit.getConfig());
            Canvas canvas = new Canvas(bmp);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.drawBitmap(maskingbit, null, rectf, null);

        }
        // The mask is replaced on every call, so the latest shape and spacing always win.
        maskableFrameLayout.setMask(new BitmapDrawable(getResources(), bmp));

    }
    /**
     * Draws the texture at alpha 100 of 255 (about 39%) over the main bitmap at (0, 0) with no
     * scaling, so the texture must already match its size.
     */
    private Bitmap applyTexture(Bitmap mainBitmap, Bitmap textureBitmap) {
        Bitmap result = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(mainBitmap, 0f, 0f, null);
        Paint paint = new Paint();
        paint.setAlpha(100);
        canvas.drawBitmap(textureBitmap,0,0,paint);
        return result;
    }
    /**
     * Same blend as applyTexture, used for the light overlay.
     */
    private Bitmap applyLight(Bitmap mainBitmap, Bitmap lightBitmap) {
        Bitmap result = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(mainBitmap, 0f, 0f, null);
        Paint paint = new Paint();
        paint.setAlpha(100);
        canvas.drawBitmap(lightBitmap,0,0,paint);
        return result;
    }
/**
 * Sepia strength passed to the adjuster in FilterGroup.
 */
int tintvalue=0;

    /**
     * Linear map of a 0..100 percentage onto start..end; range(50, 20, 80) = 50 and range(100, 20,
     * 80) = 80.
     */
    protected float range(int percentage, float start, float end) {
        return (end - start) * percentage / 100.0f + start;
    }


    /**
     * Lists the asset folders off the main thread and then builds every adapter; the ratio layout
     * is started from onPreExecute.
     */
    private class LoadAllData extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        /**
         * setLayoutRatio only posts its work, so the frame is sized once main_layout has been laid
         * out.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, "", getString(R.string.loading));
            setLayoutRatio(origBitmap, false);
        }

        /**
         * The listings run in order inside one try, so an exception stops at that point and later
         * arrays keep their initial or null values.
         */
        protected Void doInBackground(final Void... unused) {
            try {
                stickers_1 = getAssets().list(getString(R.string.sticker_1));
                stickers_2 = getAssets().list(getString(R.string.sticker_2));
                stickers_3 = getAssets().list(getString(R.string.sticker_3));
                stickers_4 = getAssets().list(getString(R.string.sticker_4));
                stickers_5 = getAssets().list(getString(R.string.sticker_5));
                stickers_6 = getAssets().list(getString(R.string.sticker_6));
                stickers_7 = getAssets().list(getString(R.string.sticker_7));
                stickers_8 = getAssets().list(getString(R.string.sticker_8));
                backgroundArray = getAssets().list(getString(R.string.backgroundimgpath));
                frameArray = getAssets().list(getString(R.string.frameimgpath));
                fxArray = getAssets().list(getString(R.string.fximgpath));
                lookupArray = getAssets().list(getString(R.string.lookupimgpath));
                fontArray = getAssets().list(getString(R.string.fontfilepath));
                stickerCatArray = getAssets().list(getString(R.string.stickercatimgpath));
                cropRatioArray = getAssets().list(getString(R.string.cropimgpath));
                textureArray = getAssets().list(getString(R.string.textureimgpath));
                lightArray = getAssets().list(getString(R.string.lightimgpath));
                layoutArray = getAssets().list(getString(R.string.layoutimgpath));
                filterArray = getAssets().list(getString(R.string.outilspath));
                filter_background_Array = getAssets().list(getString(R.string.texture_menupath));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Adapters are created on the main thread; each list adapter gets the matching file-name
         * array, so positions in its listener index the same array.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The first layout is preselected to match the default shape set in init.
            layoutAdapter = new LayoutAdapter(context, Arrays.asList(layoutArray), getString(R.string.layoutimgpath));
            layoutAdapter.setSel(0);
            hl_layout.setAdapter(layoutAdapter);
            backgroundAdapter =new BackgroundAdapter(context);
            stickerCatAdapter = new StickerCatAdapter(context, Arrays.asList(stickerCatArray), "sticker",R.color.textLightPurple);
            hl_sticker_category.setAdapter(stickerCatAdapter);
            stickerAdapter = new ShapeAdapter(context);
            backgroundAdapter.setpath(getString(R.string.backgroundimgpath));
            backgroundAdapter.addList(Arrays.asList(backgroundArray));
            backgroundAdapter.setDrawableId(R.drawable.btn_square_back_selec_purple);
            hl_background.setAdapter(backgroundAdapter);
            frameAdapter = new FrameAdapter(context);
            frameAdapter.setpath(getString(R.string.framethumbimgpath));
            frameAdapter.addList(Arrays.asList(frameArray));
            frameAdapter.setDrawableId(R.color.purpleSelected);
            hl_frame.setAdapter(frameAdapter);
            fxAdapter = new FxAdapter(context);
            fxAdapter.setpath(getString(R.string.fximgpath));
            fxAdapter.addList(Arrays.asList(fxArray));
            fxAdapter.setDrawableId(R.color.purpleSelected);
            hl_fx.setAdapter(fxAdapter);
            fontAdapter = new FontAdapter(context, fontArray);
            hl_font.setAdapter(fontAdapter);
            cropAdapter = new CropAdapter(context, Arrays.asList(cropRatioArray));
            hl_crop.setAdapter(cropAdapter);
            texturemenuAdapter = new MenuFilterAdapter(context, Arrays.asList(filter_background_Array), "texture_menu",R.color.textLightIndigo);
            hl_texture_menu.setAdapter(texturemenuAdapter);
            outilAdapter = new OutilAdapter(context, Arrays.asList(filterArray), "filter", R.color.textLightIndigo);
            hl_outil.setAdapter(outilAdapter);
            textureAdapter = new TextureAdapter(context);
            textureAdapter.setpath(getString(R.string.textureimgpath));
            textureAdapter.addList(Arrays.asList(textureArray));
            textureAdapter.setDrawableId(R.drawable.btn_square_back_selec_purple);
            hl_texture.setAdapter(textureAdapter);
            lightAdapter = new LightAdapter(context);
            lightAdapter.setpath(getString(R.string.lightimgpath));
            lightAdapter.addList(Arrays.asList(lightArray));
            lightAdapter.setDrawableId(R.drawable.btn_square_back_selec_purple);
            hl_light.setAdapter(lightAdapter);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
           // Opening the ratio menu is the last step, so the screen starts with it open once the
           // data is ready.
           rl_resize.performClick();


        }
    }


}
