/*
 * Passes debug messages straight to Android's Log.d under the caller's tag.
 */
package mybank.nicelife.com.util;

import android.util.Log;

public class L {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
