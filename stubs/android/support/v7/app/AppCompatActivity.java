// Stand-in for the support library's AppCompatActivity (not served here), over the framework
// Activity: the support Toolbar becomes the window's action bar.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
