/*
 * Pairs a feed's title with its URL and orders feeds by title through String.compareTo, which is
 * case-sensitive, so upper-case titles sort before lower-case ones.
 */
package john.is.amazing.summfeed;

public class FeedContainer implements Comparable<FeedContainer>{
    private String title, url;

    public FeedContainer(String title, String url){
        this.title = title;
        this.url = url;
    }

    @Override
    public int compareTo(FeedContainer another) {
        return title.compareTo(another.getTitle());
    }

    public String getTitle(){
        return title;
    }

    public String getUrl(){
        return url;
    }
}
