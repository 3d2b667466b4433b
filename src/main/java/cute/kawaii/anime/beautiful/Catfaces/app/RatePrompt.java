/*
 * Shows the rateme library's rating dialog in the app's colors, either when the library's timer
 * allows it or on demand. Both entry points end in one builder. Its rating listener marks some
 * outcomes by setting ShareActivity.rate_type to -1 and clearing the opt-out flag.
 */
package cute.kawaii.anime.beautiful.Catfaces.app;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.util.Log;

import com.androidsx.rateme.OnRatingListener;
import com.androidsx.rateme.RateMeDialog;
import com.androidsx.rateme.RateMeDialogTimer;

import cute.kawaii.anime.beautiful.Catfaces.R;
import cute.kawaii.anime.beautiful.Catfaces.activity.ShareActivity;

import java.util.Arrays;

public class RatePrompt {

    public static void RateUs(Context mContext) {
        // Both checks must pass: the timer must allow showing, and the app must not already be
        // rated.
        if (RateMeDialogTimer.shouldShowRateDialog(mContext, 3, 6))
            if (!RateMeDialogTimer.wasRated(mContext))
                showCustomRateMeDialog(mContext);
    }

    public static void showRateMe(Context mContext) {
        // Skips the timer and rated checks, so the dialog appears on every call.
        showCustomRateMeDialog(mContext);
    }

    private static void showCustomRateMeDialog(final Context mContext) {
        // The chained show casts the context to Activity to reach its fragment manager, so a
        // non-Activity context throws ClassCastException.
        new RateMeDialog.Builder(mContext.getPackageName(), mContext.getString(R.string.app_name))
                .setHeaderBackgroundColor(mContext.getResources().getColor(R.color.colorDark))
                .setBodyBackgroundColor(mContext.getResources().getColor(R.color.white))
                .setBodyTextColor(mContext.getResources().getColor(R.color.colorAccent))
                .enableFeedbackByEmail("feedback@mail.example")
                .showAppIcon(R.mipmap.ic_launcher)
                .setShowShareButton(true)
                .setShowOKButtonByDefault(true)
                .setOnRatingListener(new OnRatingListener() {
                    @Override
                    public void onRating(RatingAction action, float v) {
                        Log.d("Rate", action.name());
                        // Refusing to give feedback, sharing, and dismissing by back, outside
                        // click or cross all take this branch; any other action is only logged.
                        if (Arrays.asList(new String[]{"LOW_RATING_REFUSED_TO_GIVE_FEEDBACK", "SHARED_APP",
                                "DISMISSED_WITH_BACK_OR_CLICK", "DISMISSED_WITH_CROSS", "SHARED_APP"}).contains(action.name())) {
                            ShareActivity.rate_type = -1;
                            // Passing false clears any opt-out, so the timer check in RateUs can
                            // offer the dialog again.
                            RateMeDialogTimer.setOptOut(mContext.getApplicationContext(), false);
                        }
                    }
                    @Override
                    public int describeContents() {
                        // The listener is Parcelable but holds no state, so it reports no special
                        // contents and writes nothing to the parcel.
                        return 0;
                    }
                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                    }
                })
                .setRateButtonPressedBackgroundColor(mContext.getResources().getColor(R.color.colorAccent))
                .setShowShareButton(true)
                .build().show(((Activity) mContext).getFragmentManager(), "custom-dialog");
    }
}
