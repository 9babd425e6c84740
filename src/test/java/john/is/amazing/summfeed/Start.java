package john.is.amazing.summfeed;

import static john.is.amazing.summfeed.Screens.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import john.is.amazing.summfeed.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (see README): runs the feed server of stubs/ on 127.0.0.1 at -Dport (8000 unless
 * given), launches the app as a tap on its icon does, types each URL of -Dfeeds into the add-feed
 * dialog, then prints the screen it lands on: its title and its list rows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        FeedServer server = new FeedServer(Integer.getInteger("port", 8000));
        server.before();
        try {
            MainActivity main = launch(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER), MainActivity.class);
            settle();
            String feeds = System.getProperty("feeds", "").trim();
            for (String url : feeds.isEmpty() ? new String[0] : feeds.split("\\s+")) {
                main.findViewById(R.id.fab).performClick();
                typeFeedUrl(url);
                settle();
                System.out.println("Added " + url + ": " + ShadowToast.getTextOfLatestToast());
            }
            System.out.println("== " + main.getTitle() + " ==");
            for (String row : rows((RecyclerView) main.findViewById(R.id.feeds_recycler_view))) {
                System.out.println(row);
            }
        } finally {
            server.after();
        }
    }
}
