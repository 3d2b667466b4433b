/*
 * Supplies a list of circular thumbnails for a set of asset image names, loading each from the
 * assets folder set by setpath and ringing the selected one with the accent color. The caller
 * fills the list with addList, sets the folder with setpath and moves the highlight with setSel;
 * each change that calls notifyDataSetChanged makes the list rebind its rows through getView. Rows
 * reuse recycled views through a holder stored in the view tag, and each image view carries its
 * file name as its tag.
 */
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

public class OverlayAdapter extends BaseAdapter {

    /**
     * Null until addList runs, and getCount reads its size, so addList must come before the
     * adapter is attached.
     */
    private List<String> items;
    /**
     * Index of the highlighted row; starts at 0, so the first thumbnail is ringed until setSel
     * says otherwise.
     */
    int pos=0;
    private LayoutInflater inflater;
    Context context;
    private ImageLoader imageLoader;
    String path;
    DisplayImageOptions options = Constants.optionsadapter;
    int drawableId;

    public OverlayAdapter(Context context) {
        this.context = context;
        inflater   = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader          = ImageLoader.getInstance();
        drawableId=R.drawable.btn_square_back_selec_indigo;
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

        // A null view means no recycled row is available, so a new one is inflated and its holder
        // cached in the tag; otherwise the cached holder saves the findViewById lookup.
        if (view == null)
        {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.background_item, null);
            holder.image     = (CircleImageView)view.findViewById(R.id.iv_back_item);

            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)view.getTag();
        }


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

        // Tagging the image with its file name lets click handlers recover which asset a row
        // shows, since getItem returns null.
        holder.image.setTag(items.get(position));

        // Both branches set a color because recycled views keep their previous border; without the
        // else a reused row could still show the accent ring.
        if (pos == position){
            holder.image.setBorderColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
        else{
            holder.image.setBorderColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
        return view;
    }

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
     * Copies the given names into the adapter's own list, reusing it when it has entries and
     * allocating a new one otherwise, so later changes to the caller's list do not reach the
     * adapter.
     */
    public void addList(List<String> items){

        if (this.items != null && this.items.size() > 0)
            this.items.clear();
        else
            this.items = new ArrayList<String>();

        this.items.addAll(items);
        notifyDataSetChanged();
    }
    public void setDrawableId(int drawableId) {
        this.drawableId=drawableId;

        notifyDataSetChanged();
    }

    public String getPath() {
        return path;
    }

    /**
     * Does not notify the list, so the new folder only shows once rows are rebound, for example by
     * a following addList.
     */
    public void setpath(String path) {
        this.path = path;
    }
    /**
     * Moves the highlight and rebinds so the old and new rows both repaint their borders.
     */
    public void setSel(int sel){
        this.pos=sel;
        notifyDataSetChanged();
    }
    static class ViewHolder
    {

        public CircleImageView image;
    }
}
