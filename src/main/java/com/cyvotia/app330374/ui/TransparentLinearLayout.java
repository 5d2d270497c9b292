/*
 * A LinearLayout that applies an alpha read from its XML attributes to its background each time
 * its children are drawn.
 */
package com.cyvotia.app330374.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cyvotia.app330374.ResourceIds;

public class TransparentLinearLayout extends LinearLayout {
  private int alpha = 255;

  public TransparentLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.styleIds);
    // Reads index 0 of the styleIds attribute array. If the attribute is absent, alpha stays 255,
    // which is fully opaque.
    alpha = a.getInteger(0, 255);
    a.recycle();
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Layouts without a background skip this step.
    if (getBackground() != null) {
      getBackground().setAlpha(alpha);
    }
    super.dispatchDraw(canvas);
  }
}
