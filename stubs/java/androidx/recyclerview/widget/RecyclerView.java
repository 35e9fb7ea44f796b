/*
 * Stand-in for AndroidX RecyclerView, which is not served here: a plain LinearLayout holding one
 * view holder per item, laid out along the layout manager's orientation, rebound when the adapter
 * says that its data changed. Every item is shown; nothing is recycled or scrolled.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    private Adapter adapter;
    private final List<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layout) {
        setOrientation(((LinearLayoutManager) layout).getOrientation());
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        holders.clear();
        removeAllViews();
        bindAll();
    }

    /** Every item is already on screen. */
    public void scrollToPosition(int position) {
    }

    @SuppressWarnings("unchecked")
    private void bindAll() {
        for (int i = holders.size(); i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.onCreateViewHolder(this, 0);
            holders.add(holder);
            addView(holder.itemView);
        }
        while (holders.size() > adapter.getItemCount()) {
            removeView(holders.remove(holders.size() - 1).itemView);
        }
        for (int i = 0; i < holders.size(); i++) {
            holders.get(i).position = i;
            adapter.onBindViewHolder(holders.get(i), i);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.bindAll();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
    }
}
