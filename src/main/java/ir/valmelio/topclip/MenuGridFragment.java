/*
 * Shows the shared menu as four fixed cards followed by a two-column grid of the remaining
 * entries. onCreateView binds the layout's views to static fields and hides the data box. The
 * static populateGrid then fills the cards from the first four entries of
 * ExpandableMenuFragment.menuItems, copies the rest into menuObjects, attaches a fresh grid
 * adapter and reveals the data box. populateGrid reads only those static views, so it must run
 * after onCreateView and before onDestroyView clears them. Tapping a card opens CatPartActivity
 * when the entry has sub-categories and PartActivity otherwise.
 */
package ir.valmelio.topclip;

import static ir.valmelio.topclip.ExpandableMenuFragment.menuItems;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.valmelio.topclip.model.MenuObj;
import ir.valmelio.topclip.ref.ContentLoader;
import ir.valmelio.topclip.ref.NetworkUtils;
import ir.valmelio.topclip.view.MenuRecyclerAdapter;
import ir.valmelio.topclip.view.VideoGridAdapter;

import java.util.ArrayList;

public class MenuGridFragment extends Fragment {

    /**
     * The views are static so that the static populateGrid can reach them; each new instance's
     * onCreateView overwrites them.
     */
    public static ScrollView scrollView;
    public static RelativeLayout loadingBox, cnBox;
    Button refreshButton;

    public static MenuRecyclerAdapter gridAdapter;
    /**
     * Holds only the menu entries after the first four; populateGrid clears and refills it on
     * every call.
     */
    public static ArrayList<MenuObj> menuObjects = new ArrayList<>();
    public static RecyclerView recyclerView, secondaryRecyclerView;
    public static LinearLayout dataBox;

    public static VideoGridAdapter menuAdapter;

    /**
     * Identity token for onDestroyView, set to the instance that last ran onCreateView.
     */
    static MenuGridFragment self;

    public static CardView card1, card2, card3, card4;
    public static ImageView image1, image2, image3, image4;
    public static TextView title1, title2, title3, title4;

    public MenuGridFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_part2, container, false);

        scrollView = (ScrollView)rootView.findViewById(R.id.scroll_view);

        loadingBox = (RelativeLayout)rootView.findViewById(R.id.loading_progress_box);
        loadingBox.setVisibility(View.VISIBLE);

        cnBox = (RelativeLayout)rootView.findViewById(R.id.cn_box);

        refreshButton = (Button) rootView.findViewById(R.id.refresh_cn);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_part);
        dataBox = (LinearLayout)rootView.findViewById(R.id.data_box1);
        // Stays hidden until populateGrid has content to show.
        dataBox.setVisibility(View.GONE);
        self = this;

        card1 = (CardView)rootView.findViewById(R.id.card_view); image1 = (ImageView)rootView.findViewById(R.id.image); title1 = (TextView)rootView.findViewById(R.id.title);
        card2 = (CardView)rootView.findViewById(R.id.card_view1); image2 = (ImageView)rootView.findViewById(R.id.image1); title2 = (TextView)rootView.findViewById(R.id.title1);
        card3 = (CardView)rootView.findViewById(R.id.card_view2); image3 = (ImageView)rootView.findViewById(R.id.image2); title3 = (TextView)rootView.findViewById(R.id.title2);
        card4 = (CardView)rootView.findViewById(R.id.card_view3); image4 = (ImageView)rootView.findViewById(R.id.image3); title4 = (TextView)rootView.findViewById(R.id.title3);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float widthPixels = metrics.widthPixels;
        float scaleFactor = metrics.density;
        float widthDp = widthPixels / scaleFactor;

        int dimensionInDp;
        if(widthDp >= 500) {
            dimensionInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getResources().getDisplayMetrics());
        }
        // The grid never scrolls by itself; vertical scrolling is left to the ScrollView bound
        // above, so the cards and the grid move together.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Built over the full menuItems list but never attached; populateGrid replaces it with an
        // adapter over menuObjects and attaches that one.
        gridAdapter = new MenuRecyclerAdapter(getActivity(), R.layout.part_grid_item, 0, menuItems);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same type-0 request that ExpandableMenuFragment sends on creation.
                new ContentLoader().loadContent(getActivity(), 0, MainActivity.userId, "", "", String.valueOf(MainActivity.pageSize), "0", "");
            }
        });

        // When online, this fragment starts no request of its own and leaves the loading box
        // showing. When offline, the loading box gives way to the connection box.
        if (!NetworkUtils.isConnected(getActivity())) {
            loadingBox.setVisibility(View.GONE);
            cnBox.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * Lets go of the static views and adapter while they are still this fragment's, so the
     * destroyed screen is not kept; those of a newer instance stay.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // self is static, so this holds only if no newer instance has run onCreateView since this
        // one did.
        if (self == this) {
            scrollView = null;
            loadingBox = cnBox = null;
            gridAdapter = null;
            recyclerView = null;
            dataBox = null;
            self = null;
            card1 = card2 = card3 = card4 = null;
            image1 = image2 = image3 = image4 = null;
            title1 = title2 = title3 = title4 = null;
        }
    }

    /**
     * Touches views, so it must run on the main thread, and it uses the static views without null
     * checks, so a view must currently exist. Repeated calls do not duplicate grid entries,
     * because menuObjects is cleared first.
     */
    public static void populateGrid(final Context context) {

        dataBox.setVisibility(View.VISIBLE);
        menuObjects.clear();

        // Example: with seven entries, indices 0 to 3 fill cards 1 to 4, and indices 4, 5 and 6
        // become grid positions 0, 1 and 2. With fewer than four entries, the unused cards keep
        // whatever title, image and listener they already had.
        for(int i=0; i<menuItems.size(); i++) {
            if(i == 0) {
                title1.setText(menuItems.get(i).getTitle());
                try {
                    // Exceptions raised while building the Picasso request, for example for an
                    // unusable path, are swallowed, so the listener below is still set and the
                    // image view is left as it was.
                    Picasso.with(context).load(menuItems.get(i).getImage()).placeholder(R.drawable.loading).fit().centerCrop().into(image1);
                } catch (Exception e) {}
                // Captured as a final copy for the listener. The listener reads menuItems at click
                // time, so if the list changes before the tap, it acts on whatever entry then sits
                // at this index.
                final int index = i;
                card1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Entries with sub-categories open CatPartActivity and pass their menu
                        // index as c_index. Entries without them open PartActivity with the same
                        // title and type extras that ExpandableMenuFragment uses.
                        if(menuItems.get(index).getSub_cat().size() > 0) {
                            Intent intent = new Intent(context, CatPartActivity.class);
                            intent.putExtra("c_index", index);
                            intent.putExtra("c_title", menuItems.get(index).getTitle());
                            intent.putExtra("c_type", menuItems.get(index).getCat());
                            context.startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(context, PartActivity.class);
                            intent.putExtra("title", menuItems.get(index).getTitle());
                            intent.putExtra("type", menuItems.get(index).getCat());
                            context.startActivity(intent);
                        }
                    }
                });
            }
            // Same steps as the first card, for index 1; the four blocks differ only in the views
            // they use.
            if(i == 1) {
                title2.setText(menuItems.get(i).getTitle());
                try {
                    Picasso.with(context).load(menuItems.get(i).getImage()).placeholder(R.drawable.loading).fit().centerCrop().into(image2);
                } catch (Exception e) {}
                final int index = i;
                card2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(menuItems.get(index).getSub_cat().size() > 0) {
                            Intent intent = new Intent(context, CatPartActivity.class);
                            intent.putExtra("c_index", index);
                            intent.putExtra("c_title", menuItems.get(index).getTitle());
                            intent.putExtra("c_type", menuItems.get(index).getCat());
                            context.startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(context, PartActivity.class);
                            intent.putExtra("title", menuItems.get(index).getTitle());
                            intent.putExtra("type", menuItems.get(index).getCat());
                            context.startActivity(intent);
                        }
                    }
                });
            }
            if(i == 2) {
                title3.setText(menuItems.get(i).getTitle());
                try {
                    Picasso.with(context).load(menuItems.get(i).getImage()).placeholder(R.drawable.loading).fit().centerCrop().into(image3);
                } catch (Exception e) {}
                final int index = i;
                card3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(menuItems.get(index).getSub_cat().size() > 0) {
                            Intent intent = new Intent(context, CatPartActivity.class);
                            intent.putExtra("c_index", index);
                            intent.putExtra("c_title", menuItems.get(index).getTitle());
                            intent.putExtra("c_type", menuItems.get(index).getCat());
                            context.startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(context, PartActivity.class);
                            intent.putExtra("title", menuItems.get(index).getTitle());
                            intent.putExtra("type", menuItems.get(index).getCat());
                            context.startActivity(intent);
                        }
                    }
                });
            }
            if(i == 3) {
                title4.setText(menuItems.get(i).getTitle());
                try {
                    Picasso.with(context).load(menuItems.get(i).getImage()).placeholder(R.drawable.loading).fit().centerCrop().into(image4);
                } catch (Exception e) {}
                final int index = i;
                card4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(menuItems.get(index).getSub_cat().size() > 0) {
                            Intent intent = new Intent(context, CatPartActivity.class);
                            intent.putExtra("c_index", index);
                            intent.putExtra("c_title", menuItems.get(index).getTitle());
                            intent.putExtra("c_type", menuItems.get(index).getCat());
                            context.startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(context, PartActivity.class);
                            intent.putExtra("title", menuItems.get(index).getTitle());
                            intent.putExtra("type", menuItems.get(index).getCat());
                            context.startActivity(intent);
                        }
                    }
                });
            }
            if(i > 3) {
                // Wraps this entry's field values in a new MenuObj for the grid's own list.
                menuObjects.add(new MenuObj(menuItems.get(i).id, menuItems.get(i).title, menuItems.get(i).cat,
                        menuItems.get(i).sub_title, menuItems.get(i).sub_cat, menuItems.get(i).sub_image,
                        menuItems.get(i).image));
            }
        }

        // Each call makes a new adapter, which replaces whatever the grid showed before.
        gridAdapter = new MenuRecyclerAdapter(context, R.layout.part_grid_item, 0, menuObjects);
        recyclerView.setAdapter(gridAdapter);

    }

}
