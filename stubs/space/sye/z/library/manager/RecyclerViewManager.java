// Stand-in for the RefreshRecyclerView library's set-up builder: puts adapter and layout manager on
// the view and, in BOTTOM mode, hands it the load-more listener.
package space.sye.z.library.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.listener.OnLoadMoreListener;

public class RecyclerViewManager {
    private final RecyclerView.Adapter adapter;
    private final RecyclerView.LayoutManager layoutManager;
    private RecyclerMode mode;
    private OnLoadMoreListener loadMore;

    private RecyclerViewManager(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    public static RecyclerViewManager with(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        return new RecyclerViewManager(adapter, layoutManager);
    }

    public RecyclerViewManager setMode(RecyclerMode mode) { this.mode = mode; return this; }

    // Header and footer views: the callers pass only null, which adds nothing.
    public RecyclerViewManager addHeaderView(View view) { return this; }
    public RecyclerViewManager addFooterView(View view) { return this; }

    // Item-click listener: the callers pass only null.
    public RecyclerViewManager setOnItemClickListener(Object listener) { return this; }

    public RecyclerViewManager setOnLoadMoreListener(OnLoadMoreListener listener) { this.loadMore = listener; return this; }

    public void into(RefreshRecyclerView view, Context context) {
        view.setLayoutManager(layoutManager);
        view.setAdapter(adapter);
        if (mode == RecyclerMode.BOTTOM) view.setOnLoadMoreListener(loadMore);
    }
}
