package cute.kawaii.anime.beautiful.Catfaces.constants;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Shared display options for the image loader. RGB_565 takes two bytes a pixel against four for
 * ARGB_8888, and has no alpha.
 */
public class Constants {
    // Full-size pictures: kept in memory, turned by their EXIF data.
    public static DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build();

    // Adapter thumbnails: kept in memory, in the lighter pixel format.
    public static DisplayImageOptions optionsadapter = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
