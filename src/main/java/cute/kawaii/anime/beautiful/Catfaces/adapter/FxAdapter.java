package cute.kawaii.anime.beautiful.Catfaces.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.constants.Constants;

import java.util.ArrayList;
import java.util.List;

public class FxAdapter extends BaseAdapter {


	Context context;
	DisplayImageOptions options = Constants.optionsadapter;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	private List<String> items;
	/**
	 * Index of the marked row. It starts at 0, so the Original row is marked until setSel is
	 * called.
	 */
	int pos;
	String path;

	int drawableId;

	/**
	 * Keeps the row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public ImageView image;
		public ImageView select;
		public TextView text;
		public LinearLayout layout;
	}

	public FxAdapter(Context c) {
		this.context = c;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = ImageLoader.getInstance();

		drawableId = R.drawable.original_icon;

	}

	@Override
	public int getCount() {
		// items stays null until addList runs, so addList has to come before the list asks for a
		// count.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no row to recycle, so one is inflated and its views
		// are cached. A recycled row already carries its holder.
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.background_fx, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_back_item);
			holder.select = (ImageView) convertView
					.findViewById(R.id.iv_back_select);
			holder.text = (TextView) convertView
					.findViewById(R.id.iv_back_text);
			holder.layout = (LinearLayout) convertView
					.findViewById(R.id.iv_back_bottom_layout);
			convertView.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		this.imageLoader.displayImage("assets://" + path + "/"
				+ items.get(position), holder.image, options);
		// Tags the image with its file name, so a later click or lookup can recover which asset
		// the row shows.
		holder.image.setTag(items.get(position));
		// The label comes from the position alone: row 0 reads Original and row 3 reads F3.
		if (position == 0) {
			holder.text.setText("Original");
			holder.layout
					.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.corner_f_or));
		} else {
			holder.text.setText("F" + position);
			holder.layout
					.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.corner_f_filtred));
		}
		// Every branch sets the select view, so a recycled row never keeps the marker of the row
		// it showed before.
		if (pos == position) {

			// The load started above is cancelled too, so it cannot bring the image back.
			holder.image.setImageDrawable(null);
			imageLoader.cancelDisplayTask(holder.image);

			if (position == 0) {
				holder.select
						.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.original_icon));
			} else {
				holder.select
						.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.filtered_icon));
			}

		} else {
			holder.select
					.setBackgroundDrawable(null);
		}

		return convertView;
	}

	public void clear() {
		// Empties the list in place without calling notifyDataSetChanged, so the caller has to
		// trigger the redraw.
		if (items != null && items.size() > 0) {
			items.clear();
		}
	}

	/**
	 * Returns the adapter's own list rather than a copy, so changes made through it show on the
	 * next redraw.
	 */
	public List<String> getList() {
		return items;
	}

	public void setDrawableId(int resid){
		drawableId=resid;
		notifyDataSetChanged();
	}

	/**
	 * When the current list holds items it is cleared and reused; otherwise a new one is made. The
	 * names are then copied in and the view redrawn. Passing the list from getList leaves it
	 * empty, because the clear runs before addAll reads it.
	 */
	public void addList(List<String> items) {
		if (this.items != null && this.items.size() > 0) {
			this.items.clear();
		} else {
			this.items = new ArrayList<String>();
		}
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	public String getPath() {
		return path;
	}

	public void setpath(String p) {
		path = p;
	}

	/**
	 * Any int is accepted. A value outside 0 to count minus 1 marks no row.
	 */
	public void setSel(int p) {
		pos = p;
		notifyDataSetChanged();
	}

}
