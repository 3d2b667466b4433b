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

public class FrameAdapter extends BaseAdapter {

    static class ViewHolder {
        public ImageView image, select;
        public TextView text;
        public LinearLayout layout;
    }

    private List<String> items;
    private LayoutInflater inflater;
    Context context;
    private ImageLoader imageLoader;
    String path;
    int pos, drawableId;
    DisplayImageOptions options = Constants.optionsadapter;

    public FrameAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        drawableId = R.color.indigoSelected;
    }

    @Override
    public int getCount() {
        // Throws a NullPointerException before the first addList, because items is created there.
        return items.size();
    }


    @Override
    public long getItemId(int position) {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.background_frame, null);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_back_item);
            holder.select = (ImageView) convertView.findViewById(R.id.iv_back_select);
            holder.text = (TextView) convertView.findViewById(R.id.iv_back_text);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.iv_back_bottom_layout);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();
        imageLoader.displayImage("assets://" + path + "/" + items.get(position), holder.image, options);
        // Tags the preview with its asset file name.
        holder.image.setTag(items.get(position));
        // Example: position 3 gets the label "F3" and the filtered corner background.
        if (position == 0){
            holder.text.setText("Original");
            holder.layout.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.corner_f_or));
        }else {
            holder.text.setText("F" + position);
            holder.layout.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.corner_f_filtred));
        }
        if (pos == position) {
            // The selected row shows no preview: the image is cleared and the load just started
            // for this view is cancelled so it cannot land after the clear.
            holder.image.setImageDrawable(null);
            imageLoader.cancelDisplayTask(holder.image);
            if (position == 0){
                holder.select.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.original_icon));
            }else {
                holder.select.setBackgroundDrawable(ContextCompat.getDrawable(context,R.drawable.filtered_icon));
            }
        } else {
            // Clearing the overlay matters because a recycled row may have been the selected one.
            holder.select.setBackgroundDrawable(null);
        }
        return convertView;
    }

    public void clear() {
        if (items != null && items.size() > 0) {
            items.clear();
        }
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
        notifyDataSetChanged();
    }

    public List<String> getList() {
        return items;
    }

    public void addList(List<String> names) {
        // Reuses a list that has entries; a null or empty list is replaced by a new one, then
        // names is copied in and the strip redrawn.
        if (items != null && items.size() > 0) {
            items.clear();
        } else {
            items = new ArrayList<String>();
        }
        items.addAll(names);
        notifyDataSetChanged();
    }

    public String getPath() {
        return path;
    }

    public void setpath(String path) {
        this.path = path;
    }

    public void setSel(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

}
