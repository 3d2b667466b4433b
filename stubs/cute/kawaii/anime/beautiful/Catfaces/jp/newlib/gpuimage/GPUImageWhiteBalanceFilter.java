// Plain stand-in for the GPU renderer's GPUImageWhiteBalanceFilter (no GL runs under
// Robolectric): keeps its temperature value; the image is not changed.
package cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    private float temperature;

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }
}
