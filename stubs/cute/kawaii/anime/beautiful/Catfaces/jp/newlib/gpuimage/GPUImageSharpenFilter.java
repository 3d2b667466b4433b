// Plain stand-in for the GPU renderer's GPUImageSharpenFilter (no GL runs under
// Robolectric): keeps its sharpness value; the image is not changed.
package cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
    private float sharpness;

    public void setSharpness(float sharpness) {
        this.sharpness = sharpness;
    }
}
