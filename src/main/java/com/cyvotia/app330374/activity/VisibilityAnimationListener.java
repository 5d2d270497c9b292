/*
 * Makes the view visible as soon as its animation starts, so an animation such as a fade-in can be
 * seen playing. The end and repeat callbacks do nothing, and the view is not hidden again here.
 */
package com.cyvotia.app330374.activity;

import android.view.View;
import android.view.animation.Animation;

final class VisibilityAnimationListener implements Animation.AnimationListener {
	private VideoViewActivityNew activity;
	private View view;
	
	VisibilityAnimationListener(VideoViewActivityNew activity, View view) {
		this.activity = activity;
		this.view = view;
	}
		
	@Override
	public final void onAnimationEnd(Animation animation) {
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation anim) {
		this.view.setVisibility(View.VISIBLE);
	}
}
