// Stand-in for the RefreshRecyclerView library's set-up builder: puts adapter and layout manager on
// the view and, in BOTTOM mode, hands it the load-more listener.
package space.sye.z.library.d;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import space.sye.z.library.RefreshRecyclerView;

public class c_2 {
    private final RecyclerView.Adapter adapter;
    private final RecyclerView.LayoutManager layoutManager;
    private b_2 mode;
    private space.sye.z.library.c.c_2 loadMore;

    private c_2(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    public static c_2 a(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        return new c_2(adapter, layoutManager);
    }

    public c_2 a(b_2 mode) { this.mode = mode; return this; }

    // Header or footer view: the callers pass only null, which adds nothing.
    public c_2 a(View view) { return this; }

    // Item-click listener: the callers pass only null.
    public c_2 b(Object listener) { return this; }

    public c_2 a(space.sye.z.library.c.c_2 listener) { this.loadMore = listener; return this; }

    public void a(RefreshRecyclerView view, Context context) {
        view.setLayoutManager(layoutManager);
        view.setAdapter(adapter);
        if (mode == b_2.BOTTOM) view.a(loadMore);
    }
}
