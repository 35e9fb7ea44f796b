/*
 * Stand-in for AndroidX AppCompat's AppCompatActivity, which is not served here: a plain
 * platform Activity, all that the app's screens use of it.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
