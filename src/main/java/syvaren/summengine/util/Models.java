package syvaren.summengine.util;

import java.io.IOException;

import opennlp.tools.postag.POSModel;
import opennlp.tools.sentdetect.SentenceModel;
import opennlp.tools.tokenize.TokenizerModel;

/**
 * Holds the OpenNLP models shared by the whole engine. The host fills them by implementing the
 * loaders; they are static so that every screen reads the same models once loaded.
 */
public abstract class Models {

    protected static SentenceModel sentenceModel;
    protected static TokenizerModel tokenizerModel;
    /**
     * Volatile, since it is loaded on its own thread while others wait for it.
     */
    protected static volatile POSModel posModel;

    public abstract void loadSentenceModel() throws IOException;

    public abstract void loadTokenizerModel() throws IOException;

    public abstract void loadPOSModel() throws IOException;

    public static SentenceModel getSentenceModel() {
        return sentenceModel;
    }

    public static TokenizerModel getTokenizerModel() {
        return tokenizerModel;
    }

    public static POSModel getPOSModel() {
        return posModel;
    }
}
