/*
 * Shows a fixed array of color ints as swatches, one per row, with a selection overlay drawn over
 * the row whose position equals pos. setSel stores the chosen position and redraws; pos starts at
 * -1, so nothing is marked until then. Each getView call inflates a fresh row rather than reusing
 * convertView. path is only stored by setpath and returned by getPath.
 */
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

public class ColorAdapter extends BaseAdapter {

    static class ViewHolder {
        public ImageView image,select;
    }

    private int[] items;
    private LayoutInflater inflater;
    Context context;
    private ImageLoader imageLoader;
    String path;
    int pos = -1;
    DisplayImageOptions options = Constants.optionsadapter;

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        items = colors;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // Length of the array given to the constructor, held by reference, so later changes to
        // that array show on the next redraw.
        return items.length;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.color_item_native, null);

        holder.image = (ImageView) convertView.findViewById(R.id.iv_back_item);
        holder.select = (ImageView) convertView.findViewById(R.id.iv_back_select);
        convertView.setTag(holder);

        holder = (ViewHolder) convertView.getTag();

        // Each swatch is filled with the raw ARGB int at that index, e.g. 0xFFFF0000 gives opaque
        // red.
        holder.image.setBackgroundColor(items[position]);
        // Both branches set the overlay, so every row other than pos gets a transparent one.
        if (pos == position){
            holder.select.setBackgroundResource(R.drawable.btn_square_back_selec_indigo);

        }else {
            holder.select.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }
    public String getPath(){
        return path;
    }

    public void setpath(String path){
        this.path = path;
    }

    public void setSel(int pos){
        this.pos = pos;
        notifyDataSetChanged();
    }

}
