/*
 * Callable that inserts each given entity and a link row joining it to the owner's feed, returning
 * how many entities had both inserts report exactly one row. An SQLException from either insert
 * ends the loop and is thrown to the caller.
 */
package com.cyvotia.app330374.feed;

import com.cyvotia.app330374.feed.components.Entity;
import com.cyvotia.app330374.feed.components.FeedEntity;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.Callable;

final class FeedEntryCreator implements Callable {

    private Collection entities;
    private FeedEntityStore owner;

    FeedEntryCreator(FeedEntityStore store, Collection entities) {
        this.owner = store;
        this.entities = entities;
    }

    public final Object call() throws SQLException {
        int count = 0;
        for (Object element : this.entities) {
            Entity entity = (Entity) element;

            // Every entity gets the current time as its creation date just before its insert.
            entity.setDateCreated(new Date());
            int entityCount = this.owner.entityDao.create(entity);
            boolean saved = entityCount == 1;

            FeedEntity feedEntity =
                new FeedEntity();
            feedEntity.setFeed(this.owner.feed);
            feedEntity.setEntity(entity);
            int feedEntityCount = this.owner.feedEntityDao.create(feedEntity);
            // Example: the entity insert returns 1 but the link insert returns 0, so saved becomes
            // false and the count does not grow.
            saved = saved & (feedEntityCount == 1);
            if (saved) {
                count++;
            }
        }
        return count;
    }
}
