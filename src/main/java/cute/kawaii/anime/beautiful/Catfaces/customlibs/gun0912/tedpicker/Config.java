/*
 * Holds the picker's settings, which ImagePickerActivity reads: a title string resource (0 means
 * none), a minimum count defaulting to 1, and a maximum defaulting to Integer.MAX_VALUE, which is
 * effectively unlimited.
 */
package cute.kawaii.anime.beautiful.Catfaces.customlibs.gun0912.tedpicker;

/**
 * Settings of ImagePickerActivity: the title string resource and how many pictures may be
 * chosen.
 */
public class Config {

    private int toolbarTitleRes;
    /**
     * Neither setter checks the values or ties them together. The activity compares the selection
     * against each limit separately.
     */
    private int selectionMin = 1;
    private int selectionLimit = Integer.MAX_VALUE;

    public int getToolbarTitleRes() {
        return toolbarTitleRes;
    }

    public void setToolbarTitleRes(int toolbarTitleRes) {
        this.toolbarTitleRes = toolbarTitleRes;
    }

    public int getSelectionMin() {
        return selectionMin;
    }

    public void setSelectionMin(int selectionMin) {
        this.selectionMin = selectionMin;
    }

    public int getSelectionLimit() {
        return selectionLimit;
    }

    public void setSelectionLimit(int selectionLimit) {
        this.selectionLimit = selectionLimit;
    }
}
