/*
 * Checks under Robolectric that a value committed through one FacebookPreference's editor is read
 * back through a second instance's pref. It also checks that the value lands in the private
 * shared-preferences file named facebook_preference, so separate instances share one store.
 */
package com.britevio.easyfacebookconnect.preference;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FacebookPreferenceTest {

	@Test
	public void keepsValuesInItsPrivateStore() {
		Context context = RuntimeEnvironment.getApplication();
		new FacebookPreference(context).editor.putString("pending", "POST_STATUS_WALL").commit();
		assertEquals("POST_STATUS_WALL", new FacebookPreference(context).pref.getString("pending", null));
		assertEquals("POST_STATUS_WALL", context.getSharedPreferences("facebook_preference",
				Context.MODE_PRIVATE).getString("pending", null));
	}
}
