package syvaren.summengine.extractors;

import java.util.HashSet;
import java.util.Iterator;

import syvaren.summengine.document.Article;
import syvaren.summengine.document.Paragraph;
import syvaren.summengine.document.Sentence;
import syvaren.summengine.summarizer.Keyword;
import syvaren.summengine.util.Models;

import opennlp.tools.postag.POSTaggerME;

/**
 * Class used to extract keywords from the sentences of an article.
 */

public class KeywordExtractor {

    /**
     * Method to extract all key terms from an article.
     * Discards any words which only occur once.
     * Finally, adjusts the weighting on the remaining keywords.
     * @param a article to extract terms from.
     * @return a hashSet containing all extracted keywords.
     */
    public static HashSet<Keyword> extractFromArticle(Article a) {

        HashSet<Keyword> keywords = new HashSet<>();

        // A new tagger is built on every call, using the model from Models.
        POSTaggerME posTagger = new POSTaggerME(Models.getPOSModel());

        // tag each sentence and collect its nouns
        for(Sentence s : a.getTitle()) {
            // Tagging uses the original words, but the keywords are the stemmed words. Both arrays
            // are taken to line up index by index.
            String[] posTags = posTagger.tag(s.getWords());
            String[] words = s.getStemmedWords();
            extractFromSentence(posTags, words, keywords);
        }

        for (Paragraph p : a.getParagraphs()) {
            for(Sentence s : p.getText()) {
                String[] posTags = posTagger.tag(s.getWords());
                String[] words = s.getStemmedWords();
                extractFromSentence(posTags, words, keywords);
            }
        }

        // remove any terms which only occure once
        Iterator<Keyword> itr = keywords.iterator();
        // Removal goes through the iterator, because removing from the set inside a for-each loop
        // would throw ConcurrentModificationException.
        while(itr.hasNext()) {
            Keyword k = itr.next();
            if(k.freq < 2) {
                itr.remove();
            }
        }

        // adjust weighting based on frequency of each term in article
        for(Keyword k : keywords) {
            // The weights are adjusted only after pruning, so terms that were dropped are never
            // adjusted.
            k.adjustWeight();
        }

        return keywords;
    }

    /**
     * Method used to extract and add all the words tagged as Nouns from a sentence.
     * Adds these to the keywords list if they are not already contained or increments the
     * frequency.
     * @param posTags list of all tags
     * @param sentenceTokens list of all words in sentence
     * @param keywords hashset of existing keywords to alter or add to.
     */
    private static void extractFromSentence(String[] posTags, String[] sentenceTokens,
                                         HashSet<Keyword> keywords) {

        // The loop stops at the shorter array, so a length mismatch skips the trailing words
        // instead of throwing.
        for(int i=0; (i < sentenceTokens.length) && (i < posTags.length); i++) {

            // Any tag containing "NN" counts as a noun, so singular, plural and proper noun tags
            // all match.
            if(posTags[i].contains("NN")) {
                boolean found = false;
                // This is a linear scan rather than a set lookup, so each noun costs one pass over
                // all keywords found so far.
                for(Keyword k : keywords) {
                    if(k.equals(sentenceTokens[i])) {
                        k.freq++;
                        found = true;
                        break;
                    }
                }
                if(!found) {

                    // if word is a proper noun, begin with higher weighting
                    if (posTags[i].contains("P")) {
                        keywords.add(new Keyword(sentenceTokens[i], 2.0F));
                    }
                    else {
                        keywords.add(new Keyword(sentenceTokens[i], 1.0F));
                    }
                }
            }
        }
    }
}
