/*
 * Stand-in for the outside DA hook that NavigationActivity calls first in onCreate: it only logs.
 */
package DA;

import android.util.Log;

public final class Activity {
    private Activity() {
    }

    public static void onCreate(android.app.Activity activity) {
        Log.i("DA", "onCreate " + activity.getClass().getName());
    }
}
