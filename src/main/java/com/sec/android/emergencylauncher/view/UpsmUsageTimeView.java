/*
 * Shows a standby-time icon picked from the battery level while Config.upsmMode is on. Attaching
 * to a window registers batteryReceiver for battery-change broadcasts and feeds it the current
 * sticky broadcast at once; detaching unregisters it. onDraw compares batteryLevel with the level
 * last drawn and, only when it has changed, sets an icon through setUsageTimeImageUPSM or hides
 * the view.
 */
package com.sec.android.emergencylauncher.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.sec.android.emergencylauncher.R;
import com.sec.android.emergencylauncher.apps.Config;

public class UpsmUsageTimeView extends ImageView {
	/**
	 * Starts at -9, which no level from 0 to 100 equals, so the first onDraw with Config.upsmMode
	 * set always sees a change; with batteryLevel still at its default 0, that first draw hides
	 * the view.
	 */
	private int lastBatteryLevel = -9;
	/**
	 * Package-visible level read by onDraw; no method of this class writes it.
	 */
	int batteryLevel;
	/**
	 * Copy of Config.upsmMode as 1 or 0, taken once in the constructor; onDraw reads
	 * Config.upsmMode directly, not this field.
	 */
	public int upsmMode = 0;
	/**
	 * The same instance must be passed to registerReceiver and unregisterReceiver, since
	 * unregistering matches the receiver by object.
	 */
	UpsmBatteryReceiver batteryReceiver = new UpsmBatteryReceiver(this);

	public UpsmUsageTimeView(Context context) {
		this(context, null, 0);
	}

	public UpsmUsageTimeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UpsmUsageTimeView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		Log.e("EmergencyLauncher.UpsmUsageTimeView", "UpsmUsageTimeView");
		upsmMode = Config.upsmMode ? 1 : 0;
	}

	/**
	 * Maps the level to one of 37 icons, time00 to time36, by testing bands from the top; most
	 * bands are three levels wide and some are one or two. For example, 50 falls in 49 to 50 and
	 * gives time18, 53 alone gives time20, any level of 5 or below gives time00, and a level above
	 * 100 matches no branch and leaves the image unchanged.
	 */
	private void setUsageTimeImageUPSM(int level) {
		if (96 <= level && level <= 100) {
			this.setImageResource(R.drawable.safety_ic_standby_time36);
		} else if (94 <= level && level < 96) {
			this.setImageResource(R.drawable.safety_ic_standby_time35);
		} else if (92 <= level && level < 94) {
			this.setImageResource(R.drawable.safety_ic_standby_time34);
		} else if (90 <= level && level < 92) {
			this.setImageResource(R.drawable.safety_ic_standby_time33);
		} else if (87 <= level && level < 90) {
			this.setImageResource(R.drawable.safety_ic_standby_time32);
		} else if (84 <= level && level < 87) {
			this.setImageResource(R.drawable.safety_ic_standby_time31);
		} else if (81 <= level && level < 84) {
			this.setImageResource(R.drawable.safety_ic_standby_time30);
		} else if (78 <= level && level < 81) {
			this.setImageResource(R.drawable.safety_ic_standby_time29);
		} else if (75 <= level && level < 78) {
			this.setImageResource(R.drawable.safety_ic_standby_time28);
		} else if (72 <= level && level < 75) {
			this.setImageResource(R.drawable.safety_ic_standby_time27);
		} else if (69 <= level && level < 72) {
			this.setImageResource(R.drawable.safety_ic_standby_time26);
		} else if (66 <= level && level < 69) {
			this.setImageResource(R.drawable.safety_ic_standby_time25);
		} else if (63 <= level && level < 66) {
			this.setImageResource(R.drawable.safety_ic_standby_time24);
		} else if (60 <= level && level < 63) {
			this.setImageResource(R.drawable.safety_ic_standby_time23);
		} else if (57 <= level && level < 60) {
			this.setImageResource(R.drawable.safety_ic_standby_time22);
		} else if (54 <= level && level < 57) {
			this.setImageResource(R.drawable.safety_ic_standby_time21);
		} else if (53 <= level && level < 54) {
			this.setImageResource(R.drawable.safety_ic_standby_time20);
		} else if (51 <= level && level < 53) {
			this.setImageResource(R.drawable.safety_ic_standby_time19);
		} else if (49 <= level && level < 51) {
			this.setImageResource(R.drawable.safety_ic_standby_time18);
		} else if (48 <= level && level < 49) {
			this.setImageResource(R.drawable.safety_ic_standby_time17);
		} else if (45 <= level && level < 48) {
			this.setImageResource(R.drawable.safety_ic_standby_time16);
		} else if (42 <= level && level < 45) {
			this.setImageResource(R.drawable.safety_ic_standby_time15);
		} else if (39 <= level && level < 42) {
			this.setImageResource(R.drawable.safety_ic_standby_time14);
		} else if (36 <= level && level < 39) {
			this.setImageResource(R.drawable.safety_ic_standby_time13);
		} else if (33 <= level && level < 36) {
			this.setImageResource(R.drawable.safety_ic_standby_time12);
		} else if (30 <= level && level < 33) {
			this.setImageResource(R.drawable.safety_ic_standby_time11);
		} else if (29 <= level && level < 30) {
			this.setImageResource(R.drawable.safety_ic_standby_time10);
		} else if (27 <= level && level < 29) {
			this.setImageResource(R.drawable.safety_ic_standby_time09);
		} else if (24 <= level && level < 27) {
			this.setImageResource(R.drawable.safety_ic_standby_time08);
		} else if (21 <= level && level < 24) {
			this.setImageResource(R.drawable.safety_ic_standby_time07);
		} else if (18 <= level && level < 21) {
			this.setImageResource(R.drawable.safety_ic_standby_time06);
		} else if (15 <= level && level < 18) {
			this.setImageResource(R.drawable.safety_ic_standby_time05);
		} else if (12 <= level && level < 15) {
			this.setImageResource(R.drawable.safety_ic_standby_time04);
		} else if (9 <= level && level < 12) {
			this.setImageResource(R.drawable.safety_ic_standby_time03);
		} else if (7 <= level && level < 9) {
			this.setImageResource(R.drawable.safety_ic_standby_time02);
		} else if (6 <= level && level < 7) {
			this.setImageResource(R.drawable.safety_ic_standby_time01);
		} else if (level <= 5) {
			this.setImageResource(R.drawable.safety_ic_standby_time00);
		}

	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.d("EmergencyLauncher.UpsmUsageTimeView",
				"onAttachedToWindow2");

		IntentFilter batteryFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);

		// ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last broadcast;
		// passing it straight to onReceive gives the receiver the current level without waiting
		// for the next change.
		Intent intent = getContext().registerReceiver(batteryReceiver,
				batteryFilter);

		if (intent != null) {
			batteryReceiver.onReceive(getContext(), intent);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.d("EmergencyLauncher.UpsmUsageTimeView",
				"onDetachedFromWindow");
		// Pairs with the registration in onAttachedToWindow; unregistering a receiver that was
		// never registered throws IllegalArgumentException.
		getContext().unregisterReceiver(batteryReceiver);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The usage time image is only updated while UPSM is on
		if (Config.upsmMode) {

			// Only a changed level touches the image, so the redraw that setImageResource requests
			// does not set it again on every pass.
			if (batteryLevel != lastBatteryLevel) {
				lastBatteryLevel = batteryLevel;
				// For example, 6 shows time01 and makes the view visible, while 5 hides it.
				if (batteryLevel > 5) {
					setUsageTimeImageUPSM(batteryLevel);
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
			}
		}
	}
}
