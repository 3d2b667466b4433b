package cute.kawaii.anime.beautiful.Catfaces.utils;

import android.graphics.Color;

/**
 * The starting values of a new text or picture sticker.
 */
public class JSONResponse {

    /**
     * Only the font is set; text, colours and size keep the field defaults below.
     */
    public static TextArtEntity getDefaultTextArt(String fontFileName) {
        TextArtEntity entity = new TextArtEntity();
        entity.fontFileName = fontFileName;
        return entity;
    }

    /**
     * Each call builds a new entity, so two stickers never share one.
     */
    public static ClipArtEntity getDefaultClipArt(String assetsUri) {
        ClipArtEntity entity = new ClipArtEntity();
        entity.uri = assetsUri;
        return entity;
    }

    public static class TextArtEntity {
        public String text = "Text";
        // A bare file name inside the fontfilepath assets folder.
        public String fontFileName;
        public int textColor = Color.WHITE;
        public int backgroundColor = Color.TRANSPARENT;
        // In sp, at sticker scale 1.
        public float textSize = 32;
    }

    public static class ClipArtEntity {
        // "assets://folder/file".
        public String uri;
    }
}
