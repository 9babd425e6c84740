package john.is.amazing.summfeed.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import john.is.amazing.summfeed.Feeds;
import john.is.amazing.summfeed.R;

/**
 * Builds a navigation list with fixed rows and then one row per feed: position 0 is a header, 1 is
 * "View all", 2 is "Manage feeds", 3 is a subtitle, and feeds start at 4. getItemViewType picks
 * each row's layout from its position, and the holder keeps that type. The type decides whether
 * the holder finds its title and icon views and whether it reacts to clicks. Feed rows read their
 * titles from Feeds with FEED_OFFSET subtracted, and clicks pass the raw position to the
 * NavClickListener.
 */
public class NavListAdapter extends RecyclerView.Adapter<NavListAdapter.Holder> {

    private final int TYPE_HEADER = 0;
    private final int TYPE_SUBTITLE = 1;
    private final int TYPE_ITEM = 2;
    /**
     * The number of fixed rows before the first feed. With 3 feeds the count is 3 + 4 = 7, and
     * position 5 shows Feeds.getFeed(1).
     */
    public final int FEED_OFFSET = 4;

    private NavClickListener navClickListener;

    public interface NavClickListener {
        void navItemOnClick(int position);
    }

    public NavListAdapter(NavClickListener navClickListener) {
        this.navClickListener = navClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        // Header and subtitle rows inflate their own layouts, and any type other than item or
        // header gets the subtitle layout.
        if(viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.nav_item, parent, false);
        }
        else if (viewType == TYPE_HEADER){
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.nav_header, parent, false);
        }
        else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.nav_subtitle, parent, false);
        }

        return new Holder(v, viewType);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Header and subtitle rows are not bound here, so what they show comes from their layouts
        // alone.
        if (holder.type == TYPE_ITEM) {
            switch (position) {
                case 1: {
                    holder.itemTitle.setText("View all");
                    holder.itemIcon.setImageResource(R.drawable.ic_list_black_24dp);
                }
                break;
                case 2:
                    holder.itemTitle.setText("Manage feeds");
                    holder.itemIcon.setImageResource(R.drawable.ic_mode_edit_black_24dp);
                    break;
                // Only positions 4 and up reach this branch, because position 3 is a subtitle and
                // is skipped by the type check.
                default: {
                    holder.itemTitle.setText(Feeds.getFeed(position - FEED_OFFSET).getTitle());
                    holder.itemIcon.setImageResource(R.drawable.ic_rss_feed_black_24dp);
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return Feeds.getSize() + FEED_OFFSET;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 0 gives TYPE_HEADER, 3 gives TYPE_SUBTITLE, and 1, 2 and 4 onward give
        // TYPE_ITEM.
        return position == 0 ? TYPE_HEADER : (position == 3 ? TYPE_SUBTITLE : TYPE_ITEM);
    }

    class Holder extends RecyclerView.ViewHolder {

        TextView itemTitle;
        ImageView itemIcon;
        int type;

        public Holder(View root, final int type) {
            super(root);
            this.type = type;
            // Only item rows look up these views, so they stay null in header and subtitle
            // holders.
            if(type == TYPE_ITEM) {
                itemTitle = root.findViewById(R.id.nav_item_title);
                itemIcon = root.findViewById(R.id.nav_item_icon);
            }
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Header and subtitle rows ignore clicks. Items pass the raw position, so feed
                    // rows still include the offset. A row tapped before the layout that follows a
                    // data change has no position.
                    if (type == TYPE_ITEM
                            && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        navClickListener.navItemOnClick(getAdapterPosition());
                    }
                }
            });
        }
    }

}
