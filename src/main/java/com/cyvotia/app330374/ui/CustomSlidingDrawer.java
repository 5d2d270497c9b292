/*
 * A SlidingDrawer whose touch handling is replaced. Interception still goes to the superclass, but
 * each touch reaching onTouchEvent is only logged through ServiceModule's logger and reported as
 * consumed.
 */
package com.cyvotia.app330374.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SlidingDrawer;

import com.cyvotia.app330374.module.ServiceModule;

public class CustomSlidingDrawer extends SlidingDrawer {
  public CustomSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public CustomSlidingDrawer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    return super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    ServiceModule.getLogger().debug("CustomSlidingDrawer touched");
    // Returning true without calling super claims every event, so the superclass's onTouchEvent
    // never sees it.
    return true;
  }
}
