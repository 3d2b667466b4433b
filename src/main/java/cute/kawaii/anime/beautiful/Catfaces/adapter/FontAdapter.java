/*
 * Shows one preview row per font file, each rendering the same font string resource in a typeface
 * loaded from the assets folder named by the fontfilepath string. Rows reuse a ViewHolder kept in
 * the view tag. setSel records the position without requesting a redraw.
 */
package cute.kawaii.anime.beautiful.Catfaces.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cute.kawaii.anime.beautiful.Catfaces.R;

public class FontAdapter extends BaseAdapter {

    static class ViewHolder {
        TextView txt;
    }

    private String[] items;
    private LayoutInflater inflater;
    Activity context;
    int pos;

    public FontAdapter(Activity context, String[] fontNames) {
        this.context = context;
        items = fontNames;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {

        return items.length;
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

            convertView = inflater.inflate(R.layout.custom_font_view, null);
            holder = new ViewHolder();
            holder.txt = (TextView) convertView.findViewById(R.id.itemfont);
            convertView.setTag(holder);
        }
        holder = (ViewHolder) convertView.getTag();

        // Any failure, such as a missing or unreadable font asset, is logged and the row is
        // returned with whatever text and typeface it already had.
        try {

            holder.txt.setText(context.getResources().getString(R.string.font));
            // The font file is read and parsed every time a row is bound. Example: fontfilepath
            // "fonts" and item "a.ttf" give "fonts/a.ttf".
            Typeface myTypefaceDemo = Typeface.createFromAsset(context.getAssets(),
                    context.getString(R.string.fontfilepath) + "/" + items[position]);

            holder.txt.setTypeface(myTypefaceDemo);
            // Tags the text view with its font file name.
            holder.txt.setTag(items[position]);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public void setSel(int position) {
        pos = position;
    }
}
