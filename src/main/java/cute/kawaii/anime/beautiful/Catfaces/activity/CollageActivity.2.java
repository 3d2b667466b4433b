package cute.kawaii.anime.beautiful.Catfaces.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.adapter.FilterAdapter;
import cute.kawaii.anime.beautiful.Catfaces.adapter.StickerCatAdapter;
import cute.kawaii.anime.beautiful.Catfaces.app.Ads;
import cute.kawaii.anime.beautiful.Catfaces.customlibs.PhotoSortrView;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageView;

public class CollageActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout layout_info, layout_background, layout_collage,
			layout_stickers, layout_text, layout_space;
	private RelativeLayout rl_background, rl_collage, rl_stickers, rl_text,
			rl_filter, rl_space;

	TextView tv_edittext;
	private LinearLayout ll_delete;
	private ImageView iv_bg_color, iv_close;
	private RelativeLayout layout_fx_collage, layout_frame_collage, layout_crop_collage,
			layout_filter_collage,rel_editsection;
	private View rl_selected_view,rl_openview,rl_opensubview;
	private ImageView iv_back;

	private boolean openfilter = false;
	TextView tv_title;
	private GPUImageView iv_gpuimage;
	private boolean imgswap = false;
	private int firstid,secondid;
	private PhotoSortrView pfirst;
	private Ads ads;

	private InterstitialAd mmInterstitialAd;
	private StickerCatAdapter stickerCatAdapter;
	private FilterAdapter filterAdapter;
	private View selectedSubView;
	private int selectedView,onBack;


	/**
	 * Decodes in two passes: the first reads only the image size, the second decodes pixels at the
	 * reduced sample size, so the full-size bitmap is never loaded.
	 */
	public static Bitmap decodeScaledBitmapFromSdCard(String filePath,
													  int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Must be cleared before the second decode, otherwise it again fills only the bounds and
		// returns no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Picks the power-free sample size as the smaller of the rounded height and width ratios, so
	 * neither side shrinks below about the requested size. Example: 4000x3000 into 1000x1000 gives
	 * round(3.0)=3 and round(4.0)=4, so 3. An image already within bounds keeps 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
											int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = Math.round((float) height / reqHeight);
			final int halfWidth = Math.round((float) width / reqWidth);

			inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
		}
		return inSampleSize;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collage);
		ads = new Ads(this);
		mmInterstitialAd = new InterstitialAd(this);
		mmInterstitialAd.setAdUnitId(new String(Base64.decode("YWRzX2Zvcl9zdGlja2VyX2J1dHRvbg==", Base64.DEFAULT)));
		AdRequest adRequest = new AdRequest.Builder().build();

		mmInterstitialAd.loadAd(adRequest);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		init();
		iv_gpuimage.refreshDrawableState();
	}


	View.OnClickListener onBottomClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.rl_background:
					if (rl_selected_view != rl_background) {
						setTitle(getString(R.string.background),false);
						selectBottomBack(rl_background, rl_selected_view);
						selectedSubView=null;
						iv_bg_color.setImageResource(R.drawable.bg_color);
						animatemenu(layout_background,rl_openview, 1);
					} else {
						setTitle(getString(R.string.editor),false);
						selectBottomBack(null, rl_selected_view);
						animatemenu(null,rl_openview, 0);
					}

					break;
				case R.id.rl_collage:
					if (rl_selected_view != rl_collage) {
						setTitle(getString(R.string.collage),false);
						selectBottomBack(rl_collage, rl_selected_view);
						animatemenu(layout_collage,rl_openview, 1);
					} else {
						setTitle(getString(R.string.collage),false);
						selectBottomBack(null, rl_selected_view);
						animatemenu(null,rl_openview, 0);
					}

					break;
				case R.id.rl_stickers:
					// A loaded interstitial is shown first; the menu is toggled once it is closed.
					if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
						// Each tap replaces the listener, so only the menu action of the latest
						// tap runs when the ad closes.
						mmInterstitialAd.setAdListener(new AdListener() {
							@Override
							public void onAdClosed() {
								super.onAdClosed();
								// A shown interstitial cannot be shown again, so a new one is
								// requested before the menu is toggled.
								mmInterstitialAd.loadAd(new AdRequest.Builder().build());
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

						});
						mmInterstitialAd.show();
					} else {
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
				case R.id.rl_filter:
					// There is no else branch, so tapping filter while it is already selected does
					// nothing; it closes any open bottom menu and shows the edit section with the
					// filter hint instead.
					if (rl_selected_view != rl_filter) {
						openfilter = true;
						selectBottomBack(null, rl_selected_view);
						animatemenu(null,rl_openview, 0);
						ll_delete.setVisibility(View.GONE);
						rel_editsection.setVisibility(View.VISIBLE);
						tv_edittext.setText(R.string.text_for_filter);
						layout_info.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.rl_text:
					if (mmInterstitialAd != null && mmInterstitialAd.isLoaded()) {
						mmInterstitialAd.setAdListener(new AdListener() {
							@Override
							public void onAdClosed() {
								super.onAdClosed();
								mmInterstitialAd.loadAd(new AdRequest.Builder().build());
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

						});
						mmInterstitialAd.show();
					} else {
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

	@Override
	public void onBackPressed() {
		Log.e("onBackPressed", "onBackPressed" + onBack);
		// Back is resolved from the innermost layer outwards: open tool panels first, then the
		// edit section, then the bottom menus, and only then the discard dialog.
		if (layout_filter_collage.getVisibility()==View.VISIBLE || layout_crop_collage.getVisibility()==View.VISIBLE || layout_fx_collage.getVisibility()==View.VISIBLE || layout_frame_collage.getVisibility()==View.VISIBLE) {
			// Closing goes through the close button so the same teardown runs as for a tap.
			iv_close.performClick();
		} else {
			if (rel_editsection.getVisibility() == View.VISIBLE) {

				// With the info bar visible only that bar is hidden and a pending swap is
				// cancelled. The edit section is also closed only when it was opened by the filter
				// button.
				if(layout_info.getVisibility()==View.VISIBLE){
					imgswap=false;
					layout_info.setVisibility(View.GONE);
					if(openfilter){
						rel_editsection.setVisibility(View.GONE);
						openfilter=false;
					}
				}else{
					rel_editsection.setVisibility(View.GONE);
					viewbacktransparent();
					pfirst=null;
					// The two ids get different values, so they do not compare equal while no
					// image is picked.
					firstid=-1;
					secondid=-2;
				}

			} else {
				// onBack selects the step: 0 asks before leaving, 1 closes the open bottom menu, 2
				// closes the open sub view and clears the sticker, filter and text selections.
				// Other values do nothing.
				if (onBack == 0) {
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
					alertDialog.setTitle(getString(R.string.alert)).setMessage(R.string.discardchanges)
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Finishing drops the unsaved collage without further checks.
									finish();
								}
							}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create().show();
				} else if (onBack == 1) {
					setTitle(getString(R.string.editor),false);
					selectBottomBack(null, rl_selected_view);
					animatemenu(null,rl_openview, 0);

				} else if (onBack == 2) {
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
	 * Shows the title with either the close or the back icon, never both.
	 */
	private void setTitle(String string, boolean showclose) {
		tv_title.setText(string);
		if(showclose){
			iv_back.setVisibility(View.GONE);
			iv_close.setVisibility(View.VISIBLE);
		}else{
			iv_close.setVisibility(View.GONE);
			iv_back.setVisibility(View.VISIBLE);
		}
	}
}
