/*
 * Checks the engine and feed rules directly, without driving screens: which nouns become keywords
 * and their weights, which sentences a summary keeps, how ArticleExtractor reads a page or fails,
 * and that a failed refresh keeps the posts it had. Before each test the splash activity loads the
 * shared models, and the test waits until the POS and tokenizer models are present.
 */
package john.is.amazing.summfeed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import john.is.amazing.summfeed.activities.SplashScreenActivity;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mcsoxford.rss.RSSReaderException;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import syvaren.summengine.document.Article;
import syvaren.summengine.extractors.ArticleExtractor;
import syvaren.summengine.extractors.KeywordExtractor;
import syvaren.summengine.summarizer.Keyword;
import syvaren.summengine.summarizer.Summarizer;
import syvaren.summengine.util.Models;

/**
 * The rules that the jobs rest on: keywords and summaries, article extraction, feed refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @ClassRule
    public static final FeedServer server = new FeedServer(0);

    @Before
    public void modelsLoadedByTheApp() throws Exception {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Screens.waitFor(() -> Models.getPOSModel() != null && Models.getTokenizerModel() != null);
    }

    /**
     * Finds a keyword by stem through Keyword.equals(String); 0 means the word is not a keyword.
     */
    private static float weight(HashSet<Keyword> keywords, String word) {
        for (Keyword k : keywords) {
            if (k.equals(word)) {
                return k.getWeight();
            }
        }
        return 0;
    }

    @Test
    public void keywordsAreRepeatedNounsWeightedByCountAndProperNounsCountDouble() {
        Article a = new Article("A garden in Paris", Arrays.asList(
                "The garden has a pond. Paris has a garden.", "The garden has a shed."));
        HashSet<Keyword> keywords = KeywordExtractor.extractFromArticle(a);

        // garden occurs four times counting the title, at weight 1 each, giving 4. Paris, stemmed
        // to pari, occurs twice and counts double as a proper noun, so 2 × 2 = 4. pond occurs once
        // and is not kept.
        assertEquals(4f, weight(keywords, "garden"), 0f);
        assertEquals(4f, weight(keywords, "pari"), 0f);
        assertEquals(0f, weight(keywords, "pond"), 0f);
        assertEquals(2, keywords.size());
    }

    @Test
    public void summaryTakesTheBestSentencesInArticleOrder() {
        Article a = new Article("Bees", Arrays.asList("It rained on Monday.",
                "Bees visit the garden. The weather was mild. The garden feeds the bees. Nothing"
                        + " else happened today. Bees love the garden in spring."));
        // Four sentences are kept. The three about bees and gardens score highest, and the three
        // others score 0. The tie among those goes to the earliest, "It rained on Monday." The
        // result is printed in article order.
        assertEquals("It rained on Monday. Bees visit the garden. The garden feeds the bees. Bees"
                + " love the garden in spring.", Summarizer.summarise(a));

        // An article with no body has no sentences, so nothing is chosen.
        assertEquals("", Summarizer.summarise(new Article("", Collections.<String>emptyList())));
    }

    @Test
    public void extractorTakesParagraphsAndTitleAndGivesNothingForAPageItCantFetch() {
        Article page = ArticleExtractor.extract(server.base + "garlic.html");
        assertEquals("Planting garlic before the frost", page.getTitleAsString());
        assertEquals(3, page.getParagraphs().size());
        // A given title replaces the page's own.
        assertEquals("Given", ArticleExtractor.extract(server.base + "garlic.html", "Given").getTitleAsString());

        // A missing page and a string that is not a URL both raise exceptions that are caught,
        // leaving the given title and no paragraphs.
        for (String url : new String[]{server.base + "missing.html", "not a link"}) {
            Article missing = ArticleExtractor.extract(url, "Kept");
            assertEquals("Kept", missing.getTitleAsString());
            assertEquals(0, missing.getParagraphs().size());
        }
    }

    @Test
    public void refreshThatFailsOnAnyFeedKeepsThePostsItHad() throws Exception {
        Feeds.getFeeds().clear();
        Feeds.getPosts().clear();
        Feeds.addFeed("Garden Journal", server.base + "garden.xml", false);
        Feeds.refreshPosts();
        // The posts are counted only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Feeds.getPosts().size());

        Feeds.addFeed("Lost Feed", server.base + "missing.xml", false);
        // One failing feed makes refreshPosts throw RSSReaderException, and the two posts already
        // held remain.
        try {
            Feeds.refreshPosts();
            fail();
        } catch (RSSReaderException expected) {
            assertEquals(2, Feeds.getPosts().size());
        }
    }
}
