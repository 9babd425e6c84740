package syvaren.summengine.summarizer;

/**
 * A stemmed noun of an article with how often it occurs. Equal to its word, whether given as a
 * Keyword or as a String.
 */
public class Keyword {

    private final String word;
    private float weight;
    public int freq = 1;

    public Keyword(String word, float weight) {
        this.word = word;
        this.weight = weight;
    }

    /**
     * Scales the starting weight by the number of occurrences; called once counting is done.
     */
    public void adjustWeight() {
        weight *= freq;
    }

    public float getWeight() {
        return weight;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Keyword) {
            return word.equals(((Keyword) o).word);
        }
        return word.equals(o);
    }

    @Override
    public int hashCode() {
        return word.hashCode();
    }
}
