/*
 * Stand-in for AndroidX RecyclerView's LinearLayoutManager, which is not served here: it only
 * carries the orientation that the RecyclerView stand-in lays its items out along.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    private final int orientation;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }
}
