/*
 * Callable that looks up each given entity URL, sets the entity's status to 1 and stamps its
 * modified date, returning how many updates changed exactly one row.
 */
package com.cyvotia.app330374.feed;

import com.cyvotia.app330374.feed.components.Entity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.Callable;

final class FeedEntryUpdater implements Callable {

	private Collection entityUrls;
	private FeedEntityStore owner;

	FeedEntryUpdater(FeedEntityStore store, Collection entityUrls) {
		this.owner = store;
		this.entityUrls = entityUrls;
	}

	public final Object call() throws SQLException {
		int count = 0;
		for (Object element : this.entityUrls) {
			String entityUrl = (String) element;
			Entity entity =
				(Entity) this.owner.entityDao.queryForId(entityUrl);

			boolean saved = false;

			// URLs with no stored entity are skipped and do not add to the count.
			if (entity != null) {
				entity.setStatus(1);
				entity.setDateModified(new Date());

				int updateCount = this.owner.entityDao.update(entity);
				saved = (updateCount == 1);
			}

			if (saved) {
				count++;
			}
		}
		return count;
	}
}
