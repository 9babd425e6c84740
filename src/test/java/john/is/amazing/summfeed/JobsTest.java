/*
 * Runs the app end to end under Robolectric against a local HTTP server of stub feeds and pages,
 * one test per user job: launching, listing and refreshing posts, adding and deleting feeds,
 * browsing one feed, reading and sharing a summary, and opening a shared URL. Each launch goes
 * through the splash activity via Screens.launch, and each later screen is built from the intent
 * the app starts, via Screens.next. The app keeps feeds and posts in static lists, so newProcess
 * clears them before each test. Saved feeds in the database outlive a call to newProcess within a
 * test.
 */
package john.is.amazing.summfeed;

import static john.is.amazing.summfeed.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import john.is.amazing.summfeed.activities.FilteredPostsActivity;
import john.is.amazing.summfeed.activities.MainActivity;
import john.is.amazing.summfeed.activities.ManageFeedsActivity;
import john.is.amazing.summfeed.activities.ViewArticleActivity;
import john.is.amazing.summfeed.database.Database;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import syvaren.summengine.util.Models;

/**
 * One test a job of the app, each started from the launcher activity as a tap on its icon is.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Main list rows as Screens.rows renders them, each row's texts joined by " | ". The order is
     * the one the app must show for both stub feeds together, newest first.
     */
    static final List<String> ALL_POSTS = Arrays.asList(
            "1 | Astronomy Notes | Why the Moon keeps one face toward us",
            "2 | Garden Journal | Planting garlic before the frost",
            "3 | Astronomy Notes | Comets return on long orbits",
            "4 | Garden Journal | Compost that feeds the soil",
            "5 | Astronomy Notes | A first look at star charts");
    /**
     * Rows of the one-feed screen for the garden stub; unlike the main list, they carry no feed
     * title.
     */
    static final List<String> GARDEN_POSTS = Arrays.asList(
            "1 | Planting garlic before the frost", "2 | Compost that feeds the soil");

    /**
     * Started once for the class on a free port; server.base is the URL prefix for every stub
     * file.
     */
    @ClassRule
    public static final FeedServer server = new FeedServer(0);

    /**
     * Each launch in a test is a new process: the app's static lists start empty.
     */
    @Before
    public void newProcess() {
        Feeds.getFeeds().clear();
        Feeds.getPosts().clear();
        // Resets the selected feed too, so a drawer pick made in an earlier test does not carry
        // over.
        Feeds.curFeedIndex = -1;
    }

    /**
     * Starts the app as the launcher does, with MAIN and LAUNCHER, and expects the splash to hand
     * over to MainActivity.
     */
    private static MainActivity launch() throws Exception {
        return Screens.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
                MainActivity.class);
    }

    /**
     * Writes the named stubs to the database before launch, so the app finds them as saved feeds.
     * "garden" gets the Garden Journal title and any other name gets Astronomy Notes.
     */
    private static MainActivity launchWithSavedFeeds(String... names) throws Exception {
        Database.init(RuntimeEnvironment.getApplication());
        for (String name : names) {
            Database.writeFeed(name.equals("garden") ? "Garden Journal" : "Astronomy Notes",
                    server.base + name + ".xml");
        }
        return launch();
    }

    private static List<String> posts(MainActivity main) {
        return rows((RecyclerView) main.findViewById(R.id.feeds_recycler_view));
    }

    private static RecyclerView drawer(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.nav_list);
    }

    /**
     * Calling rows first forces a measure and layout, so the list has child views to click.
     */
    private static void clickRow(RecyclerView list, int position) {
        rows(list);
        list.getChildAt(position).performClick();
    }

    /**
     * Collects the first column of each saved feed row, which the tests compare with feed titles.
     * The cursor is closed before returning.
     */
    private static List<String> savedFeeds() {
        Cursor c = Database.readFeeds();
        List<String> names = new ArrayList<>();
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        return names;
    }

    /**
     * Taps the top post of the main list and returns the article screen it starts.
     */
    private static ViewArticleActivity openFirstPost(MainActivity main) throws Exception {
        clickRow((RecyclerView) main.findViewById(R.id.feeds_recycler_view), 0);
        return next(ViewArticleActivity.class);
    }

    /**
     * The summary counts as shown once the progress bar is gone.
     */
    private static ViewArticleActivity summaryOfFirstPost() throws Exception {
        ViewArticleActivity article = openFirstPost(launchWithSavedFeeds("astronomy"));
        waitFor(() -> article.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return article;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The splash has loaded the sentence and tokenizer models by the time MainActivity opens. The
     * POS model arrives later on its own thread, so the test waits for it. Astronomy Notes comes
     * first although garden was written first, and the two stubs give five posts.
     */
    @Test
    public void launchLoadsModelsAndSavedFeedsThenOpensMain() throws Exception {
        launchWithSavedFeeds("garden", "astronomy");

        assertNotNull(Models.getSentenceModel());
        assertNotNull(Models.getTokenizerModel());
        waitFor(() -> Models.getPOSModel() != null);
        assertEquals("Astronomy Notes", Feeds.getFeed(0).getTitle());
        assertEquals("Garden Journal", Feeds.getFeed(1).getTitle());
        assertEquals(5, Feeds.getPosts().size());
    }

    @Test
    public void mainListsEveryPostNewestFirstAndSwipeReloads() throws Exception {
        MainActivity main = launchWithSavedFeeds("garden", "astronomy");
        assertEquals("Feed", main.getTitle());
        assertEquals(ALL_POSTS, posts(main));

        // Clearing the posts before the swipe shows where the reload lands. Once the background
        // work ends, but before the main looper runs, the list must still be empty.
        Feeds.getPosts().clear();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_layout);
        swipe(swipe);
        awaitBackground();
        assertEquals("the shown posts change on the main thread", 0, Feeds.getPosts().size());
        // Running the looper until refreshing stops lets the results in, and the full list
        // returns.
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(ALL_POSTS, posts(main));
    }

    @Test
    public void addFeedFromMainAndFromManageFeeds() throws Exception {
        MainActivity main = launch();
        assertEquals(Arrays.asList(), posts(main));

        main.findViewById(R.id.fab).performClick();
        typeFeedUrl(server.base.substring("http://".length()) + "garden.xml");
        assertEquals("Fetching Feed", ShadowToast.getTextOfLatestToast());
        waitFor(() -> posts(main).size() == 2);
        assertEquals(server.base + "garden.xml?format=xml", Feeds.getFeed(0).getUrl());
        // Drawer row 4 is the first feed, after the four fixed rows.
        assertEquals("Garden Journal", rows(drawer(main)).get(4));
        assertEquals(Arrays.asList("Garden Journal"), savedFeeds());

        // Drawer row 2 is Manage feeds.
        clickRow(drawer(main), 2);
        ManageFeedsActivity manage = next(ManageFeedsActivity.class);
        shadowOf(manage).clickMenuItem(R.id.add_feed);
        typeFeedUrl(server.base + "astronomy.xml");
        RecyclerView list = manage.findViewById(R.id.manage_feeds_recycler_view);
        // The manage list shows Astronomy before Garden, although Garden was added first.
        waitFor(() -> rows(list).equals(Arrays.asList("Astronomy Notes", "Garden Journal")));
        assertEquals("Astronomy Notes", rows(drawer(manage)).get(4));
        assertEquals(2, savedFeeds().size());
    }

    /**
     * A page and an unreadable URL must each end in the read-error toast. With the network gone,
     * nothing is fetched, and neither the list nor the database gains a feed.
     */
    @Test
    public void addFeedThatCantBeReadOrWithoutNetworkAddsNothing() throws Exception {
        MainActivity main = launch();
        for (String page : new String[]{"moon.html", "missing.xml"}) {
            main.findViewById(R.id.fab).performClick();
            typeFeedUrl(server.base + page);
            waitFor(() -> "RSS reader can't read this :/".equals(ShadowToast.getTextOfLatestToast()));
        }
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app refuses at once, so the toast is checked without waiting.
        shadowOf(network).setActiveNetworkInfo(null);
        main.findViewById(R.id.fab).performClick();
        typeFeedUrl(server.base + "garden.xml");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());

        assertEquals(0, Feeds.getSize());
        assertEquals(Arrays.asList(), savedFeeds());
    }

    @Test
    public void drawerListsFixedRowsThenFeedsAndOpensAFeed() throws Exception {
        MainActivity main = launchWithSavedFeeds("garden", "astronomy");
        // Four fixed rows come first, so feed n of the list sits at drawer row n + 4.
        assertEquals(Arrays.asList("SummFeed", "View all", "Manage feeds", "Feeds",
                "Astronomy Notes", "Garden Journal"), rows(drawer(main)));

        clickRow(drawer(main), 5);
        FilteredPostsActivity feed = next(FilteredPostsActivity.class);
        assertEquals("Garden Journal", feed.getTitle());
        waitFor(() -> rows((RecyclerView) feed.findViewById(R.id.feed_posts_recycler_view)).size() == 2);
    }

    @Test
    public void oneFeedShowsItsPostsRefreshesSwitchesAndShowsErrors() throws Exception {
        MainActivity main = launchWithSavedFeeds("garden", "astronomy");
        // Row 4 opens Astronomy Notes, which has three posts in its stub.
        clickRow(drawer(main), 4);
        FilteredPostsActivity feed = next(FilteredPostsActivity.class);
        RecyclerView list = feed.findViewById(R.id.feed_posts_recycler_view);
        assertEquals("Astronomy Notes", feed.getTitle());
        waitFor(() -> rows(list).size() == 3);

        // Picking another feed in the drawer of an open feed screen reloads that screen in place;
        // the assertNull below checks that no new activity is started.
        clickRow(drawer(feed), 5);
        waitFor(() -> rows(list).size() == 2);
        assertEquals("Garden Journal", feed.getTitle());
        assertEquals(GARDEN_POSTS, rows(list));
        assertNull(shadowOf(feed).getNextStartedActivity());

        SwipeRefreshLayout swipe = feed.findViewById(R.id.swipe_layout);
        swipe(swipe);
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(GARDEN_POSTS, rows(list));
        assertEquals(View.GONE, feed.findViewById(R.id.error_output).getVisibility());

        // A feed that can't be read becomes the third feed, at drawer row 6, and must bring up the
        // error view.
        Feeds.addFeed("Lost Feed", server.base + "missing.xml", false);
        clickRow(drawer(feed), 6);
        waitFor(() -> feed.findViewById(R.id.error_output).getVisibility() == View.VISIBLE);
        assertEquals("Lost Feed", feed.getTitle());
    }

    @Test
    public void manageFeedsDeletesFromListDrawerAndDatabase() throws Exception {
        MainActivity main = launchWithSavedFeeds("garden", "astronomy");
        clickRow(drawer(main), 2);
        ManageFeedsActivity manage = next(ManageFeedsActivity.class);
        RecyclerView list = manage.findViewById(R.id.manage_feeds_recycler_view);
        assertEquals(Arrays.asList("Astronomy Notes", "Garden Journal"), rows(list));

        // The overflow of row 1 (Garden Journal) opens its menu. The delete item is then passed
        // straight to the activity's handler instead of being tapped in a popup.
        list.getChildAt(1).findViewById(R.id.over_flow).performClick();
        manage.onMenuItemClick(new RoboMenuItem(R.id.delete));

        assertEquals(Arrays.asList("Astronomy Notes"), rows(list));
        // Five drawer rows remain: the four fixed ones plus the one feed left.
        assertEquals(5, rows(drawer(manage)).size());
        assertEquals(Arrays.asList("Astronomy Notes"), savedFeeds());
    }

    @Test
    public void postOpensItsSummaryAndTheFullArticle() throws Exception {
        ViewArticleActivity article = summaryOfFirstPost();
        assertEquals("Astronomy Notes", article.getTitle());
        assertEquals("Why the Moon keeps one face toward us", text(article, R.id.title));
        String summary = text(article, R.id.article);
        // The summary must begin with this sentence from moon.html and leave out the tidal-locking
        // one, which checks which sentences the summarizer picks.
        assertTrue(summary, summary.startsWith("Because the two periods match, the same face of the"
                + " Moon always points at the Earth."));
        assertFalse(summary, summary.contains("Astronomers call this tidal locking."));

        assertEquals("Click here to get the full scoop", text(article, R.id.read_more));
        article.findViewById(R.id.read_more).performClick();
        Intent browser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // "Read more" opens the article's own page with ACTION_VIEW.
        assertEquals(Uri.parse(server.base + "moon.html"), browser.getData());
    }

    @Test
    public void shareSendsTitleSummaryAndFooterOnceTheSummaryShows() throws Exception {
        ViewArticleActivity article = summaryOfFirstPost();
        shadowOf(article).clickMenuItem(R.id.share_summary);
        Intent chooser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The shared text is the title, a colon and a blank line, the summary exactly as shown,
        // then a footer line.
        assertEquals("Why the Moon keeps one face toward us:\n\n" + text(article, R.id.article)
                + "\n-Summary from SummFeed App", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutNetworkNoSummaryComesAndNothingIsShared() throws Exception {
        MainActivity main = launchWithSavedFeeds("astronomy");
        ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cut before the post opens, so no summary comes: the progress bar stays,
        // and share starts nothing.
        shadowOf(network).setActiveNetworkInfo(null);
        ViewArticleActivity article = openFirstPost(main);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());

        shadowOf(article).clickMenuItem(R.id.share_summary);
        assertNull(shadowOf(article).getNextStartedActivity());
        assertEquals(View.VISIBLE, article.findViewById(R.id.progress_bar).getVisibility());
    }

    /**
     * A URL shared into the app lands straight on the article screen. The title comes from the
     * page, and the screen title falls back to the app name.
     */
    @Test
    public void sharedUrlIsSummarisedWithThePagesOwnTitle() throws Exception {
        Database.init(RuntimeEnvironment.getApplication());
        Database.writeFeed("Garden Journal", server.base + "garden.xml");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, server.base + "comets.html");
        ViewArticleActivity article = Screens.launch(send, ViewArticleActivity.class);
        // No feeds are loaded on this path, though one is saved.
        assertEquals(0, Feeds.getSize());

        waitFor(() -> article.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("SummFeed", article.getTitle());
        assertEquals("Comets return on long orbits", text(article, R.id.title));
        assertTrue(text(article, R.id.article).contains("comet"));

        // Text around the link must be skipped, with the URL picked out of the shared text.
        send.putExtra(Intent.EXTRA_TEXT, "Worth a read: " + server.base + "moon.html");
        ViewArticleActivity moon = Screens.launch(send, ViewArticleActivity.class);
        waitFor(() -> moon.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("Why the Moon keeps one face toward us", text(moon, R.id.title));
    }

    @Test
    public void addedFeedsComeBackOnTheNextLaunchAndDeletedOnesDont() throws Exception {
        MainActivity main = launch();
        main.findViewById(R.id.fab).performClick();
        typeFeedUrl(server.base + "garden.xml");
        waitFor(() -> posts(main).size() == 2);

        // Clearing the static lists mid-test acts as a restart, and the next launch must rebuild
        // the feed and its two posts from the database.
        newProcess();
        MainActivity again = launch();
        assertEquals(1, Feeds.getSize());
        assertEquals("Garden Journal", Feeds.getFeed(0).getTitle());
        assertEquals(2, posts(again).size());

        clickRow(drawer(again), 2);
        ManageFeedsActivity manage = next(ManageFeedsActivity.class);
        RecyclerView list = manage.findViewById(R.id.manage_feeds_recycler_view);
        rows(list);
        list.getChildAt(0).findViewById(R.id.over_flow).performClick();
        manage.onMenuItemClick(new RoboMenuItem(R.id.delete));

        // With the only feed deleted, a fresh launch shows no posts and no feeds.
        newProcess();
        assertEquals(Arrays.asList(), posts(launch()));
        assertEquals(0, Feeds.getSize());
    }
}
