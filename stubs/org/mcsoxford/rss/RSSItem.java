/*
 * Stand-in for the RSS library's RSSItem, which no registry here serves: one item of a feed.
 */
package org.mcsoxford.rss;

import android.net.Uri;

import java.util.Date;

public class RSSItem {

    private final String title, feedTitle;
    private final Uri link;
    private final Date pubDate;

    RSSItem(String title, Uri link, Date pubDate, String feedTitle) {
        this.title = title;
        this.link = link;
        this.pubDate = pubDate;
        this.feedTitle = feedTitle;
    }

    public String getTitle() {
        return title;
    }

    public Uri getLink() {
        return link;
    }

    /**
     * Null when the item has no date or one that can't be read.
     */
    public Date getPubDate() {
        return pubDate;
    }

    public String getFeedTitle() {
        return feedTitle;
    }
}
