// Stand-in for the support library's AppCompatDelegate (not served here): vector drawables load
// from resources on every framework version this build targets, so the switch is only kept.
package android.support.v7.app;

public class AppCompatDelegate {
    private static boolean compatVectorFromResourcesEnabled;

    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
        compatVectorFromResourcesEnabled = enabled;
    }
}
