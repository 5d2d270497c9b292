package com.cyvotia.app330374.feed.components;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.List;

/**
 * One feed, stored in the Feed table. Its entries are not a column: they come from the parser or
 * from FeedManager.queryFeedEntities.
 */
@DatabaseTable(tableName = "Feed")
public class Feed {
	@DatabaseField(columnName = "id", generatedId = true)
	private int id;

	@DatabaseField(columnName = "url")
	private String url;

	@DatabaseField(columnName = "title")
	private String title;

	@DatabaseField(columnName = "last_updated")
	private Date lastUpdated;

	private List entries;

	public Feed() {
	}

	public final int getId() {
		return id;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final Date getLastUpdated() {
		return lastUpdated;
	}

	public final void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public final List getEntries() {
		return entries;
	}

	public final void setEntries(List entries) {
		this.entries = entries;
	}

	/**
	 * Returns the entry with this url, or null when the feed holds none.
	 */
	public final Entity findByUrl(String entryUrl) {
		if (entries != null && entryUrl != null) {
			for (Object o : entries) {
				Entity entity = (Entity) o;
				if (entryUrl.equals(entity.getUrl())) {
					return entity;
				}
			}
		}
		return null;
	}
}
