// Plain stand-in for the GPU renderer's GPUImageBrightnessFilter (no GL runs under
// Robolectric): keeps its brightness value; the image is not changed.
package cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }
}
