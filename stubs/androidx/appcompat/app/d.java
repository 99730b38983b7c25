// Stand-in for AppCompat's activity, under the shrunk name that the code imports; AppCompat is
// not served here. It adds nothing to android.app.Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class d extends Activity {
}
