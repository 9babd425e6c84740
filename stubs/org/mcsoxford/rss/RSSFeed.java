/*
 * Stand-in for the RSS library's RSSFeed, which no registry here serves: a channel's title and
 * items.
 */
package org.mcsoxford.rss;

import java.util.List;

public class RSSFeed {

    private final String title;
    private final List<RSSItem> items;

    RSSFeed(String title, List<RSSItem> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<RSSItem> getItems() {
        return items;
    }
}
