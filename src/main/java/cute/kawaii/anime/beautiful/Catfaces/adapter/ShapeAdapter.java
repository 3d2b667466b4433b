/*
 * Shows plain image thumbnails for asset file names held in one folder, each loaded asynchronously
 * by the shared image loader. addList fills the names and triggers a rebind, setpath names the
 * folder, and getView builds each row from a recycled view with a holder kept in its tag. The URI
 * of every bound row is logged before it loads.
 */
package cute.kawaii.anime.beautiful.Catfaces.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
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

public class ShapeAdapter extends BaseAdapter
{

    /**
     * Null until addList runs; getCount reads its size, so the adapter needs a list before it is
     * attached.
     */
    private List<String> items;
    private LayoutInflater inflater;

    Context context;
    private ImageLoader imageLoader;
    DisplayImageOptions options = Constants.optionsadapter;

    public ShapeAdapter(Context context)
    {
        this.context         = context;

        inflater   = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader          = ImageLoader.getInstance();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup)
    {

        ViewHolder holder = null;

        // Inflates sticker_item only when there is no recycled view, caching the ImageView lookup
        // in a holder on the view's tag for reuse.
        if (view == null)
        {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.sticker_item, null);
            holder.image     = (ImageView)view.findViewById(R.id.ivSticker);

            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }
        Log.e("Shape Path","assets://" + path + "/" + items.get(position));
        imageLoader.displayImage("assets://" + path + "/" + items.get(position),
                holder.image, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

        // The file name is stored on the image view so a click can identify the asset, since
        // getItem gives null.
        holder.image.setTag(items.get(position));

        return view;
    }

    /**
     * Empties the names in place without notifying the view, so rows already drawn stay until the
     * next rebind.
     */
    public void clear()
    {
        if (items != null && items.size() > 0)
        {
            items.clear();
        }
    }

    public List<String> getList() {
        return items;
    }

    /**
     * Empties and reuses the current list when it has entries, otherwise makes a fresh one, then
     * copies the given names in and asks the list view to rebind.
     */
    public void addList(List<String> items){

        if (this.items != null && this.items.size() > 0)
            this.items.clear();
        else
            this.items = new ArrayList<String>();

        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Folder under assets read by getView at bind time; setting it does not rebind rows.
     */
    String path;

    public String getPath() {
        return path;
    }

    public void setpath(String path) {
        this.path = path;
    }
    int pos;
    public void setSel(int sel){
        this.pos=sel;


    }
    static class ViewHolder
    {

        public ImageView image;
    }
}
