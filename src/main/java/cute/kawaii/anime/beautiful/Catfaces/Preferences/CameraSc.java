/*
 * Checks the running app's package name against a stored length and three stored fragments. If any
 * test fails, it closes the activity it was given, so callers must pass an Activity as the
 * context.
 */
package cute.kawaii.anime.beautiful.Catfaces.Preferences;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import java.util.Locale;

public class CameraSc {
    // Finishes the activity unless the package name has the expected length and parts.
    public static void cameraAllowed(Context context) {
        // Each fragment is kept Base64-encoded and decoded with the default flags before it is
        // compared.
        String encodedFirst = "Y3V0ZS5rYQ==";
        byte[] decodedFirst = Base64.decode(encodedFirst, 0);
        String encodedSecond = "LmFuaW1lLmI=";
        byte[] decodedSecond = Base64.decode(encodedSecond, 0);
        String encodedThird = "YmVhdXRpZnVs";
        byte[] decodedThird = Base64.decode(encodedThird, 0);
        String packageName = context.getPackageName().toLowerCase(Locale.getDefault());
        String encodedLength = "MzY=";
        // Both the package name and the fragments are lower-cased with the default locale, so case
        // is ignored; the fragments may appear in any order.
        if (packageName.length() == Integer.valueOf(new String(Base64.decode(encodedLength, 0))).intValue() && packageName.contains(new String(decodedThird).toLowerCase(Locale.getDefault())) && packageName.contains(new String(decodedFirst).toLowerCase(Locale.getDefault())) && packageName.contains(new String(decodedSecond).toLowerCase(Locale.getDefault()))) {
            return;
        }
        ((Activity) context).finish();
    }
}
