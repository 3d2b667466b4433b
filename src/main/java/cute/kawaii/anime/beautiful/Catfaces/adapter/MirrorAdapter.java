package cute.kawaii.anime.beautiful.Catfaces.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.constants.Constants;

import java.util.ArrayList;
import java.util.List;

public class MirrorAdapter extends BaseAdapter {


    Context context;
    DisplayImageOptions options = Constants.optionsadapter;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    private List<String> items;
    /**
     * Index of the framed tile; an int field starts at 0, so the first tile is framed initially.
     */
    int pos;
    /**
     * Assets subfolder in front of each file name; it is unset until setpath is called.
     */
    String path;

    /**
     * Holds the thumbnail view and the frame view for one row, stored in the row's tag.
     */
    static class ViewHolder {
        public ImageView image;
        public ImageView select;
    }

    public MirrorAdapter(Context c) {
        this.context = c;
        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageLoader.getInstance();

    }

    @Override
    public int getCount() {
        // items is null until addList runs, so addList has to be called before the adapter is
        // used.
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
        // Rows are inflated and their views looked up only when there is no view to recycle.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.background_item, null);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.iv_back_item);
            holder.select = (ImageView) convertView
                    .findViewById(R.id.iv_back_select);

            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        this.imageLoader.displayImage("assets://" + path + "/"
                        + items.get(position), holder.image, options,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

        // The file name in the tag identifies which asset the tile shows.
        holder.image.setTag(items.get(position));
        // Both branches set the frame background, so a recycled tile never keeps the cyan frame of
        // another row.
        if (pos == position) {
            holder.select
                    .setBackgroundResource(R.drawable.btn_square_back_selec_cyan);
        } else {
            holder.select
                    .setBackgroundResource(R.drawable.btn_square_back);
        }

        return convertView;
    }

    /**
     * Clears in place and leaves the redraw to the caller.
     */
    public void clear() {
        if (this.items != null && this.items.size() > 0) {
            this.items.clear();
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getList() {
        return items;
    }

    /**
     * Clears and reuses a non-empty list, otherwise allocates one, then copies the names and
     * redraws. Passing getList's own list ends with it empty.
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

    public String getPath() {
        return path;
    }

    /**
     * Only stores the folder; no redraw happens until addList or setSel.
     */
    public void setpath(String p) {
        path = p;
    }

    /**
     * Out-of-range values frame no tile.
     */
    public void setSel(int p) {
        pos = p;
        notifyDataSetChanged();
    }

}
