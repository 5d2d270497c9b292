/*
 * Callable that, for each given URL, deletes the feed link rows keyed by that entity id and then
 * the entity row with that URL. It returns the total number of entity rows removed.
 */
package com.cyvotia.app330374.feed;

import com.cyvotia.app330374.module.ServiceModule;
import com.j256.ormlite.stmt.PreparedDelete;

import java.sql.SQLException;
import java.util.Set;
import java.util.concurrent.Callable;

final class FeedEntryPurger implements Callable {

	private Set urls;
	private FeedCleaner owner;

	FeedEntryPurger(FeedCleaner store, Set urls) {
		this.owner = store;
		this.urls = urls;
	}
	public final Object call() throws SQLException {
		int count = 0;
		for (Object o : this.urls) {
			String url = (String) o;
			ServiceModule.getLogger().debug("FeedEntryPurger purging entry " + url);

			// there is no cascading, so the feed links go first
			this.owner.feedEntityDao.delete(
				(PreparedDelete) this.owner.feedEntityDao.deleteBuilder().where().eq("entity_id", url).prepare());

			// Link rows deleted above are not counted; only entity deletes add to the result, so a
			// URL with no stored entity adds zero.
			int entityCount = this.owner.entityDao.delete(
				(PreparedDelete) this.owner.entityDao.deleteBuilder().where().eq("url", url).prepare());

			count += entityCount;
		}
		return count;
	}
	}
