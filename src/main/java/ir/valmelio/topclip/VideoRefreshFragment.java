/*
 * Shows a paged video grid with swipe-to-refresh and load-more on scroll. Pages are requested from
 * ContentLoader with type 5. onRefresh resets to page 0, and load-more asks for the next page
 * number until the static endReached flag is set; after that, load-more only ends the refresh
 * indicator. pageNumber lives in the instance while endReached and the views are static, so
 * onCreateView resets the flag, and onDestroyView clears the views only while they are still this
 * instance's.
 */
package ir.valmelio.topclip;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import ir.valmelio.topclip.model.ListVideoObj;
import ir.valmelio.topclip.ref.ContentLoader;
import ir.valmelio.topclip.ref.NetworkUtils;
import ir.valmelio.topclip.view.VideoGridAdapter;

import java.util.ArrayList;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.listener.OnLoadMoreListener;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;

public class VideoRefreshFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public static ProgressBar progressBar;
    public static RelativeLayout cnBox;
    Button refreshButton;

    public static RefreshRecyclerView refreshRecyclerView;
    public static ArrayList<ListVideoObj> videoItems = new ArrayList<>();
    public static VideoGridAdapter videoAdapter;

    public static SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Page last requested; it starts at 0 for each new instance and is raised before each
     * load-more request.
     */
    int pageNumber = 0;
    /**
     * Static, so it outlives any one instance; onCreateView, onRefresh and the retry button all
     * set it back to false.
     */
    public static Boolean endReached = false;

    public VideoRefreshFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_part3, container, false);

        progressBar = (ProgressBar)rootView.findViewById(R.id.loading_progress);
        progressBar.setVisibility(View.VISIBLE);
        cnBox = (RelativeLayout)rootView.findViewById(R.id.cn_box);
        refreshButton = (Button) rootView.findViewById(R.id.refresh_cn);

        refreshRecyclerView = (RefreshRecyclerView) rootView.findViewById(R.id.recycler_view);
        // One column per 140 dp of width, or 2 if reading the metrics throws; the same rule as
        // RealmVideoFragment.
        int columns = 2;
        try {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float widthPixels = metrics.widthPixels;
            float scaleFactor = metrics.density;
            float widthDp = widthPixels / scaleFactor;
            columns  = (int) (widthDp / 140);
        } catch (Exception e) {}

        endReached = false;
        videoAdapter = new VideoGridAdapter(rootView.getContext(), 3, videoItems);
        RecyclerViewManager.with(videoAdapter, new GridLayoutManager(getActivity(), columns)).setMode(RecyclerMode.BOTTOM).addHeaderView(null).addFooterView(null).setOnItemClickListener(null).setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: after page 0, successive load-more calls request pages 1, 2, 3 and so
                // on until endReached turns true. From then on the request is skipped, and
                // onRefreshCompleted ends the loading indicator.
                if(!endReached) {
                    pageNumber = pageNumber + 1;
                    new ContentLoader().loadContent(getActivity(), 5, MainActivity.userId, "", "", String.valueOf(MainActivity.pageSize), String.valueOf(pageNumber), "");
                }
                else {
                    refreshRecyclerView.onRefreshCompleted();
                }
            }
        }).into(refreshRecyclerView, rootView.getContext());
        refreshRecyclerView.setItemAnimator(new DefaultItemAnimator());

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets paging as onRefresh does, but requests loader type 0 rather than 5.
                endReached = false;
                pageNumber = 0;
                new ContentLoader().loadContent(getActivity(), 0, MainActivity.userId, "", "", String.valueOf(MainActivity.pageSize), "0", "");
            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.btnColor);


        // When online, this method starts no request itself, and the progress bar stays visible.
        if (!NetworkUtils.isConnected(getActivity())) {
            progressBar.setVisibility(View.GONE);
            cnBox.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * Lets go of the static views and adapter while they are still this fragment's, so the
     * destroyed screen is not kept.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressBar == getView().findViewById(R.id.loading_progress)) {
            progressBar = null;
            cnBox = null;
            refreshRecyclerView = null;
            videoAdapter = null;
            swipeRefreshLayout = null;
        }
    }

    @Override
    public void onRefresh() {
        // Reset before requesting, so later load-more calls start again at page 1 and are not
        // blocked by an end flag left from the previous listing.
        endReached = false;
        pageNumber = 0;
        new ContentLoader().loadContent(getActivity(), 5, MainActivity.userId, "", "", String.valueOf(MainActivity.pageSize), "0", "");
    }
}
