/*
 * Shows the videos stored in the app's Realm database as a grid. When online, onCreateView and the
 * retry button empty the VideoRecord table and then start a type-4 ContentLoader request. onResume
 * calls reloadVideosFromRealm, which rebuilds the static videoItems list from every stored
 * VideoRecord and notifies the adapter. The column count comes from the screen width, and
 * GridSpacingItemDecoration spaces the cells evenly. As in the other fragments, the views are
 * static and are cleared on destroy only while they belong to this instance.
 */
package ir.valmelio.topclip;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import io.realm.RealmResults;

import ir.valmelio.topclip.database.VideoRecord;
import ir.valmelio.topclip.model.ListVideoObj;
import ir.valmelio.topclip.ref.ContentLoader;
import ir.valmelio.topclip.ref.NetworkUtils;
import ir.valmelio.topclip.view.VideoGridAdapter;

import java.util.ArrayList;

public class RealmVideoFragment extends Fragment {

    public static ProgressBar progressBar;
    public static RelativeLayout cnBox;
    Button refreshButton;

    public static RecyclerView recyclerView;
    /**
     * Backing list of videoAdapter; reloadVideosFromRealm clears and refills it in place rather
     * than replacing it.
     */
    public static ArrayList<ListVideoObj> videoItems = new ArrayList<>();
    public static ArrayList<VideoRecord> realmVideos = new ArrayList<>();
    public static VideoGridAdapter videoAdapter;

    public RealmVideoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_part4, container, false);

        progressBar = (ProgressBar)rootView.findViewById(R.id.loading_progress);
        progressBar.setVisibility(View.VISIBLE);
        cnBox = (RelativeLayout)rootView.findViewById(R.id.cn_box);
        refreshButton = (Button) rootView.findViewById(R.id.refresh_cn);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        // One column per 140 dp of screen width, falling back to 2 if reading the metrics throws.
        // Example: 1080 px at density 3 is 360 dp, giving 2 columns; a 600 dp screen gives 4.
        int columns = 2;
        try {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float widthPixels = metrics.widthPixels;
            float scaleFactor = metrics.density;
            float widthDp = widthPixels / scaleFactor;
            columns  = (int) (widthDp / 140);
        } catch (Exception e) {}

        GridLayoutManager gridManager = new GridLayoutManager(getActivity(), columns);

        recyclerView.setLayoutManager(gridManager);
        // The decoration gets the grid's column count, so every gap is 1 dp and the whole first
        // row gets it on top.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(columns, dpToPx(1), true));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        videoAdapter = new VideoGridAdapter(rootView.getContext(), 4, videoItems);
        recyclerView.setAdapter(videoAdapter);

        // Online, only the progress bar is shown, and every VideoRecord is deleted in one
        // transaction before the request, so nothing from an earlier load remains in the table the
        // grid reads.
        if (NetworkUtils.isConnected(getActivity())) {
            progressBar.setVisibility(View.VISIBLE);
            cnBox.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);

            MainActivity.realm.beginTransaction();
            MainActivity.realm.delete(VideoRecord.class);
            MainActivity.realm.commitTransaction();

            new ContentLoader().loadContent(getActivity(), 4, MainActivity.userId, "", "", "", "", "");
        }
        else {
            progressBar.setVisibility(View.GONE);
            cnBox.setVisibility(View.VISIBLE);
        }

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the online branch in onCreateView, run without a connectivity
                // check.
                progressBar.setVisibility(View.VISIBLE);
                cnBox.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);

                MainActivity.realm.beginTransaction();
                MainActivity.realm.delete(VideoRecord.class);
                MainActivity.realm.commitTransaction();

                new ContentLoader().loadContent(getActivity(), 4, MainActivity.userId, "", "", "", "", "");
            }
        });

        return rootView;
    }

    /**
     * Lets go of the static views and adapter while they are still this fragment's, so the
     * destroyed screen is not kept.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reference check against this view's own bar; it fails once a newer instance has
        // reassigned the static.
        if (progressBar == getView().findViewById(R.id.loading_progress)) {
            progressBar = null;
            cnBox = null;
            recyclerView = null;
            videoAdapter = null;
        }
    }

    /**
     * Needs videoAdapter already set by onCreateView, and it must run on the main thread because
     * it notifies the adapter. Each ListVideoObj takes the record's fields plus the constant 1 and
     * two empty strings in its third, thirteenth and fourteenth slots.
     */
    public static void reloadVideosFromRealm(final Context context) {

        videoItems.clear();
        // findAll reads every stored VideoRecord; videoItems was cleared just before, so no
        // earlier entries remain.
        RealmResults<VideoRecord> results = MainActivity.realm.where(VideoRecord.class).findAll();
        for (int i = 0; i<results.size(); i++) {
            videoItems.add(new ListVideoObj(results.get(i).getId(),
                    results.get(i).getTitle(),
                    1,
                    results.get(i).getImage(),
                    results.get(i).getVideo(),
                    results.get(i).getAuthor(),
                    results.get(i).getTime(),
                    results.get(i).getLike(),
                    results.get(i).getView(),
                    results.get(i).getUserlike(),
                    results.get(i).getFree(),
                    results.get(i).getPrice(),
                    "",
                    ""));
        }

        videoAdapter.notifyDataSetChanged();
    }

    /**
     * Sets each cell's offsets so that all cells get the same width and the gaps are even. It must
     * get the same span count as the grid's layout manager, because it takes each item's column as
     * position % spanCount.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with spanCount 3 and spacing 3 px: columns 0, 1 and 2 get left 3, 2, 1
                // and right 1, 2, 3. Each inner gap is then 1 + 2 = 3 px, and every cell loses 4
                // px in total. Integer division rounds down.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // With the same numbers and no edges, left is 0, 1, 2 and right is 2, 1, 0. Only
                // the inner gaps get spacing, and only rows below the first get it on top.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    private int dpToPx(int dp) {
        // applyDimension scales by density and rounding gives whole pixels; for example, 1 dp at
        // density 2.75 is 2.75, which becomes 3 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to the screen redisplays whatever VideoRecords are
        // stored at that moment.
        reloadVideosFromRealm(getActivity());
    }
}
