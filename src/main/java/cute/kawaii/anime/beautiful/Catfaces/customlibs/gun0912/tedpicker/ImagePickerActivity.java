/*
 * Lists the device's image file paths from MediaStore, newest first, and shows them in a
 * three-column grid under a toolbar built in code. Tapping a cell toggles its path in the selected
 * list, within the configured limit, and redraws the frames. Each cell's thumbnail is decoded by a
 * Thumb task, and the cell's tag guards against reused cells. Done checks the minimum before
 * returning the selection.
 */
package cute.kawaii.anime.beautiful.Catfaces.customlibs.gun0912.tedpicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick pictures from the device, newest first. Done returns RESULT_OK with the
 * chosen file paths, in the order tapped, as the String[] extra "image_uris".
 */
public class ImagePickerActivity extends Activity {

    /**
     * The config is static, so setConfig must run before the activity starts. It stays in force
     * for every later launch.
     */
    private static Config config = new Config();
    /**
     * Filled once in onCreate. A path's index here equals its grid position.
     */
    private final List<String> paths = new ArrayList<String>();
    /**
     * Held in tap order. A path appears at most once, because tapping a chosen path removes it.
     */
    private final List<String> selected = new ArrayList<String>();
    /**
     * A third of the screen width in pixels. It is both the cell size and the decode target.
     */
    private int cellSize;

    public static void setConfig(Config c) {
        config = c;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        // For example, a 1080-pixel-wide screen gives 360-pixel cells.
        cellSize = getResources().getDisplayMetrics().widthPixels / 3;

        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(0xFF00897B);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding((int) (16 * density), 0, (int) (8 * density), 0);
        TextView title = new TextView(this);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        // setText with resource 0 would fail to resolve, so an unset title leaves the text empty.
        if (config.getToolbarTitleRes() != 0) {
            title.setText(config.getToolbarTitleRes());
        }
        // Width 0 with weight 1 gives the title all the spare width and pushes Done to the right.
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        bar.addView(done);

        // Only the DATA column is read, sorted by DATE_ADDED descending. The query can return
        // null, which leaves the grid empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            // The cursor is closed once all paths are copied out.
            cursor.close();
        }

        final GridView grid = new GridView(this);
        grid.setNumColumns(3);
        final ThumbAdapter adapter = new ThumbAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                // Removing a chosen path is always allowed. The limit only blocks adding.
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() >= config.getSelectionLimit()) {
                    Toast.makeText(ImagePickerActivity.this, "You can choose up to "
                            + config.getSelectionLimit() + " pictures", Toast.LENGTH_SHORT).show();
                } else {
                    selected.add(path);
                }
                // Visible cells are rebound so their frames update. The tag check in getView
                // avoids decoding their thumbnails again.
                adapter.notifyDataSetChanged();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bar is 56 dp tall, and the grid's weight of 1 gives it the rest of the height.
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (56 * density)));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void done() {
        // For example, with a minimum of 2 and one picture chosen, a toast shows and the activity
        // stays open.
        if (selected.size() < config.getSelectionMin()) {
            Toast.makeText(this, "Choose at least " + config.getSelectionMin() + " pictures",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The array keeps the order in which the pictures were tapped.
        setResult(RESULT_OK, new Intent().putExtra("image_uris", selected.toArray(new String[selected.size()])));
        finish();
    }

    private class ThumbAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // GridView passes back a recycled cell as convertView. A fresh ImageView is made only
            // when none is given.
            ImageView image = (ImageView) convertView;
            if (image == null) {
                image = new ImageView(ImagePickerActivity.this);
                image.setLayoutParams(new GridView.LayoutParams(cellSize, cellSize));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            String path = paths.get(position);
            // A chosen picture shows inside a thick teal frame.
            boolean chosen = selected.contains(path);
            // A chosen cell gets padding of cellSize/12 (30 px for 360-px cells) over a teal
            // background. Other cells get 2 px over white.
            int pad = chosen ? cellSize / 12 : 2;
            image.setPadding(pad, pad, pad, pad);
            image.setBackgroundColor(chosen ? 0xFF26A69A : Color.WHITE);
            // The tag holds the path that is shown or loading. Only a new path clears the old
            // picture and starts a decode.
            if (!path.equals(image.getTag())) {
                image.setTag(path);
                image.setImageDrawable(null);
                new Thumb(image, path).execute();
            }
            return image;
        }
    }

    /**
     * Decodes one thumbnail off the UI thread, sampled down to about the cell size.
     */
    private class Thumb extends AsyncTask<Void, Void, Bitmap> {
        /**
         * The cell and the path it was asked to show. onPostExecute compares them against the
         * cell's current tag.
         */
        private final ImageView image;
        private final String path;

        Thumb(ImageView image, String path) {
            this.image = image;
            this.path = path;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The bounds-only pass reads the picture's size without allocating its pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int sample = 1;
            // The sample doubles while another halving keeps both sides at least cellSize. For a
            // 4000x3000 picture and 360-px cells, the loop goes 1, 2, 4, 8 and stops because
            // 4000/16 = 250 < 360, decoding at about 500x375. A failed bounds read leaves the
            // sample at 1.
            while (opts.outWidth / (sample * 2) >= cellSize && opts.outHeight / (sample * 2) >= cellSize) {
                sample *= 2;
            }
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = sample;
            // A failed decode returns null, which then clears the cell's image.
            return BitmapFactory.decodeFile(path, opts);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // The cell may have been reused for another picture meanwhile.
            if (path.equals(image.getTag())) {
                image.setImageBitmap(bitmap);
            }
        }
    }
}
