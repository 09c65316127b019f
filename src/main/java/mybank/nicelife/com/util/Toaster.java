/*
 * Shows a toast with the given text; duration takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package mybank.nicelife.com.util;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
