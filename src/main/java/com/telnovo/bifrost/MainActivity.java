/*
 * Empty activity subclass with no behaviour of its own.
 */
package com.telnovo.bifrost;

import android.app.Activity;

public class MainActivity extends Activity {
}
