/*
 * Base for the feed storage loaders. It wraps the feed-package parser of the same simple name,
 * plugs it into FileDataLoader, and creates FeedParseResult statuses so that the parsed Feed
 * travels back together with the status code.
 */
package com.cyvotia.app330374.feed.loader;

import com.cyvotia.app330374.loader.FileDataLoader;
import com.cyvotia.app330374.loader.Source;
import com.cyvotia.app330374.loader.Status;
import com.cyvotia.app330374.net.Downloader;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class FeedParser extends FileDataLoader {
	private com.cyvotia.app330374.feed.FeedParser parser;

	/**
	 * The status must be the FeedParseResult made by createStatus. The code 0x01000001 is set only
	 * after parsing returns; a parser exception propagates and leaves the status as it was.
	 */
	public final void parse(Status status, Source source, InputStream content) throws IOException, ParserConfigurationException, SAXException {
		((FeedParseResult)status).setFeed(parser.parse(source.getUrl(), content));
		status.setStatus(0x01000001);
	}

	public final Status createStatus() {
		return new FeedParseResult();
	}

	public FeedParser(com.cyvotia.app330374.feed.FeedParser parser,	Downloader downloader) {
		super(downloader);
		this.parser = parser;
	}

	public final com.cyvotia.app330374.feed.FeedParser getParser() {
        return parser;
    }

}
