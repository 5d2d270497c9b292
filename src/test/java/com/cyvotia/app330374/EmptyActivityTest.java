/*
 * Checks that EmptyActivity, built and set up through Robolectric, shows a layout that contains
 * the view with id fortestsonly.
 */
package com.cyvotia.app330374;

import static org.junit.Assert.assertNotNull;

import com.cyvotia.app330374.activity.EmptyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmptyActivityTest {
	@Test
	public void showsFortestsonlyLayout() {
		EmptyActivity activity = Robolectric.buildActivity(EmptyActivity.class).setup().get();
		assertNotNull(activity.findViewById(R.id.fortestsonly));
	}
}
