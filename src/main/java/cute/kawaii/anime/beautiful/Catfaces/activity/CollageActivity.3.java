package cute.kawaii.anime.beautiful.Catfaces.activity;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.adapter.BackgroundAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.CollageAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.CropAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.FilterAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.FrameAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.FxAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.LightAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.ShapeAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.StickerCatAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.TextureAdapter;
import cute.kawaii.anime.beautiful.Catfaces.customlibs.HorizontalListView;
import cute.kawaii.anime.beautiful.Catfaces.customlibs.PhotoSortrView;
import cute.kawaii.anime.beautiful.Catfaces.customlibs.customview.GPUImageFilterTools;
import cute.kawaii.anime.beautiful.Catfaces.customview.TextArtView;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageLookupFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageView;
import cute.kawaii.anime.beautiful.Catfaces.utils.JSONResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollageActivity extends BaseActivity implements View.OnClickListener {
    private int frameid, firstid, previousPos, onBack, lightPos, texturePos, selectedView;
    private Bitmap changedimage, tempimage;
    private View selectedSubView, rl_opensubview, rl_selected_view;
    private RelativeLayout.LayoutParams squareFrameLayoutLayparams;
    CropImageView iv_cropimage;
    private LinearLayout layout_background, layout_text, layout_filter,
            layout_space, layout_stickers, layout_collage, layout_info,
            layout_crop, layout_fx, layout_frame, layout_textcolor, layout_textbgcolor, ll_textalignment, ll_addtext, ll_textcolor, ll_textbgcolor, ll_alignment_layout, ll_alignleft, ll_alignright, ll_aligncenter, ll_delete;
    ProgressDialog prog;

    private RelativeLayout rl_background, rl_filter, rl_text, rl_space, rl_stickers, rl_collage, rl_gpu_layout, rl_cropresize, rl_add_sticker, resize_layout, rel_editsection;
    private CollageAdapter collageAdapter;

    private InterstitialAd mmInterstitialAd;

    private RelativeLayout layout_filter_collage;
    private RelativeLayout layout_fx_collage;
    private RelativeLayout layout_frame_collage;
    private RelativeLayout layout_crop_collage;
    private LinearLayout ll_filterseek_layout, ll_resetfilter;
    String[] backgroundArray;
    String[] fontArray;
    String[] stickers_1, stickers_2, stickers_3, stickers_4, stickers_5,
            stickers_6, stickers_7, stickers_8;
    String[] lookupArray;
    String[] frameArray;
    String[] collageLayoutArray;
    ArrayList<Bitmap> bitmapArray;
    private boolean isclicked;
    private PhotoSortrView pfirst;
    private HorizontalListView hl_background, hl_bg_color, hl_font,
            hl_crop, hl_editsection;

    private GridView hl_stickers;
    String[] all_path;
    GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    GPUImageLookupFilter mLookupFilter;
    private BackgroundAdapter backgroundAdapter;

    private SeekBar seek_space, seek_collage_margin, seek_corner;
    private StickerCatAdapter stickerCatAdapter;
    private HorizontalListView hl_sticker_category;
    private ImageView iv_set_background, iv_back, iv_close, iv_downarrow, iv_done, iv_textalignment, iv_addtext, iv_textbgcolor, iv_textcolor, iv_bg_color, iv_bg_gallery, iv_editdisplay, iv_framedisplay, iv_fxdisplay;
    private TextureAdapter textureAdapter;
    private LightAdapter lightAdapter;
    private FilterAdapter filterAdapter;
    private SeekBar seek_filter, seek_alphabg, seek_alphatext;
    private RelativeLayout main_layout, changeLayout;

    private GPUImageView iv_gpuimage;
    private boolean openfilter;

    private FrameAdapter frameAdapter;
    private FxAdapter fxAdapter;
    private HorizontalListView hl_texture, hl_light, hl_filters, hl_collage, hl_frame, hl_fx;
    private boolean imgswap;
    private CropAdapter cropAdapter;

    TextView tv_title, tv_edittext, tv_addtext, tv_textcolor, tv_textbgcolor, tv_textalignment;

    private ShapeAdapter stickerAdapter;
    String path;

    int blurValue = 0;
    int brightValue = 50;
    int contrastValue = 50;
    int highlightValue = 50;
    int minvalue = 20;
    int satuValue = 50;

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


        // These ranges bound the corner, spacing and margin values handed to changeFrameCorners,
        // changeFrameThickNess and changeLayoutMargin.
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

        bitmapArray = new ArrayList<Bitmap>();


        Intent intent = getIntent();
        all_path = intent.getStringArrayExtra("imageuri");

        // Each path from the "imageuri" extra is decoded at a 300x300 target, in order, so an
        // index in bitmapArray matches the same index in all_path. firstid indexes this list
        // everywhere below.
        for (String cur_path : all_path) {
            Bitmap temp = decodeScaledBitmapFromSdCard(cur_path, 300, 300);
            bitmapArray.add(temp);
        }


        int grid_item_no = intent.getIntExtra("grid_item_no", 0);


        // frameid keeps the grid number; grid_item_no becomes its first layout
        frameid = grid_item_no;
        // Maps the grid number to its first layout number and its asset folder, which is also the
        // layout list shown in hl_collage. If frameid matches none of 1..8, path stays unset and
        // grid_item_no is passed through unchanged.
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

        setLayoutBasedFromChooser(grid_item_no);

        rl_selected_view = null;

        LoadAllData loadall = new LoadAllData();
        loadall.execute();

        // Starts with ratio index 0.
        setRatio(0);


        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title goes back to the collage title before leaving, so a sub-editor's title
                // does not stay on screen.
                setTitle(getString(R.string.collage), false);

                onBackPressed();
            }
        });


        iv_downarrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });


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
                                        // Removing the selected photo shifts every later index
                                        // down by one. frameid is then recomputed from the
                                        // remaining count so it uses the same scale as the grid
                                        // number. For example, 4 photos minus 1 leaves 3, so
                                        // frameid is 2, which picks layout 8 and "Collage/c".
                                        bitmapArray.remove(firstid);
                                        // frameid is always one less than the number of photos, so
                                        // frameid 1 means two photos. This matches the collage
                                        // click handler, where "Collage/b" indexes grid2.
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
                                            // With no matching count, layout 0 is used and path
                                            // keeps its previous folder.
                                            layoutNo = 0;
                                        }

                                        // If listing the assets fails, collageLayoutArray keeps
                                        // its earlier contents, and the adapter below is rebuilt
                                        // from those.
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
                                        collageAdapter = new CollageAdapter(
                                                context, path,
                                                collageLayoutArray);
                                        hl_collage.setAdapter(collageAdapter);
                                        // The adapter is replaced before the layout is rebuilt, so
                                        // the list and the layout agree on the new photo count.
                                        setLayoutBasedFromChooser(layoutNo);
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

        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitle(getString(R.string.collage), false);
                // The open sub-editor is checked in this order: filter, then crop, then fx or
                // frame. Only when none is open does "done" mean saving the collage.
                if (layout_filter_collage.getVisibility() == View.VISIBLE) {
                    onBack = 0;
                    filterAdapter.setSel(-1);
                    // Adjustment values go back to their defaults: 50 is neutral for the
                    // slider-style values, blur and tint start at 0, shadow at 100, and minvalue
                    // at 20.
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
                    // Commits the filtered result by replacing the selected photo. The view is
                    // then reloaded from the list, so the list stays the single source of the
                    // images.
                    bitmapArray.set(firstid, tempimage);

                    pfirst.removeAllImages();
                    pfirst.loadImages(context, bitmapArray.get(firstid));
                    layout_filter_collage.setVisibility(View.GONE);
                    pfirst.invalidate();
                    // Corners are reset to 0 after every reload, because the reloaded image does
                    // not carry the previous corner setting.
                    changeFrameCorners(0);
                    if (openfilter) {
                        layout_info.setVisibility(View.GONE);
                        openfilter = false;
                    }
                } else if (layout_crop_collage.getVisibility() == View.VISIBLE) {
                    onBack = 0;
                    // The crop is committed straight from the crop view; only the selected photo
                    // changes.
                    bitmapArray.set(firstid, iv_cropimage.getCroppedImage());

                    pfirst.removeAllImages();
                    pfirst.loadImages(context, bitmapArray.get(firstid));
                    layout_crop_collage.setVisibility(View.GONE);
                    pfirst.invalidate();
                    changeFrameCorners(0);
                } else if (layout_fx_collage.getVisibility() == View.VISIBLE || layout_frame_collage.getVisibility() == View.VISIBLE) {
                    onBack = 0;
                    // Fx and frame both leave their result in tempimage, so one branch commits
                    // either. Both panels are hidden because only one of them can be showing.
                    bitmapArray.set(firstid, tempimage);

                    pfirst.removeAllImages();
                    pfirst.loadImages(context, bitmapArray.get(firstid));
                    layout_frame_collage.setVisibility(View.GONE);
                    layout_fx_collage.setVisibility(View.GONE);
                    pfirst.invalidate();
                    changeFrameCorners(0);
                } else {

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
                                            // When a rationale is due, only a toast appears and
                                            // the token is never continued, so the request is not
                                            // retried.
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

        ll_resetfilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reset restores the image captured when the editor opened, then puts every
                // adjustment, the light and texture choice, and the filter selection back to their
                // defaults. It also collapses the open sub-panel.
                iv_editdisplay.setImageBitmap(changedimage);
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
                filterAdapter.setSel(-1);
                alphaanimationreverse(rl_opensubview);
                ll_filterseek_layout.setVisibility(View.GONE);
                hl_light.setVisibility(View.GONE);
                hl_texture.setVisibility(View.GONE);
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setTitle(getString(R.string.collage), false);
                // Close hides the editors without writing anything into bitmapArray, so all
                // pending changes are discarded.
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
                    // openfilter marks that the filter editor was opened from the edit section.
                    // That section is then closed too and the background made transparent again.
                    if (openfilter) {
                        rel_editsection.setVisibility(View.GONE);
                        viewbacktransparent();
                        openfilter = false;
                    }
                } else if (layout_crop_collage.getVisibility() == View.VISIBLE ||
                        layout_fx_collage.getVisibility() == View.VISIBLE ||
                        layout_frame_collage.getVisibility() == View.VISIBLE) {

                    // All three panels are hidden at once, since only one of them can be visible.
                    onBack = 0;
                    layout_crop_collage.setVisibility(View.GONE);
                    layout_fx_collage.setVisibility(View.GONE);
                    layout_frame_collage.setVisibility(View.GONE);

                }
            }
        });

        rl_collage.setOnClickListener(onBottomClickListener);
        rl_space.setOnClickListener(onBottomClickListener);
        rl_filter.setOnClickListener(onBottomClickListener);
        rl_stickers.setOnClickListener(onBottomClickListener);
        rl_background.setOnClickListener(onBottomClickListener);
        rl_text.setOnClickListener(onBottomClickListener);


        iv_bg_color.setOnClickListener(backgroundOnClickListner);
        iv_bg_gallery.setOnClickListener(backgroundOnClickListner);

        ll_addtext.setOnClickListener(textOnClickListner);
        ll_textcolor.setOnClickListener(textOnClickListner);
        ll_textbgcolor.setOnClickListener(textOnClickListner);
        ll_textalignment.setOnClickListener(textOnClickListner);

        ll_alignright.setOnClickListener(textOnClickListner);
        ll_aligncenter.setOnClickListener(textOnClickListner);
        ll_alignleft.setOnClickListener(textOnClickListner);

        squareFrameLayoutLayparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);


        hl_font.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // selectedView is also set to small indices by the filter and sticker lists. This
                // lookup finds a TextArtView only when the field holds a text view id; otherwise a
                // new text art is added with the chosen font.
                if (findViewById(selectedView) instanceof TextArtView) {
                    ((TextArtView) findViewById(selectedView))
                            .setFontFromAssets((fontArray[position]));

                } else {
                    AddTextArt(JSONResponse.getDefaultTextArt(fontArray[position]));
                }

            }

        });
        hl_stickers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Sticker images are read from the asset folder currently set on the adapter by
                // the category list.
                AddClipArt(JSONResponse
                        .getDefaultClipArt(
                                "assets://" + stickerAdapter.getPath() + "/"
                                        + stickerAdapter.getList().get(position)));

            }
        });


        hl_background.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                backgroundAdapter.setSel(position);
                iv_set_background.setImageBitmap(null);

                // Item 0 means "no background". It clears the image and colour, and closes the
                // colour list.
                if (position == 0) {
                    selectedSubView = null;
                    onBack = 1;
                    rl_opensubview = null;
                    iv_bg_color.setImageResource(R.drawable.bg_color);
                    hl_bg_color.setVisibility(View.GONE);
                    iv_set_background.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    // Loads the background synchronously on the UI thread, using the shared loader
                    // options.
                    Bitmap temp = imageLoader.loadImageSync(
                            "assets://" + backgroundAdapter.getPath() + "/"
                                    + backgroundArray[position],
                            options);
                    setBackground(temp, iv_set_background);
                }
            }
        });

        hl_texture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                textureAdapter.setSel(position);
                // previousPos stops the same item from being processed twice in a row. Texture and
                // light share it, so the filter list resets it when switching between them. Light
                // sets it to -1, so even item 0 is processed; texture sets it to 0, so texture
                // item 0 is skipped until another item is chosen.
                if (previousPos != position) {
                    texturePos = position;
                    previousPos = position;
                    ProcessBitmap process = new ProcessBitmap();
                    process.execute();
                }
            }
        });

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

        hl_frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1,
                                    int position, long arg3) {
                frameAdapter.setSel(position);
                // Item 0 shows the unframed image captured when the frame editor opened.
                if (position != 0) {
                    Bitmap temp = imageLoader.loadImageSync("assets://"
                                    + getString(R.string.frameimgpath) + "/"
                                    + frameArray[position],

                            options);
                    setFrame(temp);
                } else {
                    iv_framedisplay.setImageBitmap(changedimage);
                }

            }
        });

        hl_fx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                fxAdapter.setSel(position);
                // Item 0 shows the unmodified image; any other item applies the lookup table at
                // the same index of lookupArray.
                if (position != 0) {
                    GPUImageLookupFilter filter = new GPUImageLookupFilter();
                    Bitmap temp = imageLoader
                            .loadImageSync("assets://lookup/"
                                    + lookupArray[position]);
                    filter.setBitmap(temp);
                    iv_gpuimage.setFilter(filter);
                    iv_gpuimage.requestRender();
                    mLookupFilter = filter;
                    mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mLookupFilter);
                    // Runs the lookup filter at full strength (100).
                    mFilterAdjuster.adjust(100);
                    try {
                        // Capturing the rendered result can throw. If it does, the preview is left
                        // unchanged and the error is only logged.
                        setGPU(iv_gpuimage.capture());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    iv_fxdisplay.setImageBitmap(changedimage);
                }
            }
        });

        hl_crop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1,
                                    int position, long arg3) {
                // A fixed ratio is turned on for every item, and only item 0 turns it off for free
                // cropping. Each later case lists width:height; for example, item 12 is 16:9. A
                // position past 13 keeps the fixed mode with the previous ratio.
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

                    default:
                        break;
                }
            }

        });

        hl_filters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps are ignored for one second after an accepted tap, so quick repeats cannot
                // start overlapping animations.
                if (isclicked == false) {
                    isclicked = true;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isclicked = false;
                        }
                    }, 1000);

                    // onBack 2 marks that a sub-panel is open, so the back handling closes that
                    // panel first.
                    onBack = 2;
                    filterAdapter.setSel(position);
                    final View subView = getSubViewVisible();
                    Toast.makeText(context, position + "", Toast.LENGTH_SHORT).show();
                    switch (position) {
                        case 0:
                            // Tapping the item that is already open does nothing. Items 2 to 6
                            // share the seek layout and differ only in the group filter applied.
                            if (selectedView != 0) {
                                selectedView = 0;
                                previousPos = -1;
                                alphaanimationreverse(subView);
                                alphaAnimation(hl_light);
                            }
                            break;
                        case 1:
                            if (selectedView != 1) {
                                selectedView = 1;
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

        hl_sticker_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                stickerCatAdapter.setSel(position);

                switch (position) {

                    // Each category changes the list only when it differs from the current one.
                    // The adapter is re-set afterwards in every case so the grid redraws.
                    case 0:
                        if (selectedView != 0) {
                            alphaAnimation(hl_stickers);
                            selectedView = 0;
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
                // The grid counts as the open sub-panel only if it is visible, which lets back
                // close it.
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

                changeFrameCorners(progress);
            }
        });

        // This overrides the earlier maximum of 50, so the margin slider runs from 0 to 100.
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

                // Alpha is offset by 20 so the text background never becomes fully invisible. For
                // example, progress 0 gives 20 and progress 80 gives 100.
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

                // Same +20 floor for the text alpha.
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
                changeFrameThickNess(progress);
            }
        });


        hl_editsection.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                switch (position) {

                    // Item 0 only turns on swap mode and shows its hint; the swap itself happens
                    // when the next photo is touched.
                    case 0:
                        imgswap = true;
                        tv_edittext.setText(R.string.text_for_swap);

                        layout_info.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        openFilter();
                        break;
                    case 2:
                        // Crop, frame and fx each take the selected photo as changedimage, which
                        // is the image that reset and item 0 go back to.
                        changedimage = bitmapArray.get(firstid);
                        setTitle(getString(R.string.crop), true);
                        setCropLayout(changedimage);
                        layout_crop.setVisibility(View.VISIBLE);
                        layout_crop_collage.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        changedimage = bitmapArray.get(firstid);
                        setTitle(getString(R.string.frame), true);
                        iv_framedisplay.setImageBitmap(changedimage);
                        frameAdapter.setSel(0);
                        layout_frame.setVisibility(View.VISIBLE);
                        layout_frame_collage.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        changedimage = bitmapArray.get(firstid);
                        setTitle(getString(R.string.fx), true);
                        setGPULayout(changedimage);
                        fxAdapter.setSel(0);
                        layout_fx.setVisibility(View.VISIBLE);
                        layout_fx_collage.setVisibility(View.VISIBLE);
                        break;
                    case 5:

                        // true and false choose the two flip directions. The flipped bitmap
                        // replaces the entry, and the view is reloaded from the list.
                        bitmapArray.set(firstid, flipImage(
                                bitmapArray.get(firstid), true));

                        pfirst.removeAllImages();
                        pfirst.loadImages(context, bitmapArray.get(firstid));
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

        hl_collage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // The progress dialog is shown before the layout is built, whether or not an ad is
                // shown.
                prog = ProgressDialog
                        .show(context, "", getString(R.string.loading));

                // An interstitial is shown only when one is loaded and the position is odd. The
                // layout then changes only after the ad is closed, and the next ad starts loading
                // at that point.
                if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()
                        && (position % 2 != 0)) {

                    mmInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            AdRequest adRequest = new AdRequest.Builder().build();
                            mmInterstitialAd.loadAd(adRequest);
                            // path selects the grid table, and position indexes it. For
                            // "Collage/b", position p applies grid2[p].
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
                            // The selection is marked only after the layout has been applied.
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

}
