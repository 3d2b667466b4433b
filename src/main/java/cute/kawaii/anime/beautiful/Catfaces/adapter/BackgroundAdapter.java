package cute.kawaii.anime.beautiful.Catfaces.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.constants.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter extends BaseAdapter {

    /**
     * Caches the image view found in a row so recycled rows skip findViewById.
     */
    static class ViewHolder {
        public CircleImageView image;
    }

    private List<String> items;
    private LayoutInflater inflater;
    Context context;
    private ImageLoader imageLoader;
    String path;
    /**
     * pos starts at 0, so the first row shows the accent border until setSel is called.
     */
    int pos,drawableId;
    DisplayImageOptions options = Constants.optionsadapter;

    public BackgroundAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        drawableId = R.drawable.btn_square_back_selec_indigo;
    }

    @Override
    public int getCount() {
        // Throws a NullPointerException if addList has never been called, because items is created
        // there.
        return items.size();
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.background_item, null);
            holder.image = (CircleImageView) convertView.findViewById(R.id.iv_back_item);
            convertView.setTag(holder);
        }
        // Read back from the tag for both new and recycled rows, so the rest of the method works
        // on either.
        holder = (ViewHolder) convertView.getTag();
        imageLoader.displayImage("assets://" + path + "/" + items.get(position), holder.image);
        // Tags the image with its asset file name, which can be read back from the view later.
        holder.image.setTag(items.get(position));
        // Both branches set the border because a recycled row may still carry the previous
        // highlight.
        if (pos == position) {
            holder.image.setBorderColor(ContextCompat.getColor(context,R.color.colorAccent));
        } else {
            holder.image.setBorderColor(ContextCompat.getColor(context,android.R.color.transparent));
        }
        return convertView;
    }

    public void clear() {
        if (items != null && items.size() > 0) {
            items.clear();
        }
    }

    public List<String> getList() {
        return items;
    }

    public void addList(List<String> names) {

        // Reuses the existing list when it has entries; a null or empty list is replaced by a new
        // one before names is copied in and the grid redrawn.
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

    public void setDrawableId(int drawableId){
        this.drawableId = drawableId;
        notifyDataSetChanged();
    }

    public int getSel() {
        return pos;
    }

    public void setSel(int pos) {
        // pos is not bounds-checked; a value outside 0 to getCount() - 1 simply highlights no row.
        this.pos = pos;
        notifyDataSetChanged();
    }

    public void setpath(String path) {
        this.path = path;
    }

}
