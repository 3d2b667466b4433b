// Plain stand-in for the GPU renderer's GPUImageLookupFilter (no GL runs under Robolectric):
// keeps its lookup table bitmap and intensity; the image is not changed.
package cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage;

import android.graphics.Bitmap;

public class GPUImageLookupFilter extends GPUImageFilter {
    private Bitmap bitmap;
    private float intensity = 1.0f;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }
}
