/*
 * Shows sticker categories, each as an icon with a caption from the stickerText string array. The
 * selected category's icon comes from the folder given at construction and its caption uses the
 * given color, while every other row loads its icon from the "sticker" asset folder with a white
 * caption. setSel moves the selection and rebinds all rows.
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

public class StickerCatAdapter extends BaseAdapter {

    private List<String> list;
    /**
     * Starts at 0, so the first category is shown as selected before any setSel call.
     */
    int pos;
    private LayoutInflater inflater;
    Context context;
    private ImageLoader imageLoader;
    DisplayImageOptions options = Constants.optionsadapter;
    String selFolderName;
    int selectedTextColor;
    String[] text;

    public StickerCatAdapter(Context context,List<String> list,String selFolderName
            ,int selectedTextColor) {
        this.context = context;
        // The caller's list is kept by reference, so clear() empties the caller's list as well.
        this.list = list;
        this.selFolderName=selFolderName;
        // Passed to ContextCompat.getColor, so this is a color resource id, not a color value.
        this.selectedTextColor=selectedTextColor;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = ImageLoader.getInstance();
        // Captions are matched to rows by index, so this array needs at least as many entries as
        // the list, or text[position] throws for later rows.
        text=context.getResources().getStringArray(R.array.stickerText);
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;

        if (view == null) {
            holder = new ViewHolder();

            view = inflater.inflate(R.layout.stickercat_item, null);
            holder.image = (ImageView) view.findViewById(R.id.iv_stickercat_item);
            holder.textView = (TextView) view.findViewById(R.id.tv_stickercat_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.textView.setText(text[position]);

        // the selected category is shown from its own folder with the selected text color
        if (pos!=position)
            {
            imageLoader.displayImage("assets://" + "sticker" + "/" + list.get(position), holder.image, options);
            holder.textView.setTextColor(ContextCompat.getColor(context,R.color.white));
            }
        else {
            imageLoader.displayImage("assets://" + selFolderName + "/" + list.get(position) , holder.image, options);
            holder.textView.setTextColor(ContextCompat.getColor(context,selectedTextColor));
        }

        // The file name on the image's tag is how a click finds the category, since getItem
        // returns null.
        holder.image.setTag(list.get(position));
        return view;
    }

    public void clear() {
        if (list != null && list.size() > 0) {
            list.clear();
        }
    }

    public void setSel(int sel) {
        this.pos = sel;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        public ImageView image;
        public TextView textView;
    }
}
