package com.cyvotia.app330374.ui;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app330374.feed.components.Entity;

/**
 * The views of one list row, looked up once and kept in the row's tag, and the entity it shows.
 */
public final class ViewHolder {
  public ViewGroup rowView;
  public TextView title;
  public TextView summary;
  public TextView author;
  public TextView pubDate;
  public ImageView audioIcon;
  public ImageView geoIcon;
  public ImageView movieIcon;
  public ImageView icon;
  public Entity entity;
}
