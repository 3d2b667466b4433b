/*
 * Converts a 0..100 slider value into a filter setting by linear interpolation, choosing the
 * setter from the filter's runtime class. A FilterAdjuster is bound to one filter. Each adjust
 * call walks an instanceof chain in a fixed order and writes the mapped value into that filter in
 * place. A filter that matches no branch is left unchanged.
 */
package cute.kawaii.anime.beautiful.Catfaces.customlibs.customview;

import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageBrightnessFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageContrastFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageExposureFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageGaussianBlurFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageHighlightShadowFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageLookupFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageSaturationFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageSepiaFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageSharpenFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * Maps the screens' 0..100 slider percentages onto each filter's own range.
 */
public class GPUImageFilterTools {

    /**
     * Adjusts the one filter it was made for. The screens make one adjuster per filter before
     * grouping them, so a group (or any other filter kind) is left as it is.
     */
    public static class FilterAdjuster {
        /**
         * The filter that adjust changes in place.
         */
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * The percentage is not clamped, so values outside 0..100 extrapolate: 150 on brightness
         * gives 2.0. The first matching instanceof wins, so a subclass of an earlier class gets
         * that earlier class's mapping. The highlight-shadow filter sets shadows and highlights to
         * the same value, and the white-balance temperature spans 2000..8000.
         */
        public void adjust(int percentage) {
            // Brightness maps 0 to -1, 50 to 0 and 100 to 1.
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -4.0f, 4.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) filter).setTemperature(range(percentage, 2000.0f, 8000.0f));
            } else if (filter instanceof GPUImageGaussianBlurFilter) {
                ((GPUImageGaussianBlurFilter) filter).setBlurSize(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageSepiaFilter) {
                ((GPUImageSepiaFilter) filter).setIntensity(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) filter).setExposure(range(percentage, -10.0f, 10.0f));
            } else if (filter instanceof GPUImageHighlightShadowFilter) {
                ((GPUImageHighlightShadowFilter) filter).setShadows(range(percentage, 0.0f, 1.0f));
                ((GPUImageHighlightShadowFilter) filter).setHighlights(range(percentage, 0.0f, 1.0f));
            } else if (filter instanceof GPUImageLookupFilter) {
                ((GPUImageLookupFilter) filter).setIntensity(range(percentage, 0.0f, 1.0f));
            }
        }

        /**
         * Linear interpolation, where 0 gives start and 100 gives end. For example, white balance
         * at 25 gives 6000*25/100 + 2000 = 3500.
         */
        private static float range(int percentage, float start, float end) {
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
