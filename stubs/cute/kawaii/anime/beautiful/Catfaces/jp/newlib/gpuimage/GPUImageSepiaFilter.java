// Plain stand-in for the GPU renderer's GPUImageSepiaFilter (no GL runs under
// Robolectric): keeps its intensity value; the image is not changed.
package cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {
    private float intensity;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
