/*
 * Shows the shared menu list as expandable groups and opens PartActivity for the chosen entry.
 * onCreateView binds the layout's views to public static fields and attaches an adapter over the
 * static menuItems list. When online it starts a type-0 ContentLoader request; when offline it
 * swaps the progress bar for the connection box, whose button repeats the request. Because the
 * fields are static, every instance shares them and the last onCreateView wins, so onDestroyView
 * clears them only while they still hold this fragment's views.
 */
package ir.valmelio.topclip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import ir.valmelio.topclip.model.MenuObj;
import ir.valmelio.topclip.ref.ContentLoader;
import ir.valmelio.topclip.ref.NetworkUtils;
import ir.valmelio.topclip.view.MenuExpandableAdapter;

import java.util.ArrayList;

public class ExpandableMenuFragment extends Fragment {

    Context context;
    ExpandableMenuFragment selfFragment;

    /**
     * Static, so each new onCreateView overwrites it and onDestroyView may null it; code reading
     * it from outside a live view must expect null.
     */
    public static ProgressBar progressBar;
    public static RelativeLayout cnBox;
    Button refreshButton;

    public static ArrayList<MenuObj> menuItems = new ArrayList<>();

    public static ExpandableListView expandableListView;
    public static ExpandableListAdapter expandableAdapter;

    public ExpandableMenuFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_part1, container, false);

        // Kept in a field because the anonymous listeners below need a Context to start
        // PartActivity.
        context = rootView.getContext();

        selfFragment = this;

        progressBar = (ProgressBar)rootView.findViewById(R.id.loading_progress);
        progressBar.setVisibility(View.VISIBLE);

        cnBox = (RelativeLayout)rootView.findViewById(R.id.cn_box);
        refreshButton = (Button) rootView.findViewById(R.id.refresh_cn);

        expandableListView = (ExpandableListView) rootView.findViewById(R.id.expandableListView);
        // The listeners below index menuItems directly by the positions the list reports, so this
        // adapter must present menuItems in its own order.
        expandableAdapter = new MenuExpandableAdapter(context, menuItems);
        expandableListView.setAdapter(expandableAdapter);

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Only leaf groups navigate. A group with children is left to the list's default
                // expand and collapse. Example: a childless group with a non-empty cat opens
                // PartActivity with its title and with cat as type; a childless group with an
                // empty cat does nothing.
                if(parent.getExpandableListAdapter().getChildrenCount(groupPosition) == 0) {
                    if (!menuItems.get(groupPosition).getCat().equals("")) {
                        Intent intent = new Intent(context, PartActivity.class);
                        intent.putExtra("title", menuItems.get(groupPosition).getTitle());
                        intent.putExtra("type", menuItems.get(groupPosition).getCat());
                        context.startActivity(intent);
                    }
                }

                // Returning false leaves the click unconsumed, so ExpandableListView still runs
                // its default group handling.
                return false;
            }
        });

        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // sub_cat and sub_title are read at the same childPosition, so the two lists must
                // be parallel and at least as long as the child count.
                if(!menuItems.get(groupPosition).getSub_cat().get(childPosition).equals("")) {
                    Intent intent = new Intent(context, PartActivity.class);
                    intent.putExtra("title", menuItems.get(groupPosition).getSub_title().get(childPosition).toString());
                    intent.putExtra("type", menuItems.get(groupPosition).getSub_cat().get(childPosition).toString());
                    context.startActivity(intent);
                }

                return false;
            }
        });

        // The sixth argument is the slot VideoRefreshFragment fills with its page number; here it
        // asks for page "0". The progress bar stays visible while online.
        if (NetworkUtils.isConnected(getActivity())) {
            new ContentLoader().loadContent(getActivity(), 0, MainActivity.userId, "", "", String.valueOf(MainActivity.pageSize), "0", "");
        }
        else {
            progressBar.setVisibility(View.GONE);
            cnBox.setVisibility(View.VISIBLE);
        }

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the request from onCreateView, but without the connectivity check and
                // without changing the visibility of the progress bar or the box.
                new ContentLoader().loadContent(getActivity(), 0, MainActivity.userId, "", "", String.valueOf(MainActivity.pageSize), "0", "");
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
        // The comparison is by reference against the bar in this fragment's own view, so it fails
        // once another instance's onCreateView has reassigned the static.
        if (progressBar == getView().findViewById(R.id.loading_progress)) {
            progressBar = null;
            cnBox = null;
            expandableListView = null;
            expandableAdapter = null;
        }
    }

}
