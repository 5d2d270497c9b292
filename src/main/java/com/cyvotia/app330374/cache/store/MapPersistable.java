package com.cyvotia.app330374.cache.store;

import java.util.Map;

/**
 * Items stored by FileStore convert to and from a map. toMap values must be Strings or null, since
 * FileStore casts them.
 */
public interface MapPersistable {
	
	/**
	 * Reads stored values back in to the item.
	 * 
	 * @param values A Map of values
	 */
	void restore(Map values);

	/**
	 * Stores this as a map.
	 */
	Map toMap();

}
