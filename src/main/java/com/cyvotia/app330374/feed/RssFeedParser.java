/*
 * Parses an RSS stream with a namespace-aware SAX handler that builds a Feed, whose entry list
 * grows as each item element closes. The handler tracks the element depth, the item being built
 * and the text of the current element. While the channel's image element is open, nothing is
 * recorded, so its title never becomes the feed title. Only items that have a link or a guid are
 * kept.
 */
package com.cyvotia.app330374.feed;

import com.cyvotia.app330374.feed.components.Entity;
import com.cyvotia.app330374.feed.components.Feed;
import com.cyvotia.app330374.util.DateFormats;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * RSS 2.0 parser. Each item becomes an Entity keyed by its link (the guid when there is no link);
 * enclosures and media:content give the audio, video or image url, media:thumbnail the thumbnail and geo:lat /
 * geo:long (or georss:point) the location.
 */
public final class RssFeedParser extends FeedParser {

	@Override
	public final Feed parse(String feedUrl, InputStream input) throws IOException, ParserConfigurationException,
		SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// With namespaces on, localName carries the unprefixed name, so media:content,
		// media:thumbnail, dc:creator, geo:lat and georss:point match content, thumbnail, creator,
		// lat and point below.
		factory.setNamespaceAware(true);
		SAXParser parser = factory.newSAXParser();
		RssHandler handler = new RssHandler(feedUrl);
		parser.parse(new InputSource(input), handler);
		// The handler's feed already holds the entries list, which was filled during the parse.
		return handler.feed;
	}

	/**
	 * Returns null for null or unparseable text instead of throwing, so a bad pubDate leaves the
	 * entry undated.
	 */
	static Date parseDate(String text) {
		if (text == null) {
			return null;
		}
		try {
			// The shared format object is locked for the parse, which keeps other code that locks
			// it out until the parse ends.
			synchronized (DateFormats.fullDateFormat) {
				return DateFormats.fullDateFormat.parse(text.trim());
			}
		} catch (ParseException e) {
			return null;
		}
	}

	private static final class RssHandler extends DefaultHandler {
		private Feed feed;
		private List entries = new ArrayList();
		private Entity entry;
		private String guid;
		private StringBuilder text = new StringBuilder();
		/**
		 * depth counts the open elements, and imageDepth is the depth of the open channel image,
		 * or -1 when none is open.
		 */
		private int depth;
		private int imageDepth = -1;

		RssHandler(String feedUrl) {
			feed = new Feed();
			feed.setUrl(feedUrl);
			feed.setEntries(entries);
		}

		@Override
		public final void startElement(String uri, String localName, String qName, Attributes attributes) {
			depth++;
			// Text is reset at each start tag so that a parent's text before a child does not leak
			// into the child's value.
			text.setLength(0);
			String name = name(localName, qName);
			if ("item".equals(name)) {
				entry = new Entity();
				guid = null;
			} else if ("image".equals(name) && entry == null) {
				// the channel's own image has a title and link of its own
				imageDepth = depth;
			} else if (entry != null) {
				// Both tags pick a slot by MIME prefix: for example, type audio/mpeg sets the
				// audio url. Other types, and tags missing url or type, are ignored. A later match
				// overwrites an earlier one.
				if ("enclosure".equals(name) || "content".equals(name)) {
					String url = attributes.getValue("url");
					String type = attributes.getValue("type");
					if (url != null && type != null) {
						if (type.startsWith("audio")) {
							entry.setPlayableAudioUrl(url);
						} else if (type.startsWith("video")) {
							entry.setPlayableVideoUrl(url);
						} else if (type.startsWith("image")) {
							entry.setImageUrl(url);
						}
					}
				} else if ("thumbnail".equals(name)) {
					entry.setThumbnailUrl(attributes.getValue("url"));
				}
			}
		}

		@Override
		public final void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		@Override
		public final void endElement(String uri, String localName, String qName) {
			String name = name(localName, qName);
			// For an element with children, this holds only the text after its last child, and
			// only leaf tags read it.
			String value = text.toString().trim();
			text.setLength(0);

			// Inside the channel image nothing is recorded, and the skip ends when the image
			// element itself closes.
			if (imageDepth >= 0) {
				if (depth == imageDepth) {
					imageDepth = -1;
				}
			} else if (entry != null) {
				if ("item".equals(name)) {
					// An item without a link falls back to its guid. With neither, it is dropped,
					// since url is the Entity's id.
					if (entry.getUrl() == null) {
						entry.setUrl(guid);
					}
					if (entry.getUrl() != null) {
						entries.add(entry);
					}
					entry = null;
				} else if ("title".equals(name)) {
					entry.setTitle(value);
				} else if ("link".equals(name)) {
					entry.setUrl(value);
				} else if ("guid".equals(name)) {
					guid = value;
				} else if ("description".equals(name)) {
					entry.setSummary(value);
				} else if ("author".equals(name) || "creator".equals(name)) {
					entry.setAuthorName(value);
				} else if ("pubDate".equals(name)) {
					entry.setPubdate(parseDate(value));
				} else if ("lat".equals(name)) {
					entry.setGeoPointLat(value);
				} else if ("long".equals(name)) {
					entry.setGeoPointLong(value);
				} else if ("point".equals(name)) {
					// georss:point holds latitude and longitude separated by whitespace, so "45.5
					// -122.6" gives lat 45.5 and long -122.6. Any other number of parts is
					// ignored.
					String[] parts = value.split("\\s+");
					if (parts.length == 2) {
						entry.setGeoPointLat(parts[0]);
						entry.setGeoPointLong(parts[1]);
					}
				}
			} else if ("title".equals(name) && feed.getTitle() == null) {
				feed.setTitle(value);
			}
			// depth is decremented last, so the image test above compares against the closing
			// element's own depth.
			depth--;
		}

		private static String name(String localName, String qName) {
			// Falls back to qName when the parser reports no local name.
			return (localName != null && localName.length() > 0) ? localName : qName;
		}
	}
}
