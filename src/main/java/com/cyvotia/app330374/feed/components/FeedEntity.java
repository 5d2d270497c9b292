package com.cyvotia.app330374.feed.components;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Link between a feed and one of its entries: feed_id holds the feed id, entity_id the entry url.
 */
@DatabaseTable(tableName = "FeedEntity")
public class FeedEntity {
	@DatabaseField(columnName = "id", generatedId = true)
	private int id;

	@DatabaseField(columnName = "feed_id", foreign = true)
	private Feed feed;

	@DatabaseField(columnName = "entity_id", foreign = true)
	private Entity entity;

	public FeedEntity() {
	}

	public final int getId() {
		return id;
	}

	public final Feed getFeed() {
		return feed;
	}

	public final void setFeed(Feed feed) {
		this.feed = feed;
	}

	public final Entity getEntity() {
		return entity;
	}

	public final void setEntity(Entity entity) {
		this.entity = entity;
	}
}
