/*
 * Checks that FilterAdjuster maps a 0 to 100 percentage linearly onto each filter's own range. For
 * each filter it calls adjust at 0, 50 and 100. It then reads the private parameter field by
 * reflection and compares it with the interpolated value.
 */
package cute.kawaii.anime.beautiful.Catfaces.customlibs.customview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageBrightnessFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageContrastFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageExposureFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageHighlightShadowFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageLookupFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageSaturationFilter;
import cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage.GPUImageWhiteBalanceFilter;

@RunWith(RobolectricTestRunner.class)
public class GPUImageFilterToolsTest {

    @Test
    public void adjustPutsThePercentageIntoEachFiltersRange() {
        // Each row holds a filter, the name of the field read back, the value expected at 0
        // percent and the value expected at 100 percent. The highlight/shadow filter appears twice
        // with fresh instances, once for each of its two fields.
        Object[][] cases = {
                {new GPUImageBrightnessFilter(0f), "brightness", -1f, 1f},
                {new GPUImageContrastFilter(1f), "contrast", 0f, 2f},
                {new GPUImageSaturationFilter(1f), "saturation", 0f, 2f},
                {new GPUImageWhiteBalanceFilter(), "temperature", 2000f, 8000f},
                {new GPUImageExposureFilter(), "exposure", -10f, 10f},
                {new GPUImageLookupFilter(), "intensity", 0f, 1f},
                {new GPUImageHighlightShadowFilter(0f, 1f), "shadows", 0f, 1f},
                {new GPUImageHighlightShadowFilter(0f, 1f), "highlights", 0f, 1f},
        };
        for (Object[] c : cases) {
            float low = (Float) c[2], high = (Float) c[3];
            GPUImageFilterTools.FilterAdjuster adjuster = new GPUImageFilterTools.FilterAdjuster((GPUImageFilter) c[0]);
            for (int percentage : new int[]{0, 50, 100}) {
                adjuster.adjust(percentage);
                // The value is read by field name through reflection, so renaming a field in a
                // filter breaks this test.
                float value = ReflectionHelpers.getField(c[0], (String) c[1]);
                // The expected value is low + (high - low) * p / 100. For example, white balance
                // at 50 gives 2000 + 6000 * 0.5 = 5000, and exposure at 0 gives -10. The tolerance
                // is 1e-3.
                assertEquals(c[1] + " at " + percentage, low + (high - low) * percentage / 100f, value, 1e-3f);
            }
        }
    }
}
