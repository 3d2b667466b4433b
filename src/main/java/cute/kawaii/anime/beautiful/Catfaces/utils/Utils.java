package cute.kawaii.anime.beautiful.Catfaces.utils;

import android.app.Activity;

/**
 * The sizes stickers place and bound themselves by: the whole work area (layoutSize) and the
 * picture being edited (editAreaSize), each {width, height} in pixels. One shared instance is
 * updated on every call, so stickers already on screen follow a ratio change.
 */
public class Utils {

    private static Utils instance;
    private int[] layoutSize;
    private int[] editAreaSize;

    /**
     * The activity is not kept. Both arrays are held by reference, so later changes to them reach
     * every sticker reading them.
     */
    public static Utils getInstance(Activity activity, int[] layoutSize, int[] editAreaSize) {
        if (instance == null) {
            instance = new Utils();
        }
        // These are replaced even when the instance already exists, so the last caller's sizes
        // win.
        instance.layoutSize = layoutSize;
        instance.editAreaSize = editAreaSize;
        return instance;
    }

    public int[] getLayoutSize() {
        return layoutSize;
    }

    public int[] getEditAreaSize() {
        return editAreaSize;
    }
}
