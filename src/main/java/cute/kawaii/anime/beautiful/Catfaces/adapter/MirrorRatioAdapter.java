/*
 * Shows a labelled strip of icons from assets/mirrorratio, with labels from the mirrorratiotext
 * array at the same position. The row chosen through setSel loads its file from
 * assets/mirrorratio_s and gets light cyan text; all other rows get white text. The names list is
 * kept by reference from the constructor. pos defaults to 0, so the first item starts highlighted.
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

public class MirrorRatioAdapter extends BaseAdapter {

	Context context;
	DisplayImageOptions options = Constants.optionsadapter;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<String> list;
	/**
	 * Highlighted row, 0 until setSel changes it.
	 */
	int pos;
	String path;
	String[] text;

	static class ViewHolder {
		public ImageView image;
		public TextView textView;
	}

	public MirrorRatioAdapter(Context c, List<String> list) {
		this.context = c;
		// Stores the caller's list, so clear empties that list as well.
		this.list = list;

		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = ImageLoader.getInstance();

		// Labels are indexed by row, so the array has to be at least as long as the list, or
		// text[position] throws.
		text = c.getResources().getStringArray(R.array.mirrorratiotext);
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

		// Same file name, different folder: the selected row switches from mirrorratio to
		// mirrorratio_s. Both branches reset the text color so recycled rows stay consistent.
		if (pos != position) {
			this.imageLoader.displayImage("assets://mirrorratio/"
					+ list.get(position), holder.image, options);
			holder.textView.setTextColor(ContextCompat.getColor(context,R.color.white));
		} else {
			this.imageLoader.displayImage("assets://mirrorratio_s/"
					+ list.get(position), holder.image, options);
			holder.textView.setTextColor(ContextCompat.getColor(context,R.color.textLightCyan));
		}
		// Tags the image with its file name, so the chosen entry can be read back from the view.
		holder.image.setTag(list.get(position));
		return convertView;
	}

	/**
	 * Empties the shared list without notifying the view.
	 */
	public void clear() {
		if (this.list != null && this.list.size() > 0) {
			this.list.clear();
		}

	}

	/**
	 * Stores the highlighted row and redraws; an out-of-range value highlights nothing.
	 */
	public void setSel(int p) {
		pos = p;
		notifyDataSetChanged();
	}

}
