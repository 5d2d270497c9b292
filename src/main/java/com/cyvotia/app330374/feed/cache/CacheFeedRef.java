/*
 * Holds one cached feed and offers two ways to fill it. checkStatus parses the cache file already
 * on disk and judges whether it is still fresh. fetchFromProvider asks the owning FeedCache's
 * storage loader to fetch and parse the feed anew. Both paths store the parsed Feed in the feed
 * field, which getFeed hands out and deleteOnRemove clears, so isLoaded is true only while a Feed
 * is held. setFeedCache must run before either path, because both read the cache's storage;
 * FeedCache.loadItem does this before delegating.
 */
package com.cyvotia.app330374.feed.cache;

import android.content.Context;

import com.cyvotia.app330374.SystemManager;
import com.cyvotia.app330374.cache.remote.RemoteCachePersistable;
import com.cyvotia.app330374.log.Logger;
import com.cyvotia.app330374.error.ErrorReporter;
import com.cyvotia.app330374.feed.components.Feed;
import com.cyvotia.app330374.feed.loader.FeedParseResult;
import com.cyvotia.app330374.module.ServiceModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.xml.sax.SAXException;

public class CacheFeedRef extends RemoteCachePersistable {
	/**
	 * Owning cache, injected by FeedCache.loadItem; it is null until then, and both load paths
	 * dereference it.
	 */
	private FeedCache feedCache;
	private Feed feed;
	
	public final boolean isLoaded() {
		return feed != null;
	}
	
	/**
	 * The parsed feed is dropped before the superclass removes the entry, so isLoaded reports
	 * false afterwards.
	 */
	public final boolean deleteOnRemove(Context context, boolean removeFromFilesystem) {
		feed = null;
		return super.deleteOnRemove(context, removeFromFilesystem);
	}
	
	/**
	 * Returns the loader's own status unless a Feed came back. If one did, the code depends only
	 * on its entries: 0x01000001 for at least one entry, and 0x10000111 for a null or empty list.
	 * Without any storage it returns 0x10000101.
	 */
	protected final int fetchFromProvider(Context context, Logger logger) {
		if (feedCache.getStorage() != null) {
			FeedParseResult result = (FeedParseResult) feedCache.getStorage().load(context, this, logger);
			
			int status = result.getStatus();
			
			if (result.getFeed() != null) {
				feed = result.getFeed();
				status = (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) ? 0x01000001 : 0x10000111;
			}
			
			return status;
		}
		else {
			return 0x10000101;
		}
	}
	
    /**
     * Reads the cache file synchronously through the storage's parser and maps each outcome to its
     * own code. A missing file or an entry-less feed gives 0x10000001, a feed within its life
     * gives 0x01000011, an expired one gives 256, and each exception type has its own value.
     */
    protected final int checkStatus(Context context) {
    	File file = getFile(context);
    	
    	int status = 0x10000001;
    	
    	ServiceModule.getLogger().debug("Loading feed from [" + file.getAbsolutePath() + "]");

    	if (file.exists()) {
            InputStream in = null;
            try {
	    		in = new FileInputStream(file);
	    		feed = feedCache.getStorage().getParser().parse(url, in);
	    		if (feed != null && feed.getEntries() != null && feed.getEntries().size() > 0) {
                    // The value is compared with a lastModified difference, so it is effectively
                    // in milliseconds; -1 or 0 turns expiry off.
                    long ttl = SystemManager.getInstance().getConfiguration().getSettings().getLong("feed.max.life", -1);
                    
                    // a cached copy older than the configured maximum life must be reloaded
                    if (ttl > 0) {
                    	long ts = file.lastModified();
                    	long age = System.currentTimeMillis() - ts;
                    	// Example: with ttl 3600000 and a file last written 4000000 ms ago, age
                    	// exceeds ttl and the status becomes 256.
                    	if (age > ttl) {
                    		status = 256;
                    	}
                    	else {
                    		status = 0x01000011;
                    	}

                        return status;
                    }
                    
                    status = 0x01000011;
                    return status;
	            }
	    		
	    		status = 0x10000001;
	    		return status;
            }
			catch (FileNotFoundException e) {
                ErrorReporter.logException(e);
                
                status = 0x10000001;
                return status;
			}
			catch (SAXException e) {
                ErrorReporter.logException(e);
                
                status = 0x10000111;
                return status;
			}
			catch (DOMException e) {
                ErrorReporter.logException(e);
                
                status = 0x10000111;
                return status;
			}
			catch (ParserConfigurationException e) {
                ErrorReporter.logException(e);
                
                status = 0x10001011;
                return status;
			}
			catch (IOException e) {
                ErrorReporter.logException(e);
                
                status = 0x10000011;
                return status;
			}
            catch (Exception e) {
                ErrorReporter.logException(e);
                
                status = 0x10000100;
                return status;
            }
            finally {
            	if (in != null) {
	        		try {
		        		in.close();
		        	}
	        		catch (IOException e) {
	        			ErrorReporter.logException(e);
	        		}
            	}
            }
    	}
    	else {
    		ServiceModule.getLogger().debug("File [" + file.getAbsolutePath() + "] does not exist");
    		status = 0x10000001;
    	}
    	
    	return status;
    }
    
    protected final void setFeedCache(FeedCache cache) {
		this.feedCache = cache;
	}

	public final Feed getFeed() {
        return feed;
    }
	
    public final boolean save(Context context) {
    	return true;
    }

}
