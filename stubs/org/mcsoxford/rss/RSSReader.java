/*
 * Stand-in for the RSS library's RSSReader, which no registry here serves: fetches a URL over
 * HTTP and parses it as RSS 2.0 (channel title; each item's title, link and pubDate).
 */
package org.mcsoxford.rss;

import android.net.Uri;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RSSReader {

    public RSSFeed load(String url) throws RSSReaderException {
        try {
            URL feedUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) feedUrl.openConnection();
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new RSSReaderException("HTTP " + connection.getResponseCode() + " for " + url, null);
                }
                InputStream in = connection.getInputStream();
                Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                return parse(document, feedUrl);
            } finally {
                connection.disconnect();
            }
        } catch (RSSReaderException e) {
            throw e;
        } catch (Exception e) {
            throw new RSSReaderException("Can't read " + url, e);
        }
    }

    private RSSFeed parse(Document document, URL feedUrl) throws Exception {
        Element root = document.getDocumentElement();
        NodeList channels = root.getElementsByTagName("channel");
        if (!"rss".equals(root.getTagName()) || channels.getLength() == 0) {
            throw new RSSReaderException("Not an RSS 2.0 feed: " + feedUrl, null);
        }
        Element channel = (Element) channels.item(0);
        String feedTitle = childText(channel, "title");

        List<RSSItem> items = new ArrayList<>();
        NodeList nodes = channel.getElementsByTagName("item");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element item = (Element) nodes.item(i);
            String link = childText(item, "link");
            items.add(new RSSItem(childText(item, "title"),
                    link == null ? null : Uri.parse(new URL(feedUrl, link).toString()),
                    parseDate(childText(item, "pubDate")), feedTitle));
        }
        return new RSSFeed(feedTitle, items);
    }

    /**
     * The trimmed text of the first direct child with that name, or null.
     */
    private static String childText(Element parent, String name) {
        for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(((Element) n).getTagName())) {
                return n.getTextContent().trim();
            }
        }
        return null;
    }

    /**
     * RFC 822 dates, as RSS 2.0 gives them; null when absent or unreadable.
     */
    private static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
