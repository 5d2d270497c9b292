package com.cyvotia.app330374.feed;

import com.cyvotia.app330374.feed.components.Feed;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Abstract base class defining the interface for a feed parser.
 */
public abstract class FeedParser {
	
	/**
	 * Parse an XML feed.
	 * @param input The source of the feed.
	 * @return A Feed object
	 * @throws IOException A problem was encountered reading the feed from the input source.
	 * @throws ParserConfigurationException Something went wrong setting up the parser or transformer.
	 * @throws SAXException The parser encountered a bad feed.
	 */
	public abstract Feed parse(String feedUrl, InputStream input) throws IOException, ParserConfigurationException, 
		SAXException;

}
