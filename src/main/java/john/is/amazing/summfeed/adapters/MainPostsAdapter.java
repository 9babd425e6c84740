/*
 * Lists every post kept in the static Feeds store, showing its feed title, post title and a
 * 1-based number. No list is held here: the count and each row's contents are read from Feeds
 * whenever RecyclerView asks for them. Changes to Feeds therefore appear only after the owner
 * calls one of the adapter's notify methods. A tap reports only the row position to the hosting
 * context, which is cast to PostListener in the constructor.
 */
package john.is.amazing.summfeed.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import john.is.amazing.summfeed.Feeds;
import john.is.amazing.summfeed.R;

public class MainPostsAdapter extends RecyclerView.Adapter<MainPostsAdapter.PostHolder> {

    Context context;
    PostListener listener;

    public interface PostListener {
        void postOnClick(int pos);
    }

    public MainPostsAdapter(Context c) {
        context = c;
        listener = (PostListener) context;
    }

    @Override
    public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_post_item, parent, false);

        return new PostHolder(v);
    }

    @Override
    public void onBindViewHolder(PostHolder holder, final int position) {

        // Feeds is looked up once for each field, so both lookups must resolve the same position
        // to the same post.
        String feedTitle = Feeds.getPost(position).getFeedTitle();
        String postTitle = Feeds.getPost(position).getTitle();

        holder.feedTitle.setText(feedTitle);
        holder.postTitle.setText(postTitle);
        holder.postNumber.setText(String.valueOf(position + 1));
    }

    @Override
    public int getItemCount() {
        // Positions map one to one onto Feeds post indexes, so position 0 is Feeds.getPost(0).
        return Feeds.getPosts().size();
    }

    public class PostHolder extends RecyclerView.ViewHolder {

        public TextView feedTitle;
        public TextView postTitle;
        public TextView postNumber;

        public PostHolder(View root) {
            super(root);
            feedTitle = root.findViewById(R.id.post_feed_title);
            postTitle = root.findViewById(R.id.post_title);
            postNumber = root.findViewById(R.id.post_number);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the position is passed on, so the listener has to look the post up in
                    // Feeds again. A row tapped before the layout that follows a data change has
                    // no position.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    listener.postOnClick(getAdapterPosition());
                }
            });
        }
    }
}
