// Stand-in for the support library's ActionBarActivity: the framework Activity has all that the app calls.
package android.support.v7.app;

/**
 * Unlike the support library class, this adds no getSupportActionBar.
 */
public class ActionBarActivity extends android.app.Activity {
}
