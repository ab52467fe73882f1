/*
 * Drives the custom vibration screen opened by bt_0, checking the shadow vibrator after default
 * values, new values, stop, a zero on time and destroy while playing.
 */
package com.velvazo.massager;

import static com.velvazo.massager.StartActivityTest.open;
import static com.velvazo.massager.StartActivityTest.vibrator;
import static org.junit.Assert.*;

import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomVibroTest {

	@Test
	public void customVibrationPlaysChosenTimes() {
		ActivityController<CustomVibro> c = open(R.id.bt_0, CustomVibro.class);
		CustomVibro a = c.get();
		SeekBar vibTime = a.findViewById(R.id.vib_time);

		a.findViewById(R.id.start).performClick();
		// 1000 and 500 are the bars' starting progress, since no bar has been moved yet.
		assertArrayEquals(new long[] {0, 1000, 500}, vibrator().getPattern());
		assertEquals(0, vibrator().getRepeat());
		vibTime.setProgress(300);
		((SeekBar) a.findViewById(R.id.pause_time)).setProgress(200);
		a.findViewById(R.id.start).performClick();
		assertArrayEquals(new long[] {0, 300, 200}, vibrator().getPattern());

		a.findViewById(R.id.stop).performClick();
		assertFalse(vibrator().isVibrating());

		// With on time 0, a start click plays nothing and shows the toast instead.
		vibTime.setProgress(0);
		a.findViewById(R.id.start).performClick();
		assertFalse(vibrator().isVibrating());
		assertEquals("Vibration time must be more than 0", ShadowToast.getTextOfLatestToast());

		vibTime.setProgress(300);
		a.findViewById(R.id.start).performClick();
		// Destroying while the pattern loops must leave the vibrator idle.
		c.destroy();
		assertFalse(vibrator().isVibrating());
	}
}
