/*
 * Stand-in for appcompat's ActionBarActivity: served appcompat either lacks it or gives no framework
 * action bar, and its callers use getActionBar().
 */
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {
}
