/*
 * Stand-in for AndroidX Core's ContextCompat, which is not served here: the one call the app
 * makes, answered by the platform.
 */
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
