// Stand-in for comScore's InstrumentedActivity (the real SDK is not served here): a plain Activity
// that measures nothing.
package com.comscore.instrumentation;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
