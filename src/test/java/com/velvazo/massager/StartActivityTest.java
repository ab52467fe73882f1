/*
 * Tests the main screen as the launcher starts it, and holds static helpers that the other screen
 * tests import: launching, opening a child screen from a button's recorded intent, going offline,
 * reading the shadow vibrator, timed taps, preferences, back presses and dialog answers. The tests
 * cover the buttons and banner, pattern playback, stopping, random patterns, and a rating prompt
 * counted across exits in preferences.
 */
package com.velvazo.massager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	// старт, как его делает хост: launch intent из манифеста
	static ActivityController<StartActivity> launch() {
		// Taking the intent from the package manager proves that the manifest makes StartActivity
		// the launcher entry.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.velvazo.massager");
		assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(StartActivity.class, intent).setup();
	}

	// экран, который открывает кнопка главного экрана
	static <T extends Activity> ActivityController<T> open(int button, Class<T> screen) {
		StartActivity main = launch().get();
		main.findViewById(button).performClick();
		// The started intent is only recorded, and building the named screen with that intent
		// keeps its extras.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup();
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network info reads as offline, and the manager is application wide, so later
		// launches in the test see it.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	static ShadowVibrator vibrator() {
		// The shadow of the application's vibrator records the last pattern and repeat index set
		// on it.
		return shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
	}

	// нажатие после защиты от частых нажатий (600 мс, реальные часы) и задержки 500 мс
	static long[] play(StartActivity a, int id) throws InterruptedException {
		// 650 ms of real sleep clears the 600 ms guard by 50 ms, since idling the looper does not
		// advance real time.
		Thread.sleep(650);
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return vibrator().getPattern();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("StartActivity", Context.MODE_PRIVATE);
	}

	static void back(StartActivity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	// ответ на вопрос об оценке
	static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Idling runs what the button's handler posted before the test checks finishing or started
		// intents.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsElevenButtonsAndBanner() {
		StartActivity a = launch().get();
		ViewGroup screen = (ViewGroup) a.findViewById(R.id.adMob).getParent();
		int buttons = 0;
		// Only direct Button children of the banner's parent are counted.
		for (int i = 0; i < screen.getChildCount(); i++) {
			if (screen.getChildAt(i) instanceof Button) {
				System.out.println(((Button) screen.getChildAt(i)).getText());
				buttons++;
			}
		}
		assertEquals(11, buttons);
		assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertTrue(((FrameLayout) a.findViewById(R.id.adMob)).getChildAt(0) instanceof AdView);

		offline();
		// When launched offline, the banner container stays empty.
		assertEquals(0, ((FrameLayout) launch().get().findViewById(R.id.adMob)).getChildCount());
	}

	@Test
	public void patternPlaysAfterGuardWithItsDialog() throws InterruptedException {
		StartActivity a = launch().get();
		// Within the guard window the tap is dropped, so nothing plays even after the 500 ms
		// delay.
		a.findViewById(R.id.bt_1).performClick();	// сразу после старта: игнорируется
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(vibrator().isVibrating());

		// bt_1 gives delay 0, then on 2000, off 500, on 1000, off 1000, on 3000, off 2000, looping
		// from index 0.
		assertArrayEquals(new long[] {0, 2000, 500, 1000, 1000, 3000, 2000}, play(a, R.id.bt_1));
		assertEquals(0, vibrator().getRepeat());
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("Breeze", ((TextView) d.findViewById(R.id.vibro_mode)).getText().toString());
	}

	@Test
	public void stopNewTapAndLeavingCancel() throws InterruptedException {
		// Stops playback three ways: the dialog's stop button, which also closes the dialog, a tap
		// on another button, and destroy.
		ActivityController<StartActivity> c = launch();
		play(c.get(), R.id.bt_5);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.stop_vibro).performClick();
		assertFalse(vibrator().isVibrating());
		assertFalse(d.isShowing());

		play(c.get(), R.id.bt_5);
		c.get().findViewById(R.id.bt_0).performClick();
		assertFalse(vibrator().isVibrating());

		play(c.get(), R.id.bt_5);
		c.destroy();
		assertFalse(vibrator().isVibrating());
	}

	@Test
	public void chaosIsNewRandomOnEachTap() throws InterruptedException {
		StartActivity a = launch().get();
		long[] first = play(a, R.id.bt_2);
		long[] second = play(a, R.id.bt_2);
		// 41 entries are the 0 delay and 40 on and off times, and two taps giving different arrays
		// shows that the times are drawn anew.
		assertEquals(41, first.length);
		assertEquals(0, first[0]);
		assertFalse(Arrays.equals(first, second));
	}

	@Test
	public void sixthExitAsksToRateAndRateOpensStoreForGood() {
		// Five exits close at once, and the sixth is held for the rating question; after rating,
		// six more exits close with no prompt.
		for (int i = 0; i < 5; i++) {
			StartActivity a = launch().get();
			back(a);
			assertTrue(a.isFinishing());
		}
		StartActivity a = launch().get();
		back(a);
		assertFalse(a.isFinishing());
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.velvazo.massager", store.getDataString());

		for (int i = 0; i < 6; i++) {
			a = launch().get();
			back(a);
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void laterClosesAndCountsAgain() {
		// Seeding the counter at 5 makes this exit the one that asks, and answering later finishes
		// and resets the counter to 0.
		prefs().edit().putInt("voit_me", 5).commit();
		StartActivity a = launch().get();
		back(a);
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
		assertEquals(0, prefs().getInt("voit_me", -1));
	}

	@Test
	public void offlineExitJustCloses() {
		// Even at the asking count, an offline exit closes without any dialog.
		prefs().edit().putInt("voit_me", 5).commit();
		offline();
		StartActivity a = launch().get();
		back(a);
		assertTrue(a.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
