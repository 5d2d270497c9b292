/*
 * Opens AlbumImageActivity for a tapped thumbnail. It reads the Entity at the clicked position
 * from the list's ThumbnailAdapter and passes its image url and title as the "url" and "caption"
 * extras.
 */
package com.cyvotia.app330374.album.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvotia.app330374.activity.AlbumImageActivity;
import com.cyvotia.app330374.feed.components.Entity;
import com.cyvotia.app330374.adapter.ThumbnailAdapter;

public final class AlbumItemClickListener implements AdapterView.OnItemClickListener
{
   private Context context;

   public AlbumItemClickListener(Context ctx)
   {
      context = ctx;
   }

   @Override
   public final void onItemClick(AdapterView parent, View view, int index, long id)
   {
      // The parent's adapter is cast to ThumbnailAdapter, so any other adapter type throws
      // ClassCastException here.
      ThumbnailAdapter adapter = (ThumbnailAdapter)parent.getAdapter();
      Entity entity = (Entity)adapter.getEntries().get(index);
      Intent intent = new Intent(context, AlbumImageActivity.class);
      intent.putExtra("url", entity.getImageUrl());
      intent.putExtra("caption", entity.getTitle());
      context.startActivity(intent);
   }
}
