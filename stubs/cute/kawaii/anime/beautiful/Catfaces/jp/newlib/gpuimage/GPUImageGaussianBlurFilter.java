// Plain stand-in for the GPU renderer's GPUImageGaussianBlurFilter (no GL runs under
// Robolectric): keeps its blurSize value; the image is not changed.
package cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage;

public class GPUImageGaussianBlurFilter extends GPUImageFilter {
    private float blurSize;

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }
}
