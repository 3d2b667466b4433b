// Stand-in for uCrop's UCropFragment (com.yalantis.ucrop, not served in a usable version here):
// only its result holder is used, as the argument of UCropFragmentCallback.onCropFinish.
package com.yalantis.ucrop;

import android.content.Intent;

/**
 * Not a Fragment here, unlike uCrop's, which hosts the crop screen.
 */
public class UCropFragment {

    public static class UCropResult {
        public int mResultCode;
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }
}
