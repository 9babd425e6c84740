/*
 * Stand-in for the RSS library's RSSReaderException, which no registry here serves: a feed that
 * could not be fetched or read as RSS 2.0.
 */
package org.mcsoxford.rss;

public class RSSReaderException extends Exception {

    public RSSReaderException(String message, Throwable cause) {
        super(message, cause);
    }
}
