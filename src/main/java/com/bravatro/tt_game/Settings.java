/*
 * Copies twelve values from the app's private "settings" preferences into public fields when
 * constructed, using a default for each missing key, and savePrefs writes all twelve back under
 * the same key strings.
 */
package com.bravatro.tt_game;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Player's preferences and records, kept in SharedPreferences. Loaded when created, written by
 * savePrefs.
 */
public class Settings
{
	/**
	 * Accelerometer axis (0, 1, 2 = x, y, z) and sign that ScreenGL_Calibration found for the
	 * screen's x and y.
	 */
	public int x_axis_num;
	public int y_axis_num;
	public int x_axis_multiplier;
	public int y_axis_multiplier;

	public boolean show_fps;
	public boolean invert_move_1fingerMove;
	public boolean invert_move_2fingerMove;
	public boolean two_fingers_move;

	/**
	 * Best times in seconds, -1 while there is none.
	 */
	public Float record_assembling;
	public Float record_disassembling;
	public Float record_disassembling_assembling;
	public Float record_firing;

	SharedPreferences prefs;

	public Settings(Context context)
	{
		prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

		// With the defaults, the screen's x reads accelerometer axis 0 and its y reads axis 1,
		// both with sign +1, until a calibration is saved.
		x_axis_num = prefs.getInt("x_axis_num", 0);
		y_axis_num = prefs.getInt("y_axis_num", 1);
		x_axis_multiplier = prefs.getInt("x_axis_multiplier", 1);
		y_axis_multiplier = prefs.getInt("y_axis_multiplier", 1);

		show_fps = prefs.getBoolean("show_fps", false);
		invert_move_1fingerMove = prefs.getBoolean("invert_move_1fingerMove", false);
		invert_move_2fingerMove = prefs.getBoolean("invert_move_2fingerMove", false);
		two_fingers_move = prefs.getBoolean("two_fingers_move", false);

		// getFloat returns a primitive that is boxed into Float; -1 marks a mode with no recorded
		// time.
		record_assembling = prefs.getFloat("record_assembling", -1f);
		record_disassembling = prefs.getFloat("record_disassembling", -1f);
		record_disassembling_assembling = prefs.getFloat("record_disassembling_assembling", -1f);
		record_firing = prefs.getFloat("record_firing", -1f);
	}

	public void savePrefs()
	{
		// putFloat unboxes each record field, so all four must be non-null when this runs. apply()
		// updates the in-memory preferences at once and writes to disk in the background,
		// reporting no failure.
		prefs.edit()
			.putInt("x_axis_num", x_axis_num)
			.putInt("y_axis_num", y_axis_num)
			.putInt("x_axis_multiplier", x_axis_multiplier)
			.putInt("y_axis_multiplier", y_axis_multiplier)
			.putBoolean("show_fps", show_fps)
			.putBoolean("invert_move_1fingerMove", invert_move_1fingerMove)
			.putBoolean("invert_move_2fingerMove", invert_move_2fingerMove)
			.putBoolean("two_fingers_move", two_fingers_move)
			.putFloat("record_assembling", record_assembling)
			.putFloat("record_disassembling", record_disassembling)
			.putFloat("record_disassembling_assembling", record_disassembling_assembling)
			.putFloat("record_firing", record_firing)
			.apply();
	}
}
