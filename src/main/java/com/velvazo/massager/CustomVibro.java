/*
 * Plays a looping vibration from two SeekBar values, on time and pause in milliseconds, with start
 * and stop sharing one click handler.
 */
package com.velvazo.massager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.SeekBar;
import android.widget.Toast;

// своя вибрация: длительность вибрации и паузы (мс)
public class CustomVibro extends Activity implements OnClickListener {

	private Vibrator mVibrator;
	private SeekBar mVibTime, mPauseTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_layout);

		mVibTime = findViewById(R.id.vib_time);
		mPauseTime = findViewById(R.id.pause_time);
		findViewById(R.id.start).setOnClickListener(this);
		findViewById(R.id.stop).setOnClickListener(this);

		mVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
	}

	public void onClick(View v) {
		mVibrator.cancel();		//остановить текущую вибрацию
		if (v.getId() == R.id.start) {
			// An on time of 0 only shows a toast, and the cancel above has already silenced the
			// vibrator.
			if (mVibTime.getProgress() == 0) {
				Toast.makeText(this, "Vibration time must be more than 0", Toast.LENGTH_LONG).show();
			} else {
				// Delay 0, then on and pause; repeat index 0 loops it, so bars at 300 and 200 buzz
				// 300 ms and rest 200 ms until cancelled.
				mVibrator.vibrate(new long[] {0, mVibTime.getProgress(), mPauseTime.getProgress()}, 0);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Stops a looping pattern from outliving the screen.
		mVibrator.cancel();
		super.onDestroy();
	}
}
