package john.is.amazing.summfeed;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import john.is.amazing.summfeed.database.Database;

import org.mcsoxford.rss.RSSFeed;
import org.mcsoxford.rss.RSSItem;
import org.mcsoxford.rss.RSSReader;
import org.mcsoxford.rss.RSSReaderException;

public class Feeds {
    private static RSSReader reader = new RSSReader();
    /**
     * Static lists shared by every activity; getFeeds and getPosts return these same lists rather
     * than copies.
     */
    private static ArrayList<FeedContainer> feeds = new ArrayList<>();
    private static ArrayList<RSSItem> posts = new ArrayList<>();
    /**
     * Keeps track of latest feed selected
     */
    public static int curFeedIndex = -1;

    public static final String useArticleTitle = "<use article>";

    public static RSSFeed loadFeedFromUrl(String url) throws RSSReaderException {
        return reader.load(url);
    }

    public static void addFeed(String title, String url, boolean saveFeed){
        feeds.add(new FeedContainer(title, url));
        if (saveFeed)
            Database.writeFeed(title, url);
    }

    public static void addNewFeed(String urlString) throws IOException, RSSReaderException {
        if (!urlString.startsWith("http://") && !urlString.startsWith("https://")){
            urlString = "http://" + urlString;
        }

        urlString = urlString + (urlString.contains("?") ? "&" : "?") + "format=xml";

        RSSFeed feed = loadFeedFromUrl(urlString);
        // The stored URL keeps the added prefix and suffix, and the title comes from the loaded
        // feed; nothing is added if loading throws.
        addFeed(feed.getTitle(), urlString, true);
    }

    public static void addPosts(List<RSSItem> newPosts){
        posts.addAll(newPosts);
    }

    public static void refreshPosts() throws IOException, RSSReaderException{
        // Items are gathered in temp first, so posts is cleared only after every feed has loaded;
        // an exception from any feed leaves the old posts in place. The lists on screen read posts,
        // so it is replaced on the main thread, before the caller's onPostExecute redraws them.
        final ArrayList<RSSItem> temp = new ArrayList<>();

        for (FeedContainer container: getFeeds()){
            RSSFeed feed = reader.load(container.getUrl());
            temp.addAll(feed.getItems());
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                posts.clear();
                addPosts(temp);
                sortPosts();
            }
        });
    }

    public static void sortFeeds(){
        Collections.sort(feeds);
    }

    /**
     * Sorts the posts with the newer posts first and the older posts towards the end
     */
    public static void sortPosts(){
        Collections.sort(posts, new Comparator<RSSItem>() {
            @Override
            public int compare(RSSItem lhs, RSSItem rhs) {
                // An item without a date goes after every dated one, so the order stays consistent
                // and the dated items are ordered newest first.
                if (lhs.getPubDate() != null && rhs.getPubDate() != null)
                    return rhs.getPubDate().compareTo(lhs.getPubDate());
                return Boolean.compare(lhs.getPubDate() == null, rhs.getPubDate() == null);
            }
        });
    }

    public static FeedContainer removeFeed(int index){
        return feeds.remove(index);
    }

    public static FeedContainer getFeed(int index){
        return feeds.get(index);
    }

    public static ArrayList<FeedContainer> getFeeds() {
        return feeds;
    }

    public static ArrayList<RSSItem> getPosts(){
        return posts;
    }

    public static RSSItem getPost(int i){
        return posts.get(i);
    }

    public static int getSize(){
        return feeds.size();
    }
}
