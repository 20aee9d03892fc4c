/*
 * Binds MenuObj entries to cards that show a title and an image and open another screen on tap:
 * CatPartActivity for a home item with sub categories, PartActivity otherwise. The adapter keeps
 * the caller's list itself, so changes to it need a notify call before the grid shows them.
 */
package ir.valmelio.topclip.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.valmelio.topclip.CatPartActivity;
import ir.valmelio.topclip.ExpandableMenuFragment;
import ir.valmelio.topclip.PartActivity;
import ir.valmelio.topclip.R;
import ir.valmelio.topclip.model.MenuObj;

import java.util.ArrayList;

/**
 * Grid of menu entries, one card (layoutId) each. type 0 is the home grid, whose items are the
 * tail of ExpandableMenuFragment.menuItems; type 1 is CatPartActivity's sub-category grid, whose
 * items carry the sub-category code in cat.
 */
public class MenuRecyclerAdapter extends RecyclerView.Adapter<MenuRecyclerAdapter.MenuViewHolder> {

    private Context context;
    private int layoutId;
    private int type;
    private ArrayList<MenuObj> items;

    public MenuRecyclerAdapter(Context context, int layoutId, int type, ArrayList<MenuObj> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.type = type;
        this.items = items;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // RecyclerView does the attaching.
        View row = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new MenuViewHolder(row);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, final int position) {
        // final so the click listener below keeps the item and position of this bind.
        final MenuObj item = items.get(position);
        holder.title.setText(item.getTitle());
        try {
            // Any exception from the image request is swallowed, leaving the image as it was; fit
            // waits for the view's measured size before loading.
            Picasso.with(context).load(item.getImage()).placeholder(R.drawable.loading).fit().centerCrop().into(holder.image);
        } catch (Exception e) {}

        // Each bind sets a new listener, replacing the one from the card's previous item.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A home item with sub categories opens them; CatPartActivity looks the entry up in
                // menuItems, whose last items.size() entries this grid holds.
                if (type == 0 && item.getSub_cat().size() > 0) {
                    Intent intent = new Intent(context, CatPartActivity.class);
                    // Example: with 10 entries in menuItems and 6 in this grid, position 0 sends
                    // index 4 and position 5 sends index 9.
                    intent.putExtra("c_index", position + ExpandableMenuFragment.menuItems.size() - items.size());
                    intent.putExtra("c_title", item.getTitle());
                    intent.putExtra("c_type", item.getCat());
                    context.startActivity(intent);
                }
                else {
                    // Type 1 items and home items without sub categories go to PartActivity with
                    // the item's title and cat code.
                    Intent intent = new Intent(context, PartActivity.class);
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("type", item.getCat());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public CardView cardView;

        public MenuViewHolder(View view) {
            super(view);
            // Each layoutId used here must contain views with these ids and types.
            title = (TextView) view.findViewById(R.id.title);
            image = (ImageView) view.findViewById(R.id.image);
            cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }
}
