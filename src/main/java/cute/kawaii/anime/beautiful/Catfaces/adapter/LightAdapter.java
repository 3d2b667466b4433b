package cute.kawaii.anime.beautiful.Catfaces.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.constants.Constants;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LightAdapter extends BaseAdapter {

    Context context;
    DisplayImageOptions options = Constants.optionsadapter;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private List<String> items;
    /**
     * Index of the ringed thumbnail; 0 rings the first item before any setSel call.
     */
    int pos = 0;

    int drawableId;

    /**
     * Caches the circular image view in the row's tag, so recycled rows skip the lookup.
     */
    static class ViewHolder {
        public CircleImageView image;
    }

    public LightAdapter(Context c) {
        this.context = c;
        inflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = ImageLoader.getInstance();

        drawableId = R.drawable.btn_square_back_selec_indigo;

    }

    @Override
    public int getCount() {
        // items stays null until addList runs, so addList has to come before the adapter is asked
        // for a count.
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
        // Inflate and cache views only when there is no recycled row to reuse.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.background_item, null);
            holder.image = (CircleImageView) convertView
                    .findViewById(R.id.iv_back_item);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // The listener does nothing in any of its four callbacks. The loader itself still puts the
        // loaded bitmap into holder.image.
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

        // Tags the image with its file name, so a click handler can read back which asset it
        // shows.
        holder.image.setTag(items.get(position));
        // Both branches set the border color, so a recycled view never keeps the ring of its
        // previous row. The unselected one turns the ring transparent rather than removing the
        // border.
        if (pos == position) {
            holder.image.setBorderColor(ContextCompat.getColor(context,R.color.colorAccent));
        } else {
            holder.image.setBorderColor(ContextCompat.getColor(context,android.R.color.transparent));
        }
        return convertView;
    }

    /**
     * Clears in place and does not call notifyDataSetChanged.
     */
    public void clear() {
        if (this.items != null && this.items.size() > 0) {
            this.items.clear();
        }
    }

    /**
     * Returns the adapter's own list, not a copy.
     */
    public List<String> getList() {
        return items;
    }

    /**
     * A non-empty current list is cleared and reused; otherwise a new list is created. The names
     * are then copied in and the view redrawn. Passing the result of getList would leave the list
     * empty, because it is cleared before addAll reads it.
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

    public void setDrawableId(int resid) {
        drawableId = resid;
        notifyDataSetChanged();
    }

    /**
     * Assets subfolder that getView puts in front of each file name; it is unset until setpath is
     * called.
     */
    String path;

    public String getPath() {
        return path;
    }

    /**
     * Does not redraw; rows bound after this call load from the new folder.
     */
    public void setpath(String p) {
        path = p;
    }



    /**
     * Any int is stored. A value outside the list's range rings no thumbnail.
     */
    public void setSel(int p) {
        pos = p;
        notifyDataSetChanged();
    }

}
