/*
 * Lists crop ratio icons from the "cropratio" asset folder with captions from the cropText string
 * array, matched by position. The row at pos gets an accent tint on both icon and caption; every
 * other row is tinted white. setSel changes pos and redraws; pos starts at 0, so the first ratio
 * appears selected before any call. Rows reuse a ViewHolder stored in the view tag.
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

public class CropAdapter extends BaseAdapter {

    static class ViewHolder {
        public ImageView image;
        public TextView textView;
    }

    private List<String> list;
    /**
     * Indexed by list position in getView, so cropText needs at least as many entries as the name
     * list or getView throws ArrayIndexOutOfBoundsException.
     */
    String[] text;
    private LayoutInflater inflater;
    Context context;
    private ImageLoader imageLoader;
    DisplayImageOptions options = Constants.optionsadapter;
    int pos;

    public CropAdapter(Context context, List<String> names) {

        this.context = context;
        // The caller's list is held by reference, so clear empties the caller's list too.
        list = names;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        text = context.getResources().getStringArray(R.array.cropText);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    public void clear() {
        // Empties the list in place; the view changes only when a redraw is next requested.
        if (list != null && list.size() > 0) {
            list.clear();
        }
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.stickercat_item, null);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.iv_stickercat_item);
            holder.textView = (TextView) convertView
                    .findViewById(R.id.tv_stickercat_item);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        holder.textView.setText(text[position]);
        imageLoader.displayImage("assets://cropratio/" + list.get(position), holder.image, options);
        // Both branches set colors because a recycled row keeps the tint of its previous position.
        if (pos != position) {
            holder.image.setColorFilter(ContextCompat.getColor(context, R.color.white));
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.white));
        } else {
            holder.image.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent));
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
        // Tags the icon with its asset file name.
        holder.image.setTag(list.get(position));
        return convertView;
    }

    public void setSel(int pos){
        this.pos = pos;
        notifyDataSetChanged();
    }
}
