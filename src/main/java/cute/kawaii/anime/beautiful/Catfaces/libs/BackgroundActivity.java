package cute.kawaii.anime.beautiful.Catfaces.libs;

import android.support.v7.app.AppCompatActivity;

import cute.kawaii.anime.beautiful.Catfaces.permission.PermissionUtils;

/**
 * Base of every screen (through BaseActivity). It only hands permission answers on to
 * PermissionUtils, which calls back the listener of the matching request.
 */
public class BackgroundActivity extends AppCompatActivity {

    public BackgroundActivity() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first so fragments still get their results; PermissionUtils then answers its
        // pending listener.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
