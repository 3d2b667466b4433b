package cute.kawaii.anime.beautiful.Catfaces.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageSaturationFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageSepiaFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageSharpenFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageView;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageWhiteBalanceFilter;
import cute.kawaii.anime.beautiful.Catfaces.utils.JSONResponse;
import cute.kawaii.anime.beautiful.Catfaces.utils.Utils;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Collage editor: filter controls, frame corner and thickness settings,
 * selector image visibility, collage image loading and clip art stickers.
 */
public class CollageActivity extends BaseActivity implements View.OnClickListener {

    private PhotoSortrView pView1, pView2, pView3, pView4, pView5, pView6, pView7, pView8, pView9;
    private RoundedCornerLayout relOne, relTwo, relThree, relFour, relFive, relSix, relSeven, relEight, relNine;
    LinearLayout.LayoutParams lay1, lay2, lay3, lay4, lay5, lay6, lay7, lay8, lay9;

    private ImageView[] ivSelectorImage = new ImageView[10];

    private int imgid;

    private SeekBar seek_filter;
    private GPUImageView iv_gpuimage;
    private RelativeLayout resize_layout;
    private Bitmap changedimage;
    int brightValue = 50, satuValue = 50, contrastValue = 50, warmthValue = 50, sharpValue = 50, tintvalue = 0, blurValue = 0, highlightValue = 50, shadowValue = 100, minvalue = 20;

    private int[][] lstRatio = {
            {1, 1},
            {2, 3},
            {3, 2},
            {3, 4},
            {4, 3},
            {3, 5},
            {5, 3},
            {5, 7},
            {7, 5},
            {9, 16},
            {16, 9}
    };

    GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    GPUImageFilter mFilter;

    private RelativeLayout main_layout;
    private int onBack, selectedView;
    private int width, height;

    private View includeView1, includeView2, includeView3, includeView4, includeView5, includeView6, includeView7, includeView8, includeView9, includeView;

    private RelativeLayout rl_add_sticker;
    private int counter = 0;

    /**
     * Only frames that exist in the current layout are changed; null cells are skipped.
     */
    private void changeFrameCorners(float alphaValue) {

        // The corner radius is twice the control value, so a value of 15 gives a radius of 30.
        float alphavaluefix = alphaValue * 2;

        if (relOne != null)
            relOne.setCornerRadius(alphavaluefix);

        if (relTwo != null)
            relTwo.setCornerRadius(alphavaluefix);

        if (relThree != null)
            relThree.setCornerRadius(alphavaluefix);

        if (relFour != null)
            relFour.setCornerRadius(alphavaluefix);

        if (relFive != null)
            relFive.setCornerRadius(alphavaluefix);

        if (relSix != null)
            relSix.setCornerRadius(alphavaluefix);

        if (relSeven != null)
            relSeven.setCornerRadius(alphavaluefix);

        if (relEight != null)
            relEight.setCornerRadius(alphavaluefix);

        if (relNine != null)
            relNine.setCornerRadius(alphavaluefix);
    }

    /**
     * Rebuilds the full filter chain from the current adjustment fields each time and applies it
     * as one group. It returns the rendered image scaled to changedimage's size, or null if
     * capture is interrupted.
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
        // Blur is adjusted by three times the stored value, so a value of 10 is passed as 30.
        mFilterAdjuster.adjust(blurValue * 3);
        filters.add(mFilter);

        mFilter = new GPUImageSepiaFilter();
        mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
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
        iv_gpuimage.setFilter(fgroup);

        iv_gpuimage.requestRender();
        // After this line mFilter holds the whole group instead of the last single filter.
        mFilter = fgroup;
        Bitmap bmp = null;
        try {
            // capture() can block and throw InterruptedException; in that case the method returns
            // null, so callers must handle null.
            bmp = iv_gpuimage.capture();//gets the image from GPUImageView.
            // This canvas draws onto a new bitmap that is never returned; only the scaled bitmap
            // is returned.
            Canvas canvas = new Canvas(Bitmap.createBitmap(changedimage.getWidth(), changedimage.getHeight(), Bitmap.Config.ARGB_8888));
            // Scaled to changedimage's dimensions, so the result matches the source image size and
            // not the on-screen view size. The false flag turns off bilinear filtering.
            Bitmap bitmap = Bitmap.createScaledBitmap(bmp, changedimage.getWidth(), changedimage.getHeight(), false);
            canvas.drawBitmap(bitmap, 0, 0, null);
            return bitmap;
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    private int holderW, holderH;
    Utils utils;

    public void setRatio(final int index) {
        // Posted so it runs after main_layout has been laid out; before layout its width and
        // height can be zero, and this ratio test would divide by zero.
        main_layout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Compares the holder's width/height against the ratio's second/first entry,
                    // so each lstRatio row is read as {height part, width part}. If the holder is
                    // relatively wider than that target, the frame takes the full height;
                    // otherwise it takes the full width.
                    if (main_layout.getWidth() * 1f / main_layout.getHeight() > (lstRatio[index][1] * 1f / lstRatio[index][0])) {
                        holderH = main_layout.getHeight();
                        // Integer math truncates, so a 1000 px high holder at row {9, 16} gives a
                        // width of 1000 * 16 / 9 = 1777 px.
                        holderW = (holderH * lstRatio[index][1]) / lstRatio[index][0];
                    } else {
                        holderW = main_layout.getWidth();
                        // Integer math truncates, so a 1080 px wide holder at row {3, 4} gives a
                        // height of 1080 * 3 / 4 = 810 px.
                        holderH = (holderW * lstRatio[index][0]) / lstRatio[index][1];
                    }
                    // This changes the existing params object in place without calling
                    // setLayoutParams, so the new size shows only on the next layout pass.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) resize_layout.getLayoutParams();
                    layoutParams.width = holderW;
                    layoutParams.height = holderH;
                    // utils is built only here, from the holder size and the frame size, and
                    // AddClipArt passes it to every new ClipArt. Stickers added before this
                    // runnable runs get whatever utils held before.
                    utils = Utils.getInstance(context, new int[]{main_layout.getWidth(), main_layout.getHeight()}, new int[]{holderW, holderH});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each cell gets half the thickness on every side, so two neighbouring cells together show the
     * full value as the gap. With integer division an odd value such as 15 gives a margin of 7.
     */
    private void changeFrameThickNess(int progressvalue) {

        if (includeView1 != null) {
            lay1.setMargins(progressvalue / 2, progressvalue / 2, progressvalue / 2, progressvalue / 2);
            // Setting the params again makes the view re-run layout with the new margins.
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

    public void visibleSelectorImage() {
        for (int i = 0; i < ivSelectorImage.length; i++) {
            if (ivSelectorImage[i] != null)
                ivSelectorImage[i].setVisibility(View.VISIBLE);
        }
    }

    public void invisibleSelectorImage() {
        for (int i = 0; i < ivSelectorImage.length; i++) {
            if (ivSelectorImage[i] != null)
                ivSelectorImage[i].setVisibility(View.GONE);
        }
    }

    private void GroupFilterChange(int onBack) {

        // Any onBack outside 2..6 leaves the bar at 0, and the listener then changes no value.
        int value = 0;

        switch (onBack) {

            case 2:
                // Maps the stored 20..80 brightness back onto the bar: (50 - 20) * 10 / 6 = 50, so
                // the default shows mid-bar. This matches range(progress, 20, 80) below only if
                // that maps 0..100 linearly onto 20..80.
                value = (brightValue - minvalue) * 10 / 6;
                break;
            case 3:
                value = warmthValue;
                break;
            case 4:
                // Same reverse mapping as brightness, because contrast is also stored in 20..80 by
                // the listener below.
                value = (contrastValue - minvalue) * 10 / 6;
                break;
            case 5:
                value = sharpValue;
                break;
            case 6:
                value = blurValue;
                break;
        }

        seek_filter.setProgress(value);
        // The listener captures this copy of the argument, so it keeps editing the same adjustment
        // even after the onBack field changes.
        final int onBackfix = onBack;
        seek_filter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Only user drags change a value; the setProgress call above also fires this
                // callback, with fromUser false.
                if (fromUser) {
                    switch (onBackfix) {

                        case 2:
                            // Bar progress is narrowed to 20..80 before it is stored, which keeps
                            // brightness away from its extreme ends.
                            brightValue = (int) range(progress, 20f, 80f);
                            break;
                        case 3:
                            warmthValue = progress;
                            break;
                        case 4:
                            contrastValue = (int) range(progress, 20f, 80f);
                            break;
                        // Sharpness moves the bar, but sharpValue is never updated, so it stays at
                        // its initial 50.
                        case 5:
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

                // The bitmap is rebuilt once, when the drag ends, not on every progress step.
                new ProcessBitmap().execute();
            }
        });
    }

    private void addimages(ArrayList<Bitmap> bitmapArray, int bitmapSize) {
        // imgid is a field, so after this loop it holds bitmapSize. Slots beyond the ninth are
        // ignored. Each slot is cleared right away but filled in a later post, so loading happens
        // after layout.
        for (imgid = 0; imgid < bitmapSize; imgid++) {
            // Hides all selector images; calling this on every pass has the same effect as calling
            // it once.
            invisibleSelectorImage();
            switch (imgid) {

                case 0:
                    pView1.removeAllImages();
                    pView1.post(new Runnable() {

                        @Override
                        public void run() {
                            // Each runnable reads the list when it runs, so the list must keep at
                            // least bitmapSize entries until then.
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
     * Clears the current selection (includeView and onBack) along with every cell's background
     * highlight.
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
     * Shows and disables every selector except the one at id and resets selectedView. An id
     * outside 0..9 affects all ten.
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
     * Reverses touchdisable for every slot but id: it hides the selectors and re-enables them. It
     * does not reset selectedView.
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
     * Sticker ids come from a counter that only grows, so ids stay unique within this activity
     * even after stickers are closed.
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
                // Raises the tapped sticker above the others, then clears the controls of every
                // sticker.
                ca.bringToFront();
                disableAll();
            }
        });
    }

    /**
     * Resets selectedView and turns off the controls on every clip art and text art child. Other
     * child types are left alone.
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
}
