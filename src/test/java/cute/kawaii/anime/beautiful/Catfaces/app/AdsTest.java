/*
 * Tests for Ads, the interstitial wrapper. They use an InterstitialAd whose next load succeeds
 * after setNextLoadFills(true). Without a loaded ad the target starts at once. With one, the
 * target waits until the ad closes, which happens once the main looper idles. The Activity
 * overload keeps a shared click count: it shows the ad only on every third call and otherwise
 * finishes the activity straight away.
 */
package cute.kawaii.anime.beautiful.Catfaces.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Runs the callbacks posted to the main looper, such as a finished ad load or an ad closing.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity newActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Makes the Ads' interstitial loaded, as when the ad server fills. */
    private static Ads loadedAds(Activity activity) {
        // This must be set before the Ads constructor runs, since that is when the load is
        // requested; the idle then delivers the filled load.
        InterstitialAd.setNextLoadFills(true);
        Ads ads = new Ads(activity);
        idle();
        return ads;
    }

    @Test
    public void targetStartsAtOnceWhileNoAdIsLoaded() {
        Activity activity = newActivity();
        Ads ads = new Ads(activity);
        idle();
        Intent target = new Intent("target");
        ads.showInterstitial(target);
        assertEquals(target, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void loadedAdShowsAndTheTargetStartsWhenItCloses() {
        Activity activity = newActivity();
        Ads ads = loadedAds(activity);
        ads.showInterstitial(Activity.class);
        // While the ad is showing, the target must not have started yet.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Idling closes the ad, and only then is the target started.
        idle();
        assertEquals(Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contextOverloadShowsOnTheThirdCallAndFinishesOtherwise() {
        Activity first = newActivity();
        Ads ads = loadedAds(first);
        // A shown ad resets the shared click count to 1.
        ads.showInterstitial(new Intent("reset"));
        // The shown ad is used up, so a new fill is queued and idled so that a loaded ad is ready
        // for the third call below.
        InterstitialAd.setNextLoadFills(true);
        idle();

        // With the count at 1, the first two calls finish their activity straight away without
        // showing an ad.
        ads.showInterstitial(first);
        assertTrue(first.isFinishing());
        Activity second = newActivity();
        ads.showInterstitial(second);
        assertTrue(second.isFinishing());
        Activity third = newActivity();
        ads.showInterstitial(third);
        // The third call shows the loaded ad instead, so the activity is finished only after the
        // idle closes the ad.
        assertFalse(third.isFinishing());
        idle();
        assertTrue(third.isFinishing());
    }
}
