/*
 * Splits a paragraph's text into sentences with OpenNLP's sentence detector and wraps each one as
 * a Sentence, in text order.
 */
package syvaren.summengine.document;

import opennlp.tools.sentdetect.SentenceDetectorME;

import syvaren.summengine.util.Models;

/**
 * A block of text split into its sentences.
 */
public class Paragraph {

    private final Sentence[] sentences;

    public Paragraph(String text) {
        // The shared sentence model must be loaded before any Paragraph is built.
        String[] parts = new SentenceDetectorME(Models.getSentenceModel()).sentDetect(text);
        sentences = new Sentence[parts.length];
        for (int i = 0; i < parts.length; i++) {
            sentences[i] = new Sentence(parts[i]);
        }
    }

    public Sentence[] getText() {
        return sentences;
    }
}
