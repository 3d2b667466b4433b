/*
 * Shows a grid of shape images from an assets folder. The selected row loads the same file name
 * from a parallel folder named folder + "_s". The name list given to the constructor is kept and
 * can be replaced through addList. setSel stores the chosen row and redraws, and getPos reads it
 * back. pos starts at -1, so nothing is highlighted until setSel is called.
 */
package cute.kawaii.anime.beautiful.Catfaces.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.constants.Constants;

import java.util.ArrayList;
import java.util.List;

public class LayoutAdapter extends BaseAdapter {

	Context context;
	String folderName, selFolderName;
	DisplayImageOptions options = Constants.optionsadapter;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<String> items;
	int pos = -1;

	static class ViewHolder {
		public ImageView image;
	}

	public LayoutAdapter(Context c, List<String> items, String folder) {
		this.context = c;
		// Stores the caller's list itself, so clear and addList also change that list.
		this.items = items;
		this.folderName = folder;
		// Selected images keep their file name and differ only by folder; for example, folder "x"
		// gives "x_s".
		selFolderName = folder + "_s";
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sticker_item, null);
			holder.image = (ImageView) convertView
					.findViewById(R.id.ivSticker);

			convertView.setTag(holder);
		}
		// Logs the unselected path for every bound row, the selected one included.
		Log.e("Shape Path", "assets://" + folderName + "/"
				+ items.get(position));
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		if (pos == position) {
			this.imageLoader.displayImage("assets://" + selFolderName + "/"
					+ items.get(position), holder.image, options);
		} else {
			this.imageLoader.displayImage("assets://" + folderName + "/"
					+ items.get(position), holder.image, options);
		}
		return convertView;
	}

	/**
	 * Clears in place without a redraw; since the list is shared, the constructor's caller sees it
	 * empty too.
	 */
	public void clear() {
		if (this.items != null && this.items.size() > 0) {
			this.items.clear();
		}
	}

	public List<String> getList() {
		return items;
	}

	/**
	 * Reuses the list when it is non-empty and otherwise allocates a new one, then copies the
	 * names in and redraws.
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

	/**
	 * -1 means no row has been selected yet.
	 */
	public int getPos() {
		return pos;
	}

	public void setSel(int p) {
		pos = p;
		notifyDataSetChanged();
	}

}
