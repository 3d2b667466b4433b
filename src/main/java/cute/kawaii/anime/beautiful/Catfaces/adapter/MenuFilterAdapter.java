/*
 * Shows a labelled strip of filter icons. File names come from the list given to the constructor,
 * and labels come from the BackgroundText string array at the same position. Unselected rows load
 * from assets/filter with white text. The row picked through setSel loads the same file name from
 * the selFolder folder, with the text color given at construction. pos starts at -1, so no row is
 * highlighted until setSel is called.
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

public class MenuFilterAdapter extends BaseAdapter {

	Context context;
	DisplayImageOptions options = Constants.optionsadapter;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<String> list;
	int pos = -1;
	String selFolderName;
	String[] text;
	/**
	 * Holds a color resource id rather than a color value, because it is passed to
	 * ContextCompat.getColor.
	 */
	int selectedTextColor;

	static class ViewHolder {
		public ImageView image;
		public TextView textView;
	}

	public MenuFilterAdapter(Context c, List<String> list, String selFolder,
			int color) {
		this.context = c;
		// Keeps the caller's list by reference, so clear empties that same list.
		this.list = list;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance();
		selFolderName = selFolder;
		selectedTextColor = color;
		// Labels are read by position, so the array needs at least as many entries as the list, or
		// text[position] throws for the extra rows.
		text = c.getResources().getStringArray(R.array.BackgroundText);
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

		// Each branch sets both image and text color, so a recycled row drops the highlight of the
		// row it showed before.
		if (pos != position) {
			this.imageLoader.displayImage("assets://filter/"
					+ list.get(position), holder.image, options);
			holder.textView.setTextColor(ContextCompat.getColor(context,R.color.white));
		} else {
			this.imageLoader.displayImage("assets://" + selFolderName + "/"
					+ list.get(position), holder.image, options);
			holder.textView.setTextColor(ContextCompat.getColor(context,selectedTextColor));
		}
		// Tags the image with its file name, so the clicked entry can be identified from the view.
		holder.image.setTag(list.get(position));
		return convertView;
	}

	/**
	 * Empties the shared list without a redraw.
	 */
	public void clear() {
		if (this.list != null && this.list.size() > 0) {
			this.list.clear();
		}

	}

	/**
	 * Stores the highlighted row and redraws. -1 or any out-of-range value highlights nothing.
	 */
	public void setSel(int p) {
		pos = p;
		notifyDataSetChanged();
	}

}
