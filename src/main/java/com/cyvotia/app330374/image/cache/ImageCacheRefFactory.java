/*
 * Creates a cache reference for a url, with thumbnail bounds from Settings (100 by 100 by
 * default), and binds it to the given ImageCache so it can later fetch through that cache's
 * decoder.
 */
package com.cyvotia.app330374.image.cache;

import com.cyvotia.app330374.cache.EntryFactory;
import com.cyvotia.app330374.cache.Keyed;
import com.cyvotia.app330374.config.Settings;

public final class ImageCacheRefFactory implements EntryFactory
{
   private ImageCache cache;

   public ImageCacheRefFactory(ImageCache provider)
   {
      this.cache = provider;
   }

   @Override
   public final Keyed createEntry(Comparable url)
   {
      ImageCacheRef ref = new ImageCacheRef();
      // The key must be a String; any other type throws ClassCastException.
      ref.setUrl((String)url);
      ref.setThumbnailWidth(Settings.getInstance().getInt("image.thumbnail.width", 100));
      ref.setThumbnailHeight(Settings.getInstance().getInt("image.thumbnail.height", 100));
      ref.setProvider(cache);
      return ref;
   }
}
