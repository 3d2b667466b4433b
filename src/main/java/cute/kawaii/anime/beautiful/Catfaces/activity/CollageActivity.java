package cute.kawaii.anime.beautiful.Catfaces.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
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
import com.google.android.gms.ads.InterstitialAd;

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
import cute.kawaii.anime.beautiful.Catfaces.customview.TextArtView;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageLookupFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageView;
import cute.kawaii.anime.beautiful.Catfaces.utils.Utils;
import java.util.ArrayList;

public class CollageActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout.LayoutParams lay1,lay2,lay3,lay4,lay5,lay6,lay7,lay8,lay9;
    private Bitmap changedimage;
    private GPUImageView iv_gpuimage;
    CropImageView iv_cropimage;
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
    private HorizontalListView hl_background,hl_frame,hl_collage,hl_texture,hl_font,hl_light,hl_fx,hl_filters,hl_crop,hl_editsection,hl_sticker_category,hl_bg_color;
    private GridView hl_stickers;
    private RelativeLayout changeLayout;
    private ImageView iv_set_background,iv_editdisplay,iv_framedisplay,iv_downarrow,iv_fxdisplay;
    private int previousPos;
    private int lightPos;
    private int texturePos;
    private int imgid;
    private boolean imgswap;
    private boolean openfilter;
    private int selectedView;
    private PhotoSortrView pfirst,pSelected;
    private int width,height,secondid,firstid;
    private SeekBar seek_space, seek_filter;
    int shadowValue =100,warmthValue= 50,tintvalue = 0,highlightValue = 50,satuValue = 50,contrastValue = 50,minvalue = 20,brightValue = 50,sharpValue = 50,blurValue = 0;
    String[] stickerCatArray,all_path,editsectionArray,cropRatioArray,lightArray,lookupArray,loveArray,filterArray,collageLayoutArray,backgroundArray,frameArray,fontArray,textureArray,fxArray;
    private ImageView iv_back,iv_done,iv_addtext,iv_textcolor,iv_textbgcolor,iv_textalignment,iv_bg_color,iv_bg_gallery,iv_close;
    private SeekBar seek_alphatext;
    private SeekBar seek_alphabg;
    private View rl_selected_view;
    private PhotoSortrView  pView1, pView2, pView3, pView4, pView5, pView6, pView7, pView8, pView9;
    private int counter;
    private int viewId;
    /**
     * Starts at -1, which is outside every adapter position.
     */
    private int poscollageback = -1;
    private int pos;
    private View includeView;
    private View includeView1;
    private View includeView2;
    private View includeView3;
    private View includeView4;
    private View includeView5;
    private View includeView6;
    private View includeView7;
    private View includeView8;
    private View includeView9;
    private View rl_openview;
    private View rl_opensubview;
    private Bitmap tempimage;

    private LinearLayout layout_space, layout_crop, layout_filter, layout_stickers, layout_background, layout_frame, layout_text, layout_collage, layout_fx,layout_textcolor,layout_textbgcolor,ll_addtext,ll_textcolor,ll_alignment_layout,ll_textalignment,ll_textbgcolor;
    private RelativeLayout rl_background,rl_collage,rl_stickers, rl_cropresize, rl_filter, rl_space, rl_gpu_layout, rl_text,rl_add_sticker;
    private LinearLayout ll_delete,ll_resetfilter,ll_filterseek_layout;
    String path;
    private String []type1;
    private RelativeLayout resize_layout;
    private SeekBar seek_collage_margin,seek_corner;
    private RelativeLayout main_layout;
    private int frameid;
    private RelativeLayout.LayoutParams squareFrameLayoutLayparams;
    private InterstitialAd mmInterstitialAd;


    private LinearLayout layout_info;
    TextView tv_title;
    Toast toast;
    Utils utils;
    GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    GPUImageFilter mFilter;
    GPUImageLookupFilter mLookupFilter;

    private int holderW;
    private int holderH;
    ProgressDialog prog;
    private View selectedSubView;
    private int onBack;
    private boolean isclicked;
    ArrayList<Bitmap> bitmapArray;
    private RoundedCornerLayout relOne,relTwo,relThree,relFour,relFive,relSix,relSeven,relEight,relNine;
    /**
     * Starts at 10 rather than 0.
     */
    private int preShapePos=10;
    private boolean singleTapDone;
    private LinearLayout ll_alignleft,ll_aligncenter,ll_alignright;
    TextView tv_addtext,tv_edittext,tv_textcolor,tv_textbgcolor,tv_textalignment;

    // collage layout indexes grouped by the number of image slots they hold
    private int[] grid1 = {0};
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
     */
    private ImageView[] ivSelectorImage = new ImageView[10];
    private int layout = R.layout.one;
    // crop aspect ratios as {width, height}
    private int[][] lstRatio = {{1, 1}, {2, 3}, {3, 2}, {3, 4}, {4, 3}, {3, 5}, {5, 3}, {5, 7}, {7, 5}, {9, 16},
            {16, 9}};

    View.OnClickListener backgroundOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps are debounced: the first one sets the flag and any further taps are ignored
            // until the delayed runnable clears it one second later.
            if (!isclicked) {
                isclicked = true;
                // The Handler is created on the thread running the click, so the reset runs on
                // that same thread and needs no synchronisation with the flag check.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isclicked = false;
                    }
                }, 1000);
                // Read which sub-panel is showing before any branch changes the selection, so it
                // can be hidden when the selection is toggled off.
                View subViewVisible = getSubViewVisible();
                // Reset the colour button's icon on every accepted tap, whichever button was
                // pressed.
                iv_bg_color.setImageResource(R.drawable.bg_color);
                switch (v.getId()) {
                    case R.id.iv_bg_gallery:
                        // Request code 45 tells the result handler that the picked image is for
                        // the collage background.
                        aisCommon.getImageFromGallery(45);
                        break;

                    case R.id.iv_bg_color:
                        // A tap while this button is the selected sub-view closes the open panel
                        // instead of showing the picker again.
                        if (selectedSubView != iv_bg_color) {
                            ColorPickerDialogBuilder
                                    .with(context)
                                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                    .setPositiveButton("ok", new ColorPickerClickListener() {
                                        @Override
                                        public void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors) {
                                        // Only the last chosen colour is applied; the full colour
                                        // list passed in is ignored.
                                        iv_set_background.setBackgroundColor(lastSelectedColor);
                                        }
                                    })
                                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                        // Cancelling leaves the current background unchanged.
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
    View.OnClickListener textOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same one-second debounce as the background listener, sharing the same flag, so a tap
            // on either listener blocks both for that time.
            if (!isclicked) {
                isclicked = true;
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        isclicked = false;
                    }
                }, 1000);
                View subViewVisible = getSubViewVisible();
                // Any text-toolbar tap marks the text section as the one the back action should
                // close.
                onBack = 2;
                switch (view.getId()) {
                    case R.id.ll_addtext:
                        // Opening the font list is skipped if it is already the selected sub-view,
                        // so a repeat tap does not replay the animation.
                        if (selectedSubView != hl_font) {
                            // Clear the highlight on all text buttons before marking this one, so
                            // only one button is shown in the theme colour.
                            resetText();
                            alphaanimationreverse(subViewVisible);
                            selectedSubView = hl_font;
                            iv_addtext.setImageResource(R.drawable.ic_format_color_text_black_24dp);
                            iv_addtext.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                            tv_addtext.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                            alphaAnimation(hl_font);
                            // Remember the open sub-panel so it can be closed later.
                            rl_opensubview = hl_font;

                        }

                        break;
                    case R.id.ll_textcolor:
                        // Colour, background, and alignment all act on the currently selected view
                        // and do nothing but show a toast unless that view is a text item.
                        if (((findViewById(selectedView)) instanceof TextArtView)) {
                            if (selectedSubView != layout_textcolor) {
                                resetText();
                                iv_textcolor.setColorFilter(ContextCompat.getColor(context, R.color.colorTheme));
                                tv_textcolor.setTextColor(ContextCompat.getColor(context, R.color.colorTheme));
                                ColorPickerDialogBuilder
                                        .with(context)
                                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                                        .density(12)
                                        .setPositiveButton("ok", new ColorPickerClickListener() {
                                            @Override
                                            public void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors) {
                                                // The selection can change while the dialog is open,
                                                // so the type is checked again before the cast.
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
                            displayToast("Text not Selected.");
                        }
                        break;
                    case R.id.ll_textbgcolor:
                        if (((findViewById(selectedView)) instanceof TextArtView)) {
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
                                            public void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors) {
                                                // Checked again here for the same reason: another
                                                // view may have been selected while the picker was
                                                // open.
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
                    // The alignment buttons apply at once and do not change the selected sub-view.
                    // Left and right alignment keep the text centred vertically.
                    case R.id.ll_alignleft:
                        if (((findViewById(selectedView)) instanceof TextArtView)) {
                            ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        }
                        break;
                    case R.id.ll_aligncenter:

                        if (((findViewById(selectedView)) instanceof TextArtView)) {
                            ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.CENTER);
                        }
                        break;
                    case R.id.ll_alignright:
                        if (((findViewById(selectedView)) instanceof TextArtView)) {
                            ((TextArtView) findViewById(selectedView)).setTextGrevity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                        }
                        break;
                    case R.id.ll_textalignment:
                        if (((findViewById(selectedView)) instanceof TextArtView)) {
                            // The alignment panel is only shown if it is not already open. Any
                            // previously visible panel is hidden first.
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


}
