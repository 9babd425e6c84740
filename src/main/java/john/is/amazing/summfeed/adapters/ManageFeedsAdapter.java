package john.is.amazing.summfeed.adapters;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import john.is.amazing.summfeed.Feeds;
import john.is.amazing.summfeed.R;

/**
 * Lists the feeds kept in Feeds by title, and gives each row an overflow button that opens a popup
 * menu. Menu choices go to the hosting context, which is cast to FeedListener. The menu callback
 * receives only the chosen MenuItem, so the adapter records which row opened the menu in
 * curPopupMenuPosition. The listener then reads that row through getCurPopupMenuPosition. Only the
 * most recently opened menu's row is kept.
 */
public class ManageFeedsAdapter extends RecyclerView.Adapter<ManageFeedsAdapter.FeedHolder> {

    Context context;
    FeedListener listener;
    /**
     * Holds 0 until a menu is first opened, so the getter returns 0 before that.
     */
    int curPopupMenuPosition;

    /**
     * Restates onMenuItemClick so that a FeedListener can be passed straight to
     * setOnMenuItemClickListener.
     */
    public interface FeedListener extends PopupMenu.OnMenuItemClickListener{
        @Override
        boolean onMenuItemClick(MenuItem item);
    }

    public ManageFeedsAdapter(Context c) {
        context = c;
        listener = (FeedListener) context;
    }

    @Override
    public FeedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.manage_feed_item, parent, false);

        return new FeedHolder(v);
    }

    @Override
    public void onBindViewHolder(FeedHolder holder, int position) {
        String feedTitle = Feeds.getFeed(position).getTitle();

        holder.feedTitle.setText(feedTitle);
    }

    @Override
    public int getItemCount() {
        // One row per feed, so a row position is also the feed's index in Feeds.
        return Feeds.getSize();
    }

    public int getCurPopupMenuPosition() {return curPopupMenuPosition;}

    public class FeedHolder extends RecyclerView.ViewHolder  {

        public TextView feedTitle;
        public ImageView feedImage;
        public ImageView overflowButton;

        public FeedHolder(View root) {
            super(root);
            feedTitle = root.findViewById(R.id.feed_title);
            feedImage = root.findViewById(R.id.feed_image);
            overflowButton = root.findViewById(R.id.over_flow);

            overflowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tapped before the layout that follows a data change has no position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    PopupMenu popupMenu = new PopupMenu(context, v);
                    MenuInflater menuInflater = popupMenu.getMenuInflater();
                    menuInflater.inflate(R.menu.menu_manage_feeds_popup, popupMenu.getMenu());

                    popupMenu.setOnMenuItemClickListener(listener);

                    popupMenu.show();
                    // This is set right after show(), which does not wait for a choice, so it is
                    // in place before any menu item can be picked.
                    curPopupMenuPosition = getAdapterPosition();
                }
            });
        }
    }

}
