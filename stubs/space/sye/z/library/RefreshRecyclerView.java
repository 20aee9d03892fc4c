// Stand-in for the RefreshRecyclerView library (no reachable registry serves it): a support
// RecyclerView that asks its load-more listener once when the last item shows, again after
// onRefreshCompleted().
package space.sye.z.library;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import space.sye.z.library.listener.OnLoadMoreListener;

public class RefreshRecyclerView extends RecyclerView {
    private OnLoadMoreListener loadMore;
    private boolean loading;

    public RefreshRecyclerView(Context context) { super(context); }
    public RefreshRecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }
    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    // The running load is finished: the next time the last item shows asks for more again.
    public void onRefreshCompleted() { loading = false; }

    // Set by RecyclerViewManager in BOTTOM mode.
    public void setOnLoadMoreListener(OnLoadMoreListener listener) { loadMore = listener; }

    @Override
    public void onScrolled(int dx, int dy) {
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (loadMore != null && !loading && count > 0 && getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition() >= count - 1) {
            loading = true;
            loadMore.onLoadMore();
        }
    }
}
