/*
 * Configures the queued cache that holds image references, with initial and maximum entry counts
 * from Settings (defaults 1 and 200). init applies a default time-to-live, a byte limit and a reap
 * cycle. loadItem binds each stored reference back to this cache so the reference can reach the
 * decoder.
 */
package com.cyvotia.app330374.image.cache;

import android.content.Context;

import com.cyvotia.app330374.util.StorageUtils;
import com.cyvotia.app330374.cache.Keyed;
import com.cyvotia.app330374.cache.loader.QueuedCache;
import com.cyvotia.app330374.config.Settings;
import com.cyvotia.app330374.image.loader.BitmapLoader;

public final class ImageCache extends QueuedCache
{
   private BitmapLoader decoder;

   public ImageCache(Context ctx)
   {
      super(ctx, Settings.getInstance().getInt("image.cache.initialCapacity", 1),
            Settings.getInstance().getInt("image.cache.maxCapacity", 200));
   }

   @Override
   public final void init(Context context)
   {
      super.init(context);
      // Defaults: 10 * 60 * 1000 = 600000 ms TTL here, and a reap cycle of 1 * 60 * 1000 = 60000
      // ms below.
      setDefaultTTL(Settings.getInstance().getLong("image.cache.defaultTTL", 10 * 60 * 1000));
      // Both branches default to 1024 * 1024 * 5 = 5242880 bytes but read different keys, so the
      // mounted and unmounted limits can be set separately.
      if (StorageUtils.isExternalStorageMounted())
      {
         setMaxCapacityBytes(Settings.getInstance().getLong("image.cache.maxSDCapacityBytes", 1024 * 1024 * 5));
      }
      else
      {
         setMaxCapacityBytes(Settings.getInstance().getLong("image.cache.maxCapacityBytes", 1024 * 1024 * 5));
      }
      setReapCycle(Settings.getInstance().getLong("image.cache.reapCycle", 1 * 60 * 1000));
   }

   @Override
   public final boolean loadItem(Comparable url, Keyed value)
   {
      ImageCacheRef cacheRef = (ImageCacheRef)value;
      cacheRef.setProvider(this);
      // The key is cast to String, so a key of any other type throws ClassCastException.
      return super.loadItem((String)url, cacheRef);
   }

   public final BitmapLoader getDecoder()
   {
      return decoder;
   }

   public final void setDecoder(BitmapLoader newDecoder)
   {
      // Until a decoder is set, references report the no-decoder status from fetchFromProvider.
      decoder = newDecoder;
   }
}
