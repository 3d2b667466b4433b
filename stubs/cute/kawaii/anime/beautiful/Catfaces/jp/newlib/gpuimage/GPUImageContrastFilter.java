// Plain stand-in for the GPU renderer's GPUImageContrastFilter (no GL runs under
// Robolectric): keeps its contrast value; the image is not changed.
package cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    private float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }
}
