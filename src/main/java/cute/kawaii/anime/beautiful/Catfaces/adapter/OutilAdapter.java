/*
 * Shows a labelled strip of icons from assets/outils, with labels taken from the outilText array
 * at the same position. Unselected rows are tinted and labelled white. The row chosen with setSel
 * loads its file from the selFolder folder and is tinted and labelled in colorAccent. The names
 * list is kept by reference from the constructor. pos starts at -1, so no row is highlighted until
 * setSel is called.
 */
package cute.kawaii.anime.beautiful.Catfaces.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.constants.Constants;

import java.util.List;

public class OutilAdapter extends BaseAdapter {

	Context context;
	DisplayImageOptions options = Constants.optionsadapter;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<String> list;
	int pos = -1;
	String selFolderName;
	String[] text;
	int selectedTextColor;

	static class ViewHolder {
		public ImageView image;
		public TextView textView;
	}

	public OutilAdapter(Context c, List<String> list, String selFolder,
			int color) {
		this.context = c;
		// Keeps the caller's list, so clear also empties it.
		this.list = list;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		selFolderName = selFolder;
		selectedTextColor = color;
		// Labels are read by row index, so the array needs an entry for every list item, or
		// text[position] throws.
		text = c.getResources().getStringArray(R.array.outilText);
	}

	@Override
	public int getCount() {
		return list.size();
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
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.stickercat_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.iv_stickercat_item);
			holder.textView = (TextView) convertView
					.findViewById(R.id.tv_stickercat_item);
			convertView.setTag(holder);
		}
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.textView.setText(text[position]);

		// setColorFilter with a single color tints the whole icon, so only the asset's shape shows
		// and the tint sets the color. Both branches reset tint and text color, so a recycled row
		// loses the accent of its previous item.
		if (pos != position) {
			this.imageLoader.displayImage("assets://outils/" + list.get(position), holder.image, options);
			holder.textView.setTextColor(ContextCompat.getColor(context,R.color.white));
			holder.image.setColorFilter(ContextCompat.getColor(context,R.color.white));
		} else {
			this.imageLoader.displayImage("assets://" + selFolderName + "/"
					+ list.get(position), holder.image, options);
			holder.textView.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
			holder.image.setColorFilter(ContextCompat.getColor(context,R.color.colorAccent));
		}
		// The file name in the tag tells which icon a clicked view shows.
		holder.image.setTag(list.get(position));
		return convertView;
	}

	/**
	 * Clears the shared list without a redraw.
	 */
	public void clear() {
		if (this.list != null && this.list.size() > 0) {
			this.list.clear();
		}

	}

	/**
	 * Stores the highlighted row and redraws; -1 or an out-of-range value highlights nothing.
	 */
	public void setSel(int p) {
		pos = p;
		notifyDataSetChanged();
	}

}
