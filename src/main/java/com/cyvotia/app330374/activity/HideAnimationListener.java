package com.cyvotia.app330374.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Takes the faded-out view off the screen when its fade ends.
 */
final class HideAnimationListener implements Animation.AnimationListener {
	private VideoViewActivityNew activity;
	private View view;

	HideAnimationListener(VideoViewActivityNew activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// INVISIBLE rather than GONE, so the other overlay keeps its place.
		this.view.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
