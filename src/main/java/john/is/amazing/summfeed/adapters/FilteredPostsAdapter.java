/*
 * Shows a given list of RSS items as numbered rows and passes the tapped item back to the hosting
 * context. The constructor casts the Context to PostClickListener, so that context has to
 * implement the interface or construction throws ClassCastException. Rows are bound by position
 * from whichever list is held at the time, and updatePosts swaps that list and has every row
 * rebound. A tap looks its item up in the current list, so it always matches what the row was last
 * bound to after a rebind.
 */
package john.is.amazing.summfeed.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import john.is.amazing.summfeed.R;

import org.mcsoxford.rss.RSSItem;

public class FilteredPostsAdapter extends RecyclerView.Adapter<FilteredPostsAdapter.FeedPostsViewHolder> {

    /**
     * Held by reference, not copied, so a caller changing this list changes what later binds and
     * taps read.
     */
    List<RSSItem> posts;
    PostClickListener listener;

    public interface PostClickListener {
        void onPostClick(RSSItem item);
    }

    public FilteredPostsAdapter(Context c, List<RSSItem> posts) {
        listener = (PostClickListener) c;
        this.posts = posts;
    }

    @Override
    public FeedPostsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.post_item, parent, false);

        return new FeedPostsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FeedPostsViewHolder holder, int position) {
        String postTitle = posts.get(position).getTitle();
        holder.postTitle.setText(postTitle);
        // Positions start at 0, so the first row shows "1" and row 9 shows "10".
        holder.postNum.setText(String.valueOf(position+1));
    }

    /**
     * Replace the content of this RecyclerView with a completly new set of content
     */
    public void updatePosts(List<RSSItem> posts) {
        this.posts = posts;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list would make this throw NullPointerException, so the constructor and
        // updatePosts need a non-null list.
        return posts.size();
    }

    public class FeedPostsViewHolder extends RecyclerView.ViewHolder{
        TextView postNum, postTitle;
        private FeedPostsViewHolder(View root) {
            super(root);

            postNum = root.findViewById(R.id.post_number);
            postTitle = root.findViewById(R.id.post_title);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tapped before the layout that follows a data change has no position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    listener.onPostClick(posts.get(getAdapterPosition()));
                }
            });
        }
    }
}
