package cute.kawaii.anime.beautiful.Catfaces.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.customlibs.PhotoSortrView;
import cute.kawaii.anime.beautiful.Catfaces.customlibs.customview.RoundedCornerLayout;
import java.util.ArrayList;

/**
 * Collage editor screen. One of several cell layouts is inflated into changeLayout, and each cell
 * hosts a PhotoSortrView showing the bitmap at the same index in bitmapArray. Cell N uses index
 * N-1, so cell 1 shows bitmapArray.get(0).
 */
public class CollageActivity extends BaseActivity implements View.OnClickListener {

    private RoundedCornerLayout relThree;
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
     * Bitmaps in cell order. Index i belongs to cell i+1. Swapping cells reorders this list in
     * place, so the list order always matches what is on screen.
     */
    ArrayList<Bitmap> bitmapArray;
    private RelativeLayout rel_editsection;
    /**
     * Sized 10, but DefineViews only fills slots 0 to 8, one per cell. Slots for cells the current
     * layout lacks stay null, and the click-listener loop skips them.
     */
    private ImageView[] ivSelectorImage = new ImageView[10];
    private PhotoSortrView pView1;
    private PhotoSortrView pView2;
    private PhotoSortrView pView3;
    private PhotoSortrView pView4;
    private PhotoSortrView pView5;
    private PhotoSortrView pView6;
    private PhotoSortrView pView7;
    private PhotoSortrView pView8;
    private PhotoSortrView pView9;
    /**
     * PhotoSortrView of the cell touched most recently, or the first cell of a pending swap. It
     * pairs with firstid and must be updated together with it.
     */
    private PhotoSortrView pfirst;
    /**
     * Layout resource inflated by DefineViews. Changing it and calling DefineViews again rebuilds
     * every cell.
     */
    private int layout = R.layout.one;
    private RelativeLayout changeLayout;
    private RoundedCornerLayout relOne;
    private RoundedCornerLayout relTwo;
    private RoundedCornerLayout relFour;
    private RoundedCornerLayout relFive;
    private RoundedCornerLayout relSix;
    private RoundedCornerLayout relSeven;
    private RoundedCornerLayout relEight;
    private RoundedCornerLayout relNine;
    LinearLayout.LayoutParams lay1, lay2, lay3, lay4, lay5, lay6, lay7, lay8, lay9;

    private int frameid;
    private LinearLayout layout_info;
    ProgressDialog prog;

    /**
     * Reset to -1 on every rebuild, so no background choice carries over from a previous layout.
     */
    private int poscollageback = -1;
    private int pos;
    private LinearLayout ll_delete;
    /**
     * Reset to 10 on every rebuild, together with pos.
     */
    private int preShapePos = 10;
    private View includeView;
    private View rl_openview;

    private View rl_selected_view;

    /**
     * Index into bitmapArray of the last touched cell. In swap mode it is the source cell, and it
     * is set on every ACTION_DOWN, whether or not a swap happens.
     */
    private int firstid;
    /**
     * While true, the next touch on a different cell exchanges bitmaps with firstid instead of
     * selecting that cell. Touching the same cell leaves this flag set.
     */
    private boolean imgswap;
    /**
     * Target index during a swap. It is set back to -1 once the swap completes.
     */
    private int secondid;
    private boolean openfilter;
    /**
     * Set by a confirmed single tap. The delayed runnable posted on ACTION_MOVE checks it, so a
     * tap does not also trigger a drag selection. The runnable clears it once it has been used.
     */
    private boolean singleTapDone;

    @SuppressLint("ClickableViewAccessibility")
    private void DefineViews() {

        // The previous layout is removed first. Otherwise each rebuild would stack another set of
        // cells on top of the old ones inside changeLayout.
        changeLayout.removeAllViews();
        View includeInner = LayoutInflater.from(this).inflate(layout, null);
        changeLayout.addView(includeInner);

        // findViewById returns null for view ids the inflated layout does not define. That is why
        // every cell block below is guarded by a null check, and why a layout can use any number
        // of cells up to nine.
        includeView1 = includeInner.findViewById(R.id.view1);
        includeView2 = includeInner.findViewById(R.id.view2);
        includeView3 = includeInner.findViewById(R.id.view3);
        includeView4 = includeInner.findViewById(R.id.view4);
        includeView5 = includeInner.findViewById(R.id.view5);
        includeView6 = includeInner.findViewById(R.id.view6);
        includeView7 = includeInner.findViewById(R.id.view7);
        includeView8 = includeInner.findViewById(R.id.view8);
        includeView9 = includeInner.findViewById(R.id.view9);

        // Selection state belongs to the old layout. It is cleared here so that indexes from a
        // layout with more cells cannot point past the new one.
        poscollageback = -1;

        pos = -1;
        preShapePos = 10;

        if (includeView1 != null) {
            relOne = (RoundedCornerLayout) includeView1.findViewById(R.id.relOne);
            // The cast assumes each cell's parent is a LinearLayout. If a layout uses another
            // parent, this line throws ClassCastException.
            lay1 = (LinearLayout.LayoutParams) includeView1.getLayoutParams();
            pView1 = (PhotoSortrView) includeView1.findViewById(R.id.photoSortrViewOne);
            ivSelectorImage[0] = (ImageView) includeView1.findViewById(R.id.ivOne);

            // A single tap on the cell that is already selected (includeView) deselects it and
            // hides the edit section. A tap on any other cell moves the selection there. Nothing
            // happens while a swap is pending.
            pView1.onSingleTapConfirmedListner(new PhotoSortrView.onSingleTap() {
                @Override
                public void onSingleTapConfirmed() {
                    // Set before the imgswap check, so a tap during swap mode still suppresses the
                    // pending move runnable.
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

            // This listener runs for every event of the gesture. It returns false, so
            // PhotoSortrView still receives the events for its own drag and zoom handling.
            pView1.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Runs on every event, including each MOVE, before the action is examined.
                    disableAll();
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {

                        // The first touch while the edit section is hidden restores the collage
                        // title, collapses any open bottom menu, and shows the edit section.
                        if (rel_editsection.getVisibility() == View.GONE) {

                            setTitle(getString(R.string.collage), false);
                            selectBottomBack(null, rl_selected_view);
                            animatemenu(null, rl_openview, 0);

                            // With only two images the delete option is hidden, so a collage never
                            // drops below two pictures from this screen.
                            if (bitmapArray.size() == 2) {
                                ll_delete.setVisibility(View.GONE);
                            }

                            rel_editsection.setVisibility(View.VISIBLE);
                        }

                        // Swap example: firstid is 2 (cell 3) and the user touches this cell
                        // (index 0). bitmapArray[0] and bitmapArray[2] exchange. Both views
                        // reload. firstid becomes 0, and pfirst becomes this view. bitmapArray
                        // must hold at least as many entries as the highest cell index touched.
                        if (imgswap) {
                            secondid = 0;
                            // Touching the source cell again skips the swap and leaves swap mode
                            // active.
                            if (firstid != secondid) {
                                imgswap = false;
                                Bitmap bp = bitmapArray.get(firstid);
                                bitmapArray.set(firstid, bitmapArray.get(secondid));
                                bitmapArray.set(secondid, bp);
                                // Each view is cleared before loading, so its old image is removed
                                // rather than layered under the new one.
                                pfirst.removeAllImages();
                                pfirst.loadImages(getApplicationContext(), bitmapArray.get(firstid));
                                pView1.removeAllImages();
                                pView1.loadImages(getApplicationContext(), bitmapArray.get(secondid));
                                // Hides the swap hint once the exchange is done.
                                layout_info.setVisibility(View.GONE);
                                firstid = 0;
                                pfirst = pView1;
                                secondid = -1;
                            }
                        } else {
                            // Outside swap mode, a touch only records this cell as the current
                            // one. A pending filter request opens for it and is then cleared.
                            firstid = 0;
                            pfirst = pView1;
                            if (openfilter) {
                                openFilter();
                                openfilter = false;
                            }
                        }
                        // Paired with touchenable(0) on ACTION_UP. The index passed to both must
                        // be this cell's index. If an ACTION_UP never arrives, for example on
                        // ACTION_CANCEL, the enable call is not made.
                        touchdisable(0);
                    }
                    // Every MOVE event posts its own runnable, so a drag queues many delayed
                    // selections. The first runnable after a single tap consumes singleTapDone and
                    // returns. The ones after it select this cell.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        // The 150 ms delay gives a single-tap confirmation time to set
                        // singleTapDone before the selection runs.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // The imgswap check is made when the runnable runs, not when it
                                // was posted. A swap that finishes within those 150 ms lets the
                                // selection go ahead.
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
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        touchenable(0);
                    }
                    // Returning false keeps the view's own touch handling and click delivery
                    // working.
                    return false;
                }
            });
        }

        // Cells 2 to 9 repeat the cell-1 wiring. The only differences are their own index, views
        // and ids. Any change to one block needs the same change in the others.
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

                        // Runs on every ACTION_DOWN in this cell.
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
                                // This runnable has no imgswap check. A drag in cell 8 selects the
                                // cell even while a swap is pending.
                                if (singleTapDone) {
                                    singleTapDone = false;
                                    return;
                                }

                                viewbacktransparent();
                                selectCollageSection(includeView8);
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
                            // Outside swap mode, this cell records itself as current, but it does
                            // not open a pending filter request.
                            firstid = 8;
                            pfirst = pView9;
                        }

                        touchdisable(8);
                    }
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // As with cell 8, no imgswap check guards this selection.
                                if (singleTapDone) {
                                    singleTapDone = false;
                                    return;
                                }
                                viewbacktransparent();
                                selectCollageSection(includeView9);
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

        // Null slots belong to cells the current layout lacks.
        for (int i = 0; i < ivSelectorImage.length; i++) {
            if (ivSelectorImage[i] != null)
                ivSelectorImage[i].setOnClickListener(this);
        }

        // Every pView that is non-null gets the activity as its click listener. The touch
        // listeners above return false, so clicks still reach onClick.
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

        // Images are loaded only when there are some to load. frameid + 1 is passed through to
        // addimages.
        if (bitmapArray.size() != 0)
            addimages(bitmapArray, frameid + 1);

        // Posted to run after the current message, so the new cells have a chance to be laid out
        // before their corners change.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                changeFrameCorners(0);
            }
        });

        // Closes the progress dialog shown while the layout was being built. If no dialog is
        // showing, this is skipped.
        if (prog != null && prog.isShowing()) {
            prog.dismiss();
        }

    }

}
