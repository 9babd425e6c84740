/*
 * Lists the subscribed feeds so the user can add or delete them, and provides a navigation drawer
 * that jumps to the main screen or to one feed's filtered posts. Adding starts from the toolbar
 * menu, which opens AddFeedDialog. The dialog calls back onFeedAdded, which fetches the feed on a
 * background task and reports each kind of failure to the main-thread handler as a numbered
 * message. When the task ends, the shared Feeds list is re-sorted and both the page list and the
 * drawer list are redrawn. Deletion goes through the adapter's popup menu, which removes the feed
 * at the remembered popup position from Feeds and from the database.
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
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import john.is.amazing.summfeed.AddFeedDialog;
import john.is.amazing.summfeed.FeedContainer;
import john.is.amazing.summfeed.Feeds;
import john.is.amazing.summfeed.R;
import john.is.amazing.summfeed.adapters.ManageFeedsAdapter;
import john.is.amazing.summfeed.adapters.NavListAdapter;
import john.is.amazing.summfeed.database.Database;

import org.mcsoxford.rss.RSSReaderException;

public class ManageFeedsActivity extends AppCompatActivity implements ManageFeedsAdapter.FeedListener,
                                            NavListAdapter.NavClickListener,
                                            AddFeedDialog.DialogListener {

    RecyclerView recyclerView;
    ManageFeedsAdapter adapter;
    NavListAdapter navFeedListAdapter;
    /**
     * Each RecyclerView gets its own layout manager, because one instance cannot be attached to
     * two RecyclerViews.
     */
    LinearLayoutManager nav_llm  = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    LinearLayoutManager feed_llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    RecyclerView navFeedsRecyclerView;
    Toolbar toolbar;
    /**
     * Carries failure codes from the background fetch back to the main thread, where the toasts
     * are shown; the AsyncTask worker thread has no looper for them.
     */
    Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_feeds);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.nav_drawer);
        setTitle("Manage Feeds");
        setupNavDrawer();

        recyclerView = findViewById(R.id.manage_feeds_recycler_view);
        adapter = new ManageFeedsAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(feed_llm);

        // Codes: 1 is a malformed URL, 2 is any other I/O failure, 3 is an unknown host, and 4 is
        // an RSS reader error. Any other code is ignored.
        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case 1: Toast.makeText(ManageFeedsActivity.this, "Not a valid URL. Make sure you've typed everything properly", Toast.LENGTH_LONG).show();
                        break;
                    case 2: Toast.makeText(ManageFeedsActivity.this, "Could not get feed", Toast.LENGTH_SHORT).show();
                        break;
                    case 3: Toast.makeText(ManageFeedsActivity.this, "Unknown Host", Toast.LENGTH_SHORT).show();
                        break;
                    case 4: Toast.makeText(ManageFeedsActivity.this, "RSS reader can't read this :/", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_manage_feed, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The dialog reports its URL through onFeedAdded, not through a return value here. The
        // base class result is returned for every item, add_feed included.
        if( item.getItemId() == R.id.add_feed ) {
            DialogFragment addFeedDialog = new AddFeedDialog();
            addFeedDialog.show(getSupportFragmentManager(), "");
        }
        return super.onOptionsItemSelected( item );
    }

    private void setupNavDrawer(){
        // Ties the toolbar's drawer icon to the drawer. The two overrides only call through to
        // super.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.drawer_open, R.string.drawer_closed){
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
        // Aligns the icon with the drawer's current open or closed state, so it has to run after
        // the toggle is attached.
        drawerToggle.syncState();

        navFeedsRecyclerView = findViewById(R.id.nav_list);
        navFeedListAdapter = new NavListAdapter(this);
        navFeedsRecyclerView.setAdapter(navFeedListAdapter);
        navFeedsRecyclerView.setLayoutManager(nav_llm);
    }

    @Override
    public void navItemOnClick(int pos) {
        // Positions 1 and 2 are fixed entries: one opens MainActivity and the other just closes
        // the drawer. Every other position is read as a feed row.
        switch (pos){
            case 1:
                Intent i = new Intent(this,MainActivity.class);
                startActivity(i);
                break;
            case 2:
                drawerLayout.closeDrawer(GravityCompat.START);
                break;
            default:
                // Resets the shared current-feed index before the filtered view opens. That view
                // receives its feed through the feed_index extra instead; for example, the row at
                // position FEED_OFFSET becomes index 0.
                Feeds.curFeedIndex = -1;
                // feed entries start after the fixed navigation items
                int index = pos - navFeedListAdapter.FEED_OFFSET;
                Intent j = new Intent(this,FilteredPostsActivity.class);
                j.putExtra("feed_index",index);
                startActivity(j);
                break;
        }
    }

    @Override
    public void onFeedAdded(final String feedUrl) {
        Toast.makeText(this, "Fetching Feed", Toast.LENGTH_SHORT).show();
        // Without a connection no task starts, and only the toast is shown.
        if( hasInternet() ) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        // MalformedURLException and UnknownHostException both extend IOException,
                        // so their catches must come before the IOException catch or they would
                        // never be reached.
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
                    // Runs on the main thread after every attempt, including failed ones, so the
                    // sort and both redraws always happen.
                    Feeds.sortFeeds();
                    adapter.notifyDataSetChanged();
                    navFeedListAdapter.notifyDataSetChanged();
                }
            }.execute();
        }
        else{
            Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the feed at the position the adapter recorded when its popup menu opened. The
     * removed container's title is then passed to the database delete, and both lists are redrawn
     * without the feed.
     */
    public void deleteFeed(){
        FeedContainer container = Feeds.removeFeed(adapter.getCurPopupMenuPosition());
        Database.delete(container.getTitle());
        adapter.notifyDataSetChanged();
        navFeedListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                deleteFeed();
                break;
        }
        return false;
    }

    /**
     * Returns true only when an active network exists and reports itself connected. A null active
     * network gives false.
     */
    private boolean hasInternet(){
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected() ){
            return true;
        }
        return false;
    }
}
