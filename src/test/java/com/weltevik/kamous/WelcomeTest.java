/*
 * Starts MainActivity at several screen sizes and reads whether the start screen's logo shows. It
 * expects the logo visible at 360 by 800 dp and gone at 360 by 480 dp and at 640 dp high with hdpi
 * density.
 */
package com.weltevik.kamous;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	private int logoOnStart() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Idling runs posted work first, so the visibility read is the final one.
		shadowOf(Looper.getMainLooper()).idle();
		return main.findViewById(R.id.imgLogo).getVisibility();
	}

	@Test
	@Config(qualifiers = "w360dp-h800dp")
	public void logoShowsOnATallScreen() {
		assertEquals(View.VISIBLE, logoOnStart());
	}

	@Test
	@Config(qualifiers = "w360dp-h480dp")
	public void logoIsGoneOnAShortScreen() {
		assertEquals(View.GONE, logoOnStart());
		// At a fractional density too: 1.5 times the height in dp is over 600 px.
		RuntimeEnvironment.setQualifiers("h640dp-hdpi");
		assertEquals(View.GONE, logoOnStart());
	}
}
