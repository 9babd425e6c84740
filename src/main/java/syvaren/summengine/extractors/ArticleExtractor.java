package syvaren.summengine.extractors;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import syvaren.summengine.document.Article;

/**
 * Fetches an article page and reads its title and the text of its paragraphs.
 */
public class ArticleExtractor {

    /**
     * Takes the title from the page itself.
     */
    public static Article extract(String url) {
        return extract(url, null);
    }

    /**
     * A page that can't be fetched gives an article with no paragraphs.
     */
    public static Article extract(String url, String title) {
        String pageTitle = "";
        ArrayList<String> paragraphs = new ArrayList<>();
        try {
            Document page = Jsoup.connect(url).get();
            pageTitle = page.title();
            for (Element p : page.select("p")) {
                if (p.hasText()) {
                    paragraphs.add(p.text());
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return new Article(title != null ? title : pageTitle, paragraphs);
    }
}
