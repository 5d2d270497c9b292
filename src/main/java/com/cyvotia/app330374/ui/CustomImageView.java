/*
 * An ImageView that notifies one registered listener each time it is laid out, after the
 * superclass layout has run. When the frame changed, it first records the new left, top, right and
 * bottom in a private rectangle.
 */
package com.cyvotia.app330374.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView
{
  private OnLayoutListener layoutListener;
  private final Rect bounds = new Rect();

  public CustomImageView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  public CustomImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    // Reading the field once into a local makes the null check and the call use the same listener,
    // even if it is replaced meanwhile.
    final OnLayoutListener layoutListener = this.layoutListener;
    if (layoutListener != null)
    {
      // The bounds are updated only when the frame changed and a listener is set, so they can hold
      // an older frame.
      if (changed)
      {
        bounds.left = left;
        bounds.top = top;
        bounds.right = right;
        bounds.bottom = bottom;
      }
      layoutListener.onLayoutChanged();
    }
  }

  public final void setLayoutListener(OnLayoutListener listener)
  {
    this.layoutListener = listener;
  }

  public interface OnLayoutListener
  {
    void onLayoutChanged();
  }
}
