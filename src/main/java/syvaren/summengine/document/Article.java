/*
 * Keeps an article's title both as the raw string and split into sentences, plus one Paragraph per
 * body text, in the given order; each text is split and tokenised when the Article is built.
 */
package syvaren.summengine.document;

import java.util.ArrayList;
import java.util.List;

/**
 * A title and the paragraphs of an article's body.
 */
public class Article {

    private final String title;
    private final Paragraph titleParagraph;
    private final List<Paragraph> paragraphs = new ArrayList<>();

    public Article(String title, List<String> paragraphTexts) {
        this.title = title;
        titleParagraph = new Paragraph(title);
        for (String text : paragraphTexts) {
            paragraphs.add(new Paragraph(text));
        }
    }

    public Sentence[] getTitle() {
        return titleParagraph.getText();
    }

    public List<Paragraph> getParagraphs() {
        // Returns the field itself, so callers share this list.
        return paragraphs;
    }

    public String getTitleAsString() {
        return title;
    }
}
