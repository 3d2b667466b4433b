// Plain stand-in for the GPU renderer's GPUImageExposureFilter (no GL runs under
// Robolectric): keeps its exposure value; the image is not changed.
package cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {
    private float exposure;

    public void setExposure(float exposure) {
        this.exposure = exposure;
    }
}
