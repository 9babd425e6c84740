/*
 * Home screen that lists the merged posts of all saved feeds, held in the static Feeds.posts list.
 * Pulling down runs refreshFeed, whose AsyncTask calls Feeds.refreshPosts in the background. That
 * method swaps the new list in on the main thread, and onPostExecute then tells the adapter to
 * redraw. The floating button opens AddFeedDialog, and the onFeedAdded callback fetches the new
 * feed in the background. It reports failures to a main-thread Handler by message code, then
 * re-sorts the drawer's feed list and refreshes the posts. Drawer taps close the drawer, open feed
 * management, or open FilteredPostsActivity for one feed.
 */
package john.is.amazing.summfeed.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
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
import android.widget.Toast;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import john.is.amazing.summfeed.AddFeedDialog;
import john.is.amazing.summfeed.Feeds;
import john.is.amazing.summfeed.R;
import john.is.amazing.summfeed.adapters.MainPostsAdapter;
import john.is.amazing.summfeed.adapters.NavListAdapter;

import org.mcsoxford.rss.RSSReaderException;

public class MainActivity extends AppCompatActivity implements MainPostsAdapter.PostListener,
        AddFeedDialog.DialogListener, NavListAdapter.NavClickListener{

    Toolbar toolbar;
    RecyclerView postsRecyclerView, navFeedsRecyclerView;
    MainPostsAdapter adapter;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    LinearLayoutManager nav_llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    LinearLayoutManager post_llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    NavListAdapter navFeedListAdapter;
    Handler handler;
    ProgressBar progressBar;
    SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.nav_drawer);

        progressBar = findViewById(R.id.progress_bar);

        setTitle("Feed");

        setupNavDrawer();
        setupFAB();
        setupFeed();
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
        drawerLayout.addDrawerListener(drawerToggle);

        drawerToggle.setDrawerIndicatorEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        drawerToggle.syncState();

        navFeedsRecyclerView = findViewById(R.id.nav_list);
        navFeedListAdapter = new NavListAdapter(this);
        navFeedsRecyclerView.setAdapter(navFeedListAdapter);
        navFeedsRecyclerView.setLayoutManager(nav_llm);
    }

    private void setupFAB(){
        FloatingActionButton fab = findViewById(R.id.fab);
        // Toasts must be shown on the main thread, so the background task in onFeedAdded sends a
        // code here instead. Codes 1 to 4 mean an invalid URL, a general IO failure, an unknown
        // host and an unreadable feed, and any other code is ignored.
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what){
                    case 1:
                        Toast.makeText(MainActivity.this, "Not a valid URL. Make sure you've typed everything properly", Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(MainActivity.this, "Could not get feed", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(MainActivity.this, "Unknown Host", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        Toast.makeText(MainActivity.this, "RSS reader can't read this :/", Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            }
        };

        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogFragment addFeedDialog = new AddFeedDialog();
                    // This activity implements AddFeedDialog.DialogListener, whose onFeedAdded
                    // method below receives a feed URL string.
                    addFeedDialog.show(getSupportFragmentManager(), "");
                }
            });
        }
    }

    private void setupFeed(){
        postsRecyclerView = findViewById(R.id.feeds_recycler_view);
        refreshLayout = findViewById(R.id.swipe_layout);

        // The adapter receives this activity as a MainPostsAdapter.PostListener, and postOnClick
        // gets positions that are looked up in Feeds.posts.
        adapter = new MainPostsAdapter(this);
        postsRecyclerView.setAdapter(adapter);
        postsRecyclerView.setLayoutManager(post_llm);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads every saved feed, not just one.
                refreshFeed();
            }
        });
    }

    /**
     * Listener for items of nav drawer
     */
    @Override
    public void navItemOnClick(int pos) {
        // Position 1 is this screen itself, so it only closes the drawer, position 2 opens feed
        // management, and any other position is a feed row.
        switch (pos){
            case 1:
                drawerLayout.closeDrawer(Gravity.START);
                break;
            case 2:
                Intent i = new Intent(this, ManageFeedsActivity.class);
                startActivity(i);
                break;
            default:
                // Resetting the static index makes FilteredPostsActivity read its feed from the
                // "feed_index" extra instead of a value left from an earlier visit. For example,
                // with FEED_OFFSET of 4, position 6 sends index 2.
                Feeds.curFeedIndex = -1;
                int index = pos - navFeedListAdapter.FEED_OFFSET;
                Intent e = new Intent(this, FilteredPostsActivity.class);
                e.putExtra("feed_index", index);
                startActivity(e);
                break;
        }
    }

    @Override
    public void postOnClick(int position) {
        Intent i = new Intent(this, ViewArticleActivity.class);
        // The position is looked up in Feeds.posts as it is at tap time, and that list is the one
        // refreshPosts replaces.
        i.putExtra("feed_title", Feeds.getPost(position).getFeedTitle());
        i.putExtra("post_title", Feeds.getPost(position).getTitle());
        i.putExtra("post_url", Feeds.getPost(position).getLink().toString());
        startActivity(i);
    }

    @Override
    public void onFeedAdded(final String feedUrl) {
        // This toast shows even when offline, just before the no-connection toast.
        Toast.makeText(this, "Fetching Feed", Toast.LENGTH_SHORT).show();

        if (hasInternet()) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Feeds.addNewFeed(feedUrl);
                    } catch (MalformedURLException e) {
                        handler.sendEmptyMessage(1);
                        e.printStackTrace();
                    } catch (RSSReaderException e) {
                        handler.sendEmptyMessage(4);
                        e.printStackTrace();
                    } catch (UnknownHostException e) {
                        handler.sendEmptyMessage(3);
                        e.printStackTrace();
                    } catch (IOException e) {
                        handler.sendEmptyMessage(2);
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    Feeds.sortFeeds();
                    navFeedListAdapter.notifyDataSetChanged();
                    refreshFeed();
                }
            }.execute();

        } else
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reloads all saved feeds in the background. Errors are only logged, so after a failure
     * Feeds.posts keeps its previous items and the spinner still stops.
     */
    public void refreshFeed(){
        if (hasInternet()){
            new AsyncTask<Void, Void, Void>(){

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        Feeds.refreshPosts();
                    } catch (RSSReaderException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // refreshPosts queued its list swap on the main looper before this callback
                    // was queued, so by now the adapter redraws the new list.
                    refreshLayout.setRefreshing(false);
                    adapter.notifyDataSetChanged();
                    super.onPostExecute(aVoid);
                }
            }.execute();
        } else
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();

    }

    /**
     * Returns true only when an active network exists and reports itself connected, and each fetch
     * checks this before starting.
     */
    private boolean hasInternet(){
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();

        return (info != null && info.isConnected());
    }
}
