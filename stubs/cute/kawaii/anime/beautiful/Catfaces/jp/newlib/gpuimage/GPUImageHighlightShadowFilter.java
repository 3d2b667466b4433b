// Plain stand-in for the GPU renderer's GPUImageHighlightShadowFilter (no GL runs under
// Robolectric): keeps its shadows and highlights values; the image is not changed.
package cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage;

public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    private float shadows;
    private float highlights;

    public GPUImageHighlightShadowFilter(float shadows, float highlights) {
        this.shadows = shadows;
        this.highlights = highlights;
    }

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }

    public void setHighlights(float highlights) {
        this.highlights = highlights;
    }
}
