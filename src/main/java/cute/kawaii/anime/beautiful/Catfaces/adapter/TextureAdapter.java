/*
 * Lists circular texture thumbnails loaded from an asset folder, with an accent ring on the
 * selected one. addList copies the names in and rebinds, setpath picks the folder used at bind
 * time, and setSel moves the ring; rows reuse recycled views through a holder in the view tag and
 * tag each image with its file name.
 */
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

public class TextureAdapter extends BaseAdapter {

    /**
     * Null until addList runs, and getCount reads its size, so addList has to come before the
     * adapter is attached.
     */
    private List<String> items;
    /**
     * Starts at 0, so the first texture is ringed before any setSel call.
     */
    int pos=0;
    private LayoutInflater inflater;
    Context context;
    private ImageLoader imageLoader;
    String path;
    DisplayImageOptions options = Constants.optionsadapter;
    int drawableId;

    public TextureAdapter(Context context) {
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
                holder.image, options);

        holder.image.setTag(items.get(position));

        // The else resets recycled views to a transparent border so only row pos keeps the accent
        // ring.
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
     * Reuses the existing list when it has entries, else allocates one, then copies the names so
     * the caller's list stays separate from the adapter's.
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

    public void setpath(String path) {
        this.path = path;
    }
    /**
     * Rebinding repaints both the old and new selected rows.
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
