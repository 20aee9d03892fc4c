/*
 * Shows ListVideoObj items as cards in a RecyclerView and opens DetailActivity when a card is
 * tapped. onCreateViewHolder inflates one fixed layout into a VideoViewHolder. onBindViewHolder
 * fills in title and time, loads an image with Picasso, and sets a click listener that copies the
 * item's fields into intent extras. The viewType passed to the constructor, not the per-position
 * view type, selects the image field and whether the new badge is updated. The items list is held
 * by reference, so the adapter must be notified after the list changes.
 */
package ir.valmelio.topclip.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import ir.valmelio.topclip.DetailActivity;
import ir.valmelio.topclip.R;
import ir.valmelio.topclip.model.ListVideoObj;

import java.util.ArrayList;

/**
 * Raw RecyclerView.Adapter, so the overrides use the base ViewHolder type and cast it.
 */
public class VideoGridAdapter extends RecyclerView.Adapter{

    private ArrayList<ListVideoObj> items;
    private Context context;
    /**
     * Always the grid item layout; every row inflates it.
     */
    int layoutId;
    private int viewType;

    public VideoGridAdapter(Context context, int viewType, ArrayList<ListVideoObj> items) {
        this.items = items;
        this.context = context;
        this.viewType = viewType;
        this.layoutId = R.layout.video_grid_item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder creates only VideoViewHolder instances.
        bindViewHolder((VideoViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createVideoViewHolder(viewGroup, i);
    }

    /**
     * The viewType parameter is not read; the constructor's viewType field is used instead.
     */
    public VideoGridAdapter.VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself; parent still
            // supplies the layout params.
            View row = LayoutInflater.from(parent.getContext())
                    .inflate(layoutId, parent, false);
            return new VideoViewHolder(row);
    }

    public void bindViewHolder(VideoGridAdapter.VideoViewHolder holder, final int position){
        holder.title.setText(items.get(position).getTitle());
        // Html.fromHtml turns markup and entities in the time string into plain text; e.g.
        // "3&nbsp;min" shows as "3 min" with a non-breaking space.
        holder.time.setText(Html.fromHtml(items.get(position).getTime()).toString());
        // viewType 2 loads the thumbnail field and sets the badge. Any other value loads the image
        // field and leaves the badge untouched.
        if(viewType == 2) {
            // An exception from image loading is swallowed, so the row keeps the text already set.
            try {
                // The loading drawable shows until the image arrives; fit with centerCrop scales
                // the image to the view's measured size and crops the overflow.
                Picasso.with(context).load(items.get(position).getThumbnail())
                        .placeholder(R.drawable.loading)
                        .fit()
                        .centerCrop()
                        .into(holder.thumbnail);
                // The badge is shown only when newtag is exactly "1", and hidden again on a reused
                // row otherwise.
                if ("1".equals(items.get(position).getNewtag()))
                    holder.newBadge.setVisibility(View.VISIBLE);
                else
                    holder.newBadge.setVisibility(View.GONE);
            } catch (Exception ex) {
            }
        }
        else{
            try {
                Picasso.with(context).load(items.get(position).getImage())
                        .placeholder(R.drawable.loading)
                        .fit()
                        .centerCrop()
                        .into(holder.thumbnail);
            } catch (Exception ex) {
            }
        }

        // Each bind replaces the previous listener. The listener reads items at click time, at the
        // position captured during this bind.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v){
                Intent intent = new Intent(context, DetailActivity.class);
                // DetailActivity is started with these fields under the c_ keys, so renaming a key
                // changes what it receives.
                intent.putExtra("c_id", items.get(position).getId());
                intent.putExtra("c_title", items.get(position).getTitle());
                intent.putExtra("c_image", items.get(position).getImage());
                intent.putExtra("c_video", items.get(position).getVideo());
                intent.putExtra("c_fav", items.get(position).getFavMark());
                intent.putExtra("c_author", items.get(position).getAuthor());
                // The time is converted to plain text the same way as in the row.
                intent.putExtra("c_time", Html.fromHtml(items.get(position).getTime()).toString());
                intent.putExtra("c_view", items.get(position).getView());
                intent.putExtra("c_ulike", items.get(position).getUserlike());
                intent.putExtra("c_like", items.get(position).getLike());
                intent.putExtra("c_free", items.get(position).getFree());
                intent.putExtra("c_price", items.get(position).getPrice());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the live list size, so it follows changes to the shared list.
        return items.size();
    }

    /**
     * Inner class that looks up the row's views once, so binding does not repeat findViewById.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView title, time;
        public ImageView thumbnail;
        public CardView cardView;
        public RelativeLayout newBadge;

        public VideoViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            time = (TextView) view.findViewById(R.id.v_time);
            // Only binding with viewType 2 changes this badge's visibility.
            newBadge = (RelativeLayout) view.findViewById(R.id.v_new);
            cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }

}
