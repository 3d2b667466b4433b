// Plain stand-in for the GPU renderer's GPUImageFilter (no GL runs under Robolectric): the base
// type of all filters; it keeps its settings and does not render.
package cute.kawaii.anime.beautiful.Catfaces.jp.newlib.gpuimage;

public class GPUImageFilter {
}
