/*
 * Lists filter thumbnails with captions from the filtersText array, matched by position.
 * Unselected rows load their icon from the "filter" asset folder with a white tint; the row at pos
 * instead loads the same file name from the folder given as folderName and is tinted with the
 * accent color. pos starts at -1, so every row uses the "filter" folder until setSel is called.
 * Rows reuse a ViewHolder kept in the view tag.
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

public class FilterAdapter extends BaseAdapter {

    static class ViewHolder {
        public ImageView image;
        public TextView textView;
    }

    private List<String> list;
    /**
     * Indexed by position, so filtersText needs at least as many entries as the name list.
     */
    String[] text;
    private LayoutInflater inflater;
    Context context;
    private ImageLoader imageLoader;
    DisplayImageOptions options = Constants.optionsadapter;
    /**
     * The selected row's icon is loaded from this folder under the same file name it has in
     * "filter".
     */
    String selFolderName;
    int selectedTextColor;
    int pos = -1;

    public FilterAdapter(Context context, List<String> names,
                         String folderName, int selectedTextColor) {

        this.context = context;
        list = names;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        selFolderName = folderName;
        this.selectedTextColor = selectedTextColor;
        text = context.getResources().getStringArray(R.array.filtersText);

    }

    @Override
    public int getCount() {
        return list.size();
    }

    public void clear() {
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
        if (pos != position){
            imageLoader.displayImage("assets://filter/" + list.get(position), holder.image, options);
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            holder.image.setColorFilter(ContextCompat.getColor(context, R.color.white));
        }else {
            imageLoader.displayImage("assets://" + selFolderName + "/" + list.get(position), holder.image, options);
            holder.textView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.image.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent));
        }
        // The tag holds the plain file name, the same in either branch.
        holder.image.setTag(list.get(position));
        return convertView;
    }

    /**
     * Example: setSel(-1) leaves no row selected, since no position equals -1.
     */
    public void setSel(int pos){
        this.pos = pos;
        notifyDataSetChanged();
    }
}
