// Stand-in for uCrop's UCropFragmentCallback (com.yalantis.ucrop, not served in a usable version
// here): what a host of the crop fragment is told.
package com.yalantis.ucrop;

public interface UCropFragmentCallback {

    void loadingProgress(boolean showLoader);

    void onCropFinish(UCropFragment.UCropResult result);
}
