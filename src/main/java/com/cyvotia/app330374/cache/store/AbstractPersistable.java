/*
 * A base for MapPersistable items that adds no members of its own.
 */
package com.cyvotia.app330374.cache.store;

public abstract class AbstractPersistable implements MapPersistable {

}
