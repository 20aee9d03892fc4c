// Stand-in for the RefreshRecyclerView library's load-more listener.
package space.sye.z.library.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
