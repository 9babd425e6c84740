/*
 * Shows the posts of one feed, chosen by its index in the shared Feeds list. onCreate takes that
 * index from the static Feeds.curFeedIndex, or from the "feed_index" intent extra when the field
 * is still -1. It then fetches that feed's URL in a background AsyncTask and hands the items to
 * this screen's adapter on the main thread. Drawer taps either switch feed in place, by rewriting
 * curFeedIndex and reloading, or open the main or manage screens. Tapping a post opens the article
 * screen with the feed title, post title and link.
 */
package john.is.amazing.summfeed.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import john.is.amazing.summfeed.FeedContainer;
import john.is.amazing.summfeed.Feeds;
import john.is.amazing.summfeed.R;
import john.is.amazing.summfeed.adapters.FilteredPostsAdapter;
import john.is.amazing.summfeed.adapters.NavListAdapter;

import org.mcsoxford.rss.RSSFeed;
import org.mcsoxford.rss.RSSItem;
import org.mcsoxford.rss.RSSReaderException;

public class FilteredPostsActivity extends AppCompatActivity implements FilteredPostsAdapter.PostClickListener, NavListAdapter.NavClickListener{
    Toolbar toolbar;
    DrawerLayout drawerLayout;
    RecyclerView postsRecyclerView, navFeedsRecyclerView;
    FilteredPostsAdapter adapter;
    NavListAdapter navFeedListAdapter;
    ActionBarDrawerToggle drawerToggle;
    LinearLayoutManager nav_llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    ProgressBar progressBar;
    SwipeRefreshLayout refreshLayout;
    TextView errorText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtered_posts);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.nav_drawer);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Check if this activity has been recreated
        if (Feeds.curFeedIndex == -1){
            // curFeedIndex is static, so a value from an earlier visit survives recreation.
            // MainActivity resets it to -1 before launching this screen, which lets the intent
            // extra take over. If the extra is missing, the index stays -1.
            Feeds.curFeedIndex = getIntent().getIntExtra("feed_index", -1);
        }

        // The title comes from the same shared list that the drawer's feed rows index into.
        setTitle(Feeds.getFeed(Feeds.curFeedIndex).getTitle());

        progressBar = findViewById(R.id.progress_bar);
        postsRecyclerView = findViewById(R.id.feed_posts_recycler_view);
        refreshLayout = findViewById(R.id.swipe_layout);
        errorText = findViewById(R.id.error_output);

        setupNavDrawer();

        // When the layout has no posts list, adapter stays null, and onPostExecute checks for that
        // before using it.
        if (postsRecyclerView != null){
            postsRecyclerView.setLayoutManager(llm);
            // The list starts empty, and the posts arrive through updatePosts once the background
            // load finishes.
            adapter = new FilteredPostsAdapter(this, new ArrayList<RSSItem>());
            postsRecyclerView.setAdapter(adapter);
        }

        if (Feeds.curFeedIndex != -1) {
            loadFeed(Feeds.getFeed(Feeds.curFeedIndex));
        }

        // A pull reads curFeedIndex at the time of the swipe, so it reloads whichever feed the
        // drawer picked last.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFeed(Feeds.getFeed(Feeds.curFeedIndex));
            }
        });
    }

    private void setupNavDrawer(){
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_closed){
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        // Registering the toggle lets it animate the drawer icon as the drawer slides, and
        // syncState makes the icon match the drawer's current open or closed state.
        drawerLayout.addDrawerListener(drawerToggle);

        drawerToggle.setDrawerIndicatorEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        drawerToggle.syncState();

        navFeedsRecyclerView = findViewById(R.id.nav_list);
        // The adapter receives this activity, which implements NavListAdapter.NavClickListener,
        // and navItemOnClick below handles the positions it reports.
        navFeedListAdapter = new NavListAdapter(this);
        navFeedsRecyclerView.setAdapter(navFeedListAdapter);
        navFeedsRecyclerView.setLayoutManager(nav_llm);
    }

    /**
     * Fetches the feed at the container's URL off the main thread and passes its items to the
     * adapter. Without a connection it only shows a toast and leaves the list as it was.
     */
    private void loadFeed(FeedContainer feed){
        if (hasInternet()){
            String url = feed.getUrl();

            // During a swipe refresh the layout's own spinner is already showing, so the centre
            // progress bar appears only for other loads.
            if (!refreshLayout.isRefreshing())
                progressBar.setVisibility(View.VISIBLE);


            new AsyncTask<String, Void, RSSFeed>(){

                @Override
                protected RSSFeed doInBackground(String... params) {
                    RSSFeed feed;
                    try {
                        // This runs on the worker thread, and params[0] is the url passed to
                        // execute below.
                        feed = Feeds.loadFeedFromUrl(params[0]);
                    } catch (RSSReaderException e) {
                        e.printStackTrace();
                        // A reader failure becomes null, which onPostExecute turns into the
                        // visible error text.
                        feed = null;
                    }
                    return feed;
                }

                @Override
                protected void onPostExecute(RSSFeed rssFeed) {
                    super.onPostExecute(rssFeed);
                    // onPostExecute runs on the main thread, so it may touch views. The progress
                    // bar and the swipe spinner are both cleared whatever the outcome.
                    progressBar.setVisibility(View.GONE);
                    if (rssFeed != null) {
                        if (adapter != null) {
                            // On success the fetched items go to the adapter and any earlier error
                            // message is hidden.
                            adapter.updatePosts(rssFeed.getItems());
                        }

                        errorText.setVisibility(View.GONE);
                    } else
                        errorText.setVisibility(View.VISIBLE);

                    refreshLayout.setRefreshing(false);
                }
            }.execute(url);
        } else
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void navItemOnClick(int pos) {
        // Positions 1 and 2 are fixed menu entries, and every other position is treated as a feed
        // row.
        switch (pos){
            case 1:
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                break;
            case 2:
                Intent e = new Intent(this, ManageFeedsActivity.class);
                startActivity(e);
                break;
            default:
                // The drawer position is offset by FEED_OFFSET, e.g. position 5 with FEED_OFFSET
                // of 4 selects feed index 1.
                Feeds.curFeedIndex = pos - navFeedListAdapter.FEED_OFFSET;
                // getFeed throws IndexOutOfBoundsException for any position that maps outside the
                // feed list.
                FeedContainer container = Feeds.getFeed(Feeds.curFeedIndex);
                setTitle(container.getTitle());
                // curFeedIndex is set before loading, so a later swipe refresh or a recreated
                // activity stays on the newly chosen feed.
                loadFeed(container);
                drawerLayout.closeDrawer(Gravity.START);
                break;
        }
    }

    @Override
    public void onPostClick(RSSItem post) {
        String title = post.getTitle();
        String urlOfPost = post.getLink().toString();

        Intent i = new Intent(this, ViewArticleActivity.class);
        // getTitle() is the activity title, which was set from the current feed, so the article
        // screen receives the feed's name.
        i.putExtra("feed_title", getTitle());
        i.putExtra("post_title", title);
        i.putExtra("post_url", urlOfPost);
        startActivity(i);
    }

    /**
     * Returns true only when an active network exists and reports itself connected. That does not
     * prove the feed host is reachable, so fetch failures still show up through the error text.
     */
    private boolean hasInternet(){
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        return (info != null && info.isConnected());
    }
}
