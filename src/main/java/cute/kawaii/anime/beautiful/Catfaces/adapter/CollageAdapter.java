package cute.kawaii.anime.beautiful.Catfaces.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.constants.Constants;

/**
 * Collage layout thumbnails from one "Collage/x" assets folder; the selected one gets an overlay.
 */
public class CollageAdapter extends BaseAdapter {

    /**
     * Cached in each row's tag so a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        public ImageView image, select;
    }

    private String[] items;
    private String folder;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    DisplayImageOptions options = Constants.optionsadapter;
    /**
     * The screen starts on the folder's first layout, so row 0 starts selected.
     */
    int pos = 0;

    public CollageAdapter(Context context, String folder, String[] names) {
        this.folder = folder;
        items = names;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated; a recycled convertView keeps its holder and just gets new
        // content.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.color_item_native, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_back_item);
            holder.select = (ImageView) convertView.findViewById(R.id.iv_back_select);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        imageLoader.displayImage("assets://" + folder + "/" + items[position], holder.image, options);
        // The background is set on every bind, because a recycled row may still carry the previous
        // row's selection.
        if (pos == position) {
            holder.select.setBackgroundResource(R.drawable.btn_square_back_selec_blue);
        } else {
            holder.select.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }

    /**
     * Any index is accepted; one that matches no row, such as -1, leaves every row unselected.
     */
    public void setSel(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }
}
