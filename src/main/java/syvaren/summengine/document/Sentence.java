/*
 * Tokenises one sentence with OpenNLP and stores, for each token, its lower-cased Porter stem at
 * the same index, so stem matches map back to the original words.
 */
package syvaren.summengine.document;

import opennlp.tools.stemmer.PorterStemmer;
import opennlp.tools.tokenize.TokenizerME;

import syvaren.summengine.util.Models;

/**
 * One sentence, with its tokens and their stems lined up index by index.
 */
public class Sentence {

    private final String text;
    private final String[] words;
    private final String[] stemmedWords;

    public Sentence(String text) {
        this.text = text;
        words = new TokenizerME(Models.getTokenizerModel()).tokenize(text);

        PorterStemmer stemmer = new PorterStemmer();
        stemmedWords = new String[words.length];
        for (int i = 0; i < words.length; i++) {
            // Lower-casing first gives "Garden" and "garden" the same stem for keyword matching.
            stemmedWords[i] = stemmer.stem(words[i].toLowerCase());
        }
    }

    public String[] getWords() {
        return words;
    }

    public String[] getStemmedWords() {
        return stemmedWords;
    }

    @Override
    public String toString() {
        return text;
    }
}
