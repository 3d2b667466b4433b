package cute.kawaii.anime.beautiful.Catfaces.activity;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.customlibs.HorizontalListView;
import cute.kawaii.anime.beautiful.Catfaces.customlibs.PhotoSortrView;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageView;
import java.util.ArrayList;

public class CollageActivity extends BaseActivity implements View.OnClickListener {
    private GPUImageView iv_gpuimage;
    private ImageView iv_fxdisplay, iv_framedisplay, iv_editdisplay;
    CropImageView iv_cropimage;
    TextView tv_addtext, tv_textcolor, tv_textbgcolor, tv_textalignment;
    private ImageView iv_set_background, iv_bg_color, iv_addtext, iv_textcolor, iv_textbgcolor, iv_textalignment;
    private RelativeLayout main_layout, rl_gpu_layout, rl_cropresize;
    private HorizontalListView hl_font, hl_bg_color, hl_texture, hl_light;
    ArrayList<Bitmap> bitmapArray;
    private PhotoSortrView pfirst;
    private int width, height;
    private LinearLayout layout_filter, ll_filterseek_layout, layout_textcolor, layout_textbgcolor, ll_alignment_layout;
    private RelativeLayout layout_filter_collage;
    private int onBack;
    private View rl_openview, rl_opensubview, rl_selected_view, selectedSubView;
    private RelativeLayout changeLayout;
    private int layout = R.layout.one, firstid;
    private Bitmap changedimage, tempimage;
    private RelativeLayout.LayoutParams squareFrameLayoutLayparams;

    private void openFilter() {
        // Filtering works on the bitmap in slot firstid, which becomes changedimage, the base for
        // later frame, overlay and GPU composites.
        changedimage = bitmapArray.get(firstid);
        setTitle(getString(R.string.filter), true);
        setGPULayout(changedimage);
        layout_filter.setVisibility(View.VISIBLE);
        layout_filter_collage.setVisibility(View.VISIBLE);
    }

    private void changeLayoutMargin(int margin) {
        // The margin is split between the sides: a margin of 20 puts 10 on each edge, so the total
        // gap between the frame and its neighbours is 20. Integer division drops an odd remainder.
        squareFrameLayoutLayparams.setMargins(margin / 2, margin / 2, margin / 2, margin / 2);
        changeLayout.setLayoutParams(squareFrameLayoutLayparams);
        changeLayout.invalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled picker leaves the collage and
        // background unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request 45 shows the picked image as the background, closes any open sub-menu
                // and resets the colour button, then falls into 163, which also loads the same
                // image into the collage cell.
                case 45:
                    imageLoader.displayImage(data.getData().toString(), iv_set_background, options);
                    selectedSubView = null;
                    onBack = 1;
                    rl_opensubview = null;
                    iv_bg_color.setImageResource(R.drawable.bg_color);
                    hl_bg_color.setVisibility(View.GONE);
                    // falls through: the picked image is also loaded into the collage
                case 163:
                    // The load is asynchronous, so the bitmap array and the collage view change
                    // only when onLoadingComplete runs; a failed or cancelled load leaves both
                    // unchanged.
                    imageLoader.loadImage(getOriginalPath(data.getData().toString()), options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // With no collage view present the loaded bitmap is dropped, and the
                            // array is not updated either.
                            if (pfirst != null) {
                                // Slot firstid must already exist in bitmapArray, because set()
                                // throws on an index past the end.
                                bitmapArray.set(firstid, loadedImage);
                                // Old images are cleared first so the collage view holds only the
                                // new bitmap.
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

    private void setBackground(Bitmap bitmap, View view) {
        int sdk = Build.VERSION.SDK_INT;
        // A null bitmap clears the background of iv_set_background only, not of the view that was
        // passed in.
        if (bitmap != null) {
            BitmapDrawable drawable = (BitmapDrawable) aisCommon.getDrawableFromBitmap(bitmap);
            // Repeat tiling in both directions fills the view with a pattern instead of stretching
            // it.
            drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // setBackground exists only from API 16 (Jelly Bean), so older devices use the
            // deprecated setBackgroundDrawable.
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

    public void setFrame(Bitmap bitmap) {
        if (bitmap != null) {
            // The output canvas takes the size of changedimage, so openFilter or something else
            // must set changedimage before any frame is applied.
            Bitmap canvasBitmap = Bitmap.createBitmap(changedimage.getWidth(), changedimage.getHeight(),
                    Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(canvasBitmap);
            // Stretching ignores aspect ratio so the frame covers the whole photo exactly.
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, changedimage.getWidth(), changedimage.getHeight(),
                    false);
            // Drawing order matters: the photo goes first and the frame on top of it.
            c.drawBitmap(changedimage, 0, 0, null);
            c.drawBitmap(bmp, 0, 0, null);
            // tempimage holds the last composited result and is overwritten by setFrame, setGPU
            // and setAlphaOverlay alike.
            tempimage = canvasBitmap;
            iv_framedisplay.setImageBitmap(canvasBitmap);
        }
    }

    private void setCropLayout(final Bitmap bitmap) {
        if (bitmap != null) {
            // Posting waits until main_layout has been laid out; before that its width and height
            // can be 0, which would give a zero or NaN ratio and a zero-sized scaled bitmap.
            main_layout.post(new Runnable() {
                @Override
                public void run() {
                    // The picture is fitted inside main_layout. When the container is relatively
                    // wider than the picture, height is the limit and width follows. For example,
                    // a 1080x1920 container (0.5625) and a 400x300 picture (1.33) give width 1080
                    // and height 1080*300/400 = 810.
                    if (((main_layout.getWidth() * 1f) / main_layout.getHeight()) > (((bitmap.getWidth()) * 1f) / bitmap
                            .getHeight())) {
                        height = main_layout.getHeight();
                        // Multiplying before dividing keeps integer precision; the product is an
                        // int and can overflow only for extremely large sizes.
                        width = (height * bitmap.getWidth()) / bitmap.getHeight();

                    } else {
                        width = main_layout.getWidth();
                        height = (width * bitmap.getHeight()) / bitmap.getWidth();

                    }
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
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
     * Only one sub-panel is expected to be visible at a time. The checks run in fixed order and
     * the first visible panel wins; null means none is open.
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

    private void setGPULayout(Bitmap bitmap) {
        if (bitmap != null) {
            // This is the same fit-inside calculation as in setCropLayout, but it runs at once. It
            // needs main_layout to be measured already, or the sizes come out as 0.
            if (((main_layout.getWidth() * 1f) / main_layout.getHeight()) > (((bitmap.getWidth()) * 1f) / bitmap
                    .getHeight())) {
                height = main_layout.getHeight();
                width = (height * bitmap.getWidth()) / bitmap.getHeight();
            } else {
                width = main_layout.getWidth();
                height = (width * bitmap.getHeight()) / bitmap.getWidth();
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            // A verb of -1 is RelativeLayout.TRUE, so the GPU layer is centred in its parent.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            rl_gpu_layout.setLayoutParams(params);
            iv_gpuimage.setImage(bitmap);
            iv_editdisplay.setImageBitmap(bitmap);
            iv_fxdisplay.setImageBitmap(bitmap);
        }
    }

    /**
     * Each bottom item must be a ViewGroup whose first child holds an ImageView, a TextView and a
     * LinearLayout at indices 0, 1 and 2. Any other structure throws a ClassCastException.
     */
    private void selectBottomBack(View viewselected, View viewbefore) {
        // A null viewbefore skips un-highlighting, for the case where nothing was selected before.
        if (viewbefore != null) {
            ((ImageView) ((ViewGroup) ((ViewGroup) viewbefore).getChildAt(0)).getChildAt(0))
                    .setColorFilter(ContextCompat.getColor(context, R.color.colorlightGray));
            ((TextView) ((ViewGroup) ((ViewGroup) viewbefore).getChildAt(0)).getChildAt(1))
                    .setTextColor(ContextCompat.getColor(context, R.color.colorlightGray));
            ((LinearLayout) ((ViewGroup) ((ViewGroup) viewbefore).getChildAt(0)).getChildAt(2))
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.colorDark));
            viewbefore.setBackgroundColor(ContextCompat.getColor(context, R.color.colorDark));
        }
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
     * onBack tracks menu depth: 1 means a main menu is open and 2 means a sub-menu is open. An
     * open sub-menu is faded out first so the two levels never stay visible together.
     */
    public void animatemenu(View view, View params, int onBack) {
        if (this.onBack == 2) {
            animatesubcatmenu(null, rl_opensubview, 1);
        }
        // The caller's level is stored after any sub-menu is closed, because closing the sub-menu
        // resets onBack to 1.
        this.onBack = onBack;
        if (params != null) {
            params.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.bottomdown));
            // The view is hidden straight away, so the slide-down animation runs on a view already
            // marked GONE.
            params.setVisibility(View.GONE);
        }
        rl_openview = view;
        if (rl_openview != null) {
            rl_openview.setVisibility(View.VISIBLE);
            rl_openview.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottomup));
        }
    }

    public void animatesubcatmenu(View view, View params, int onBack) {
        // The passed level is only a starting value: alphaanimationreverse sets onBack to 1 and
        // alphaAnimation sets it to 2, so the last call made wins.
        this.onBack = onBack;
        if (params != null) {
            alphaanimationreverse(params);
        }
        rl_opensubview = view;
        if (rl_opensubview != null) {
            alphaAnimation(rl_opensubview);
        }
    }

    public void alphaAnimation(View view) {
        if (view != null) {
            // The view is made visible before the fade starts; otherwise the animation would run
            // on an invisible view.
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

    public void alphaanimationreverse(View view) {
        if (view != null) {
            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0);
            alpha.setDuration(500);
            view.startAnimation(alpha);
            // The view is marked GONE as the fade-out starts, and clearing selectedSubView means a
            // reopened panel starts with nothing selected.
            view.setVisibility(View.GONE);
            this.onBack = 1;
            this.selectedSubView = null;
        }
    }

    private void setLayoutBasedFromChooser(int position) {
        System.out.println("Selected ID is : - " + position);
        // Positions map one-to-one onto layout resources 0..76. Any other position keeps the
        // previous layout, but the views are rebuilt anyway.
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
        // Views are rebuilt after every selection so the chosen layout takes effect.
        DefineViews();
    }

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
     * The filtered result is scaled to the dimensions of changedimage, so the edit and fx previews
     * keep the source size even if the filter output differs.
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

    public void setAlphaOverlay(Bitmap bitmap) {
        if (bitmap != null) {
            Bitmap canvasBitmap = Bitmap.createBitmap(changedimage.getWidth(), changedimage.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(canvasBitmap);
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, changedimage.getWidth(), changedimage.getHeight(),
                    false);
            // The overlay is blended onto the unfiltered changedimage, not onto tempimage, so
            // earlier effects are not stacked.
            c.drawBitmap(changedimage, 0, 0, null);
            Paint paint = new Paint();
            // An alpha of 70 out of 255 blends the overlay at about 27% opacity over the photo.
            paint.setAlpha(70);
            c.drawBitmap(bmp, 0, 0, paint);
            tempimage = canvasBitmap;
            iv_editdisplay.setImageBitmap(canvasBitmap);
        }
    }
}
