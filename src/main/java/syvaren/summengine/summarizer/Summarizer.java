package syvaren.summengine.summarizer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import syvaren.summengine.document.Article;
import syvaren.summengine.document.Paragraph;
import syvaren.summengine.document.Sentence;
import syvaren.summengine.extractors.KeywordExtractor;

/**
 * Picks the sentences of an article that carry the most keyword weight.
 */
public class Summarizer {

    private static final int SUMMARY_SENTENCES = 4;

    /**
     * Scores every body sentence by the weights of the keywords among its stemmed words and
     * returns the best few, joined in the order they stand in the article.
     */
    public static String summarise(Article a) {
        HashSet<Keyword> keywords = KeywordExtractor.extractFromArticle(a);

        List<Sentence> sentences = new ArrayList<>();
        for (Paragraph p : a.getParagraphs()) {
            for (Sentence s : p.getText()) {
                sentences.add(s);
            }
        }

        float[] scores = new float[sentences.size()];
        for (int i = 0; i < scores.length; i++) {
            for (String word : sentences.get(i).getStemmedWords()) {
                for (Keyword k : keywords) {
                    if (k.equals(word)) {
                        scores[i] += k.getWeight();
                    }
                }
            }
        }

        // Take the highest scores; on a tie the earlier sentence wins.
        boolean[] chosen = new boolean[scores.length];
        for (int n = 0; n < Math.min(SUMMARY_SENTENCES, scores.length); n++) {
            int best = -1;
            for (int i = 0; i < scores.length; i++) {
                if (!chosen[i] && (best == -1 || scores[i] > scores[best])) {
                    best = i;
                }
            }
            chosen[best] = true;
        }

        StringBuilder summary = new StringBuilder();
        for (int i = 0; i < scores.length; i++) {
            if (chosen[i]) {
                if (summary.length() > 0) {
                    summary.append(" ");
                }
                summary.append(sentences.get(i));
            }
        }
        return summary.toString();
    }
}
