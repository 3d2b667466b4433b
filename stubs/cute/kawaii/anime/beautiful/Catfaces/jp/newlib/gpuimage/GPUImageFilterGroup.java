// Plain stand-in for the GPU renderer's GPUImageFilterGroup (no GL runs under Robolectric):
// keeps its filters, in the order they would apply.
package cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage;

import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters;

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters;
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }
}
