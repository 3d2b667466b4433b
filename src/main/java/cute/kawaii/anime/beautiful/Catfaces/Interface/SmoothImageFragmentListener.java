/*
 * Callbacks an image smoothing screen uses to report edit start, end and slider changes.
 */
package cute.kawaii.anime.beautiful.Catfaces.Interface;

public interface SmoothImageFragmentListener {
    void OnEditCompleted();

    void onEditStarted();

    void onSmoothChanged(float value);

    void onWhiteChanged(float value);
}
