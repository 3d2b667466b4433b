package cute.kawaii.anime.beautiful.Catfaces.json;

import java.util.ArrayList;
import java.util.List;

/**
 * The mirror layouts read from res/raw/mirror.json. Orientation 0 puts two images side by side,
 * 1 stacks two, 2 makes a 2x2 grid and any other value a column of four. Each image is turned by
 * its x and y rotations (0 or 180 degrees) so that neighbours mirror each other.
 */
public class Mirror2DResp {
    public List<Mirror> mirrors = new ArrayList<Mirror>();

    public static class Mirror {
        public int orientation;
        public List<Image> images;
    }

    public static class Image {
        /**
         * Rotations in degrees about the x and y axes, each 0 or 180.
         */
        public float x;
        public float y;
    }
}
