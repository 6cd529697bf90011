/*
 * Exercises the menus, records, settings and calibration end to end. Each test calls launch,
 * reaches screens by tapping buttons, and then checks game state, the Settings object from
 * activity.getSettings and the "settings" shared preferences. open and settingsScreen tap a
 * main-menu button and cast whatever screen became current; calibrate walks the three presses of
 * calibration; end forces a happy end with a chosen mode and time and reports the single medal
 * shown. Because a test reads Settings fields after taps, its checks hold only if the screens
 * update that same object.
 */
package com.bravatro.tt_game;

import static com.bravatro.tt_game.ScreenGL_Game.GameMode.*;
import static com.bravatro.tt_game.ScreenGL_Game.GameState.*;
import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.bravatro.gameframework.ISound;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt.ObjMagazin;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * The main menu, the in-game menu, the records screen, the settings and calibration, and the
 * activity's restart and pause, all through MainActivityGL's view, keys and accelerometer.
 */
public class MenusSettingsTest extends GameTestBase
{
	ScreenGL_MainMenu menu()
	{
		return (ScreenGL_MainMenu) activity.getCurrentScreen();
	}

	/**
	 * The cast fails with ClassCastException if the tap did not switch to a game screen.
	 */
	ScreenGL_Game open(ScreenObjectButtonGL btn)
	{
		tap(btn);
		return (ScreenGL_Game) activity.getCurrentScreen();
	}

	ScreenGL_Calibration settingsScreen()
	{
		tap(menu().btn_settings);
		return (ScreenGL_Calibration) activity.getCurrentScreen();
	}

	SharedPreferences prefs()
	{
		// Read straight from the stored file, mode 0 being private, so the checks prove a value
		// was written and not only held in memory.
		return activity.getSharedPreferences("settings", 0);
	}

	float[] at(ScreenGL_Game g, Vector2 world)
	{
		return pixel(g.object_holder_weapon.camera, world);
	}

	/**
	 * Presses the next-step button three times, the device read as x then as y the second and
	 * third time.
	 */
	void calibrate(ScreenGL_Calibration c, float[] x, float[] y)
	{
		// The first press starts calibration; each reading must be sent before the press that
		// records it, and the third press saves both axes.
		tap(c.btn_next_step);
		tilt(x[0], x[1], x[2]);
		tap(c.btn_next_step);
		tilt(y[0], y[1], y[2]);
		tap(c.btn_next_step);
	}

	@Test
	public void mainMenuOpensEachModeSettingsRecordsAndBackLeaves()
	{
		launch();
		// This array and the button array below are matched by index, so their orders must agree.
		ScreenGL_Game.GameMode[] modes = {TRAINING, FIRING, ASSEMBLING, DISASSEMBLING, DISASSEMBLING_ASSEMBLING1, TUTORIAL_DISASSEMBLING, TUTORIAL_ASSEMBLING};
		for (int i = 0; i < modes.length; i++)
		{
			ScreenGL_MainMenu m = menu();
			ScreenGL_Game g = open(new ScreenObjectButtonGL[] {m.btn_training, m.btn_firing, m.btn_assembling, m.btn_disassembling, m.btn_disassembling_assembling, m.btn_tutorial_disassembling, m.btn_tutorial_assembling}[i]);
			assertEquals(modes[i], g.game_mode);
			assertEquals(BEGIN, g.game_state);
			// BACK in a game that has not started shows its menu, whose exit button returns to the
			// main menu read by the next loop turn.
			back();
			tap(g.btn_exit);
		}
		settingsScreen();
		back();
		tap(menu().btn_records);
		assertTrue(activity.getCurrentScreen() instanceof ScreenGL_Records);
		back();
		// BACK from the records screen only returns to the main menu; the activity finishes on
		// BACK from the main menu.
		assertFalse(activity.isFinishing());
		back();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void inGameMenuPausesResumesRestartsAndOpensRecords()
	{
		launch();
		ScreenGL_Game g = open(menu().btn_disassembling);
		// Before the first grab the game stays in BEGIN and the timer must not count.
		frames(5);
		assertEquals(0, g.game_timer, 0);
		// The first grab starts the clock.
		tap(at(g, g.obj_root.obj_zashyolka.getPosition()));
		assertEquals(IN_PROGRESS, g.game_state);
		frames(5);
		back();
		assertEquals(PAUSE, g.game_state);
		assertTrue(g.isMenuShowen && g.btn_resume.isVisible);
		float t = g.game_timer;
		assertTrue(t > 0);
		frames(10);
		// Zero tolerance: a paused game must not add even one frame's time.
		assertEquals(t, g.game_timer, 0);

		tap(g.btn_resume);
		assertEquals(IN_PROGRESS, g.game_state);
		assertFalse(g.isMenuShowen || g.btn_resume.isVisible);
		frames(5);
		assertTrue(g.game_timer > t);

		tap(g.btn_in_game_exit);
		assertEquals(PAUSE, g.game_state);
		t = g.game_timer;
		frames(5);
		assertEquals(t, g.game_timer, 0);
		// BACK from a pause goes on.
		back();
		assertEquals(IN_PROGRESS, g.game_state);
		assertFalse(g.isMenuShowen);

		tap(g.btn_in_game_exit);
		tap(g.btn_restart);
		// Restart returns to BEGIN with a zero timer that stays zero until the next grab.
		assertEquals(BEGIN, g.game_state);
		assertEquals(0, g.game_timer, 0);
		assertFalse(g.isMenuShowen);
		frames(5);
		assertEquals(0, g.game_timer, 0);

		tap(g.btn_in_game_exit);
		tap(g.btn_records);
		assertTrue(activity.getCurrentScreen() instanceof ScreenGL_Records);
	}

	@Test
	public void wrongStepEndsBadKeepsRecordAndBackReturnsToMenu()
	{
		launch();
		ScreenGL_Game g = open(menu().btn_assembling);
		// Pushing the magazine in first skips the assembling steps before it.
		ObjMagazin mag = g.obj_root.obj_magazin;
		down(0, at(g, mag.getPosition()));
		// The magazine is pushed 0.3 world units up over 25 frames, an out-of-order step in
		// assembling.
		drag(0, at(g, new Vector2(mag.getPosition()).add(0, 0.3f)), 25);
		up(0);
		assertEquals(BAD_END, g.game_state);
		assertTrue(g.obj_result_bad.isVisible && !g.btn_resume.isVisible);
		// -1 is the value of a record never set; a bad end must leave it.
		assertEquals(-1f, activity.getSettings().record_assembling, 0);
		back();
		assertTrue(activity.getCurrentScreen() instanceof ScreenGL_MainMenu);
	}

	/**
	 * Ends the game in the mode at the time through the game's own happy end, after a restart by
	 * the menu's button, and returns the medal shown: 0 gold, 1 silver, 2 bronze, 3 bad.
	 */
	int end(ScreenGL_Game g, ScreenGL_Game.GameMode mode, float time)
	{
		// A previous end leaves the menu shown, so the game is restarted first; mode and timer are
		// then set directly, so the end takes no play at all. The result is -1 if no medal shows,
		// and the loop fails if two do.
		if (g.isMenuShowen) tap(g.btn_restart);
		g.game_mode = mode;
		g.game_timer = time;
		g.showHappyEndMenu();
		ScreenObjectGL[] medals = {g.obj_result_gold, g.obj_result_silver, g.obj_result_bronze, g.obj_result_bad};
		int shown = -1;
		for (int i = 0; i < 4; i++)
			if (medals[i].isVisible)
			{
				assertEquals(-1, shown);
				shown = i;
			}
		return shown;
	}

	@Test
	public void medalsByStrictLimitsAndRecordOnlyWhenBeatenOrUnset()
	{
		launch();
		ScreenGL_Game g = open(menu().btn_firing);
		Settings s = activity.getSettings();
		ScreenGL_Game.GameMode[] modes = {FIRING, ASSEMBLING, DISASSEMBLING, DISASSEMBLING_ASSEMBLING2};
		int[][] limits = {
			{R.integer.firing_exelent_time, R.integer.firing_good_time, R.integer.firing_satisafctorily_time},
			{R.integer.assembling_exelent_time, R.integer.assembling_good_time, R.integer.assembling_satisafctorily_time},
			{R.integer.disassembling_exelent_time, R.integer.disassembling_good_time, R.integer.disassembling_satisafctorily_time},
			{R.integer.disassembling_assembling_exelent_time, R.integer.disassembling_assembling_good_time, R.integer.disassembling_assembling_satisafctorily_time}};
		for (int m = 0; m < 4; m++)
			for (int k = 0; k < 3; k++)
			{
				int limit = activity.getResources().getInteger(limits[m][k]);
				// Limits are strict: with a limit L, L - 0.5 earns medal k while exactly L drops
				// to k + 1, so at the satisfactory limit the result is 3, bad.
				assertEquals(k, end(g, modes[m], limit - 0.5f));
				assertEquals(k + 1, end(g, modes[m], limit));
			}
		// The first end of each mode set its record, the slower ones after it did not.
		float[] records = {s.record_firing, s.record_assembling, s.record_disassembling, s.record_disassembling_assembling};
		// The first end in each mode, at the excellent limit less 0.5, has to be the record that
		// every later end in that mode left alone.
		for (int m = 0; m < 4; m++)
			assertEquals(activity.getResources().getInteger(limits[m][0]) - 0.5f, records[m], 0);

		// Graded unrounded; FIRING rounds up, the others half up.
		assertEquals(0, end(g, FIRING, 59.9991f));
		assertEquals(60f, g.game_timer, 0);
		// The shown time is 60, slower than the 59.5 record, so the record and its message stay
		// unchanged.
		assertEquals(59.5f, s.record_firing, 0);
		assertFalse(g.obj_text_newrecord_message.isVisible);
		end(g, FIRING, 12.3401f);
		// 12.3401 rounded up to thousandths is 12.341 for FIRING.
		assertEquals(12.341f, s.record_firing, 0);
		assertTrue(g.obj_text_newrecord_message.isVisible);
		assertEquals("12.341 " + activity.getString(R.string.txt_seconds), g.obj_text_result.text);
		assertEquals(12.341f, prefs().getFloat("record_firing", 0), 0);
		// An equal time is not a new record; only a strictly smaller one is.
		end(g, FIRING, 12.341f);
		assertFalse(g.obj_text_newrecord_message.isVisible);
		end(g, DISASSEMBLING, 12.3401f);
		// Half up, 12.3401 becomes 12.340 for DISASSEMBLING.
		assertEquals(12.34f, s.record_disassembling, 0);
		assertEquals(0, end(g, DISASSEMBLING, 29.9996f));
		// Half up, 29.9996 shows as 30.000, while the medal still came from the unrounded time.
		assertEquals(30f, g.game_timer, 0);
		assertEquals(12.34f, prefs().getFloat("record_disassembling", 0), 0);
	}

	@Test
	public void recordsScreenShowsEachRecordWithItsMedal()
	{
		launch();
		Settings s = activity.getSettings();
		// Set in memory only, before the screen opens; the disassembling-and-assembling record
		// stays unset and shows "-".
		s.record_assembling = 39.5f;
		s.record_disassembling = 45f;
		s.record_firing = 120f;
		tap(menu().btn_records);
		ScreenGL_Records r = (ScreenGL_Records) activity.getCurrentScreen();
		// Rows of mode picture, time and medal: assembling, disassembling, both, firing.
		String sec = " " + activity.getString(R.string.txt_seconds);
		String[] texts = {"39.5" + sec, "45.0" + sec, "-", "120.0" + sec};
		TextureRegion[] medals = {TextureManager.tex_region_results_gold_small, TextureManager.tex_region_results_bronze_small, TextureManager.tex_region_results_no, TextureManager.tex_region_results_bad_small};
		for (int i = 0; i < 4; i++)
		{
			// Each row takes three consecutive objects, picture, time and medal, so row i's time
			// sits at 2 + 3i and its medal at 3 + 3i.
			assertEquals(texts[i], ((ScreenObjectTextGL) r.object_holder_controls.objs.get(2 + 3 * i)).text);
			assertSame(medals[i], ((ScreenObjectGL) r.object_holder_controls.objs.get(3 + 3 * i)).texture_region);
		}
		tap(r.btn_exit);
		assertTrue(activity.getCurrentScreen() instanceof ScreenGL_MainMenu);
	}

	@Test
	public void togglesSaveAtOnceAndChangeTheGame()
	{
		launch();
		Settings s = activity.getSettings();
		ScreenGL_Calibration c = settingsScreen();
		ScreenObjectToggleGL[] toggles = {c.obj_checkbox_show_fps, c.obj_checkbox_invert_1finger_move, c.obj_checkbox_invert_2finger_move, c.obj_checkbox_two_fingers_move};
		String[] keys = {"show_fps", "invert_move_1fingerMove", "invert_move_2fingerMove", "two_fingers_move"};
		for (int i = 0; i < 4; i++)
		{
			tap(toggles[i]);
			// Built after each tap so it reads the values as they are now.
			assertTrue(new boolean[] {s.show_fps, s.invert_move_1fingerMove, s.invert_move_2fingerMove, s.two_fingers_move}[i]);
			assertTrue(prefs().getBoolean(keys[i], false));
		}
		tap(c.obj_checkbox_two_fingers_move);
		// The default passed to getBoolean is true, so false here proves a stored false.
		assertFalse(s.two_fingers_move || prefs().getBoolean("two_fingers_move", true));
		back();

		ScreenGL_Game g = open(menu().btn_training);
		assertTrue(g.obj_text_fps.isVisible);
		frames(1);
		assertTrue(g.obj_text_fps.text.startsWith("FPS="));
		// Inverted: a finger dragged right over the empty field moves the view right.
		float x = g.object_holder_weapon.camera.position.x;
		// A 100-pixel drag to the right with one finger, while one-finger inversion is on and
		// two-finger move is off.
		down(0, new float[] {60, 240});
		drag(0, new float[] {160, 240}, 5);
		up(0);
		assertTrue(g.object_holder_weapon.camera.position.x > x + 0.05f);

		back();
		tap(g.btn_exit);
		c = settingsScreen();
		tap(c.obj_checkbox_two_fingers_move);
		back();
		g = open(menu().btn_training);
		x = g.object_holder_weapon.camera.position.x;
		down(0, new float[] {60, 240});
		drag(0, new float[] {160, 240}, 5);
		up(0);
		// With two-finger move turned back on, a single finger on the field leaves the view where
		// it was.
		assertEquals(x, g.object_holder_weapon.camera.position.x, 0);
	}

	@Test
	public void calibrationSavesAxesAndTheMagazineFallsThroughThem()
	{
		launch();
		Settings s = activity.getSettings();
		ScreenGL_Calibration c = settingsScreen();
		tap(c.btn_next_step);
		assertTrue(c.obj_x.isVisible);
		tilt(9.8f, 0, 0);
		tap(c.btn_next_step);
		assertTrue(c.obj_y.isVisible && !c.obj_x.isVisible);
		// Nothing is saved before the last press.
		assertEquals(1, s.x_axis_multiplier);
		tilt(0, 0, -9.8f);
		tap(c.btn_next_step);
		// The x multiplier has the opposite sign of the reading on the chosen axis, and the y
		// multiplier keeps its sign: x (9.8, 0, 0) gives axis 0 and -1, and y (0, 0, -9.8) gives
		// axis 2 and -1.
		assertArrayEquals(new int[] {0, -1, 2, -1}, new int[] {s.x_axis_num, s.x_axis_multiplier, s.y_axis_num, s.y_axis_multiplier});
		assertEquals(2, prefs().getInt("y_axis_num", 0));
		assertEquals(-1, prefs().getInt("y_axis_multiplier", 0));
		back();

		ScreenGL_Game g = open(menu().btn_training);
		ObjMagazin mag = g.obj_root.obj_magazin;
		float y = mag.getPosition().y;
		// Holding the latch, the magazine falls only when the calibrated axis reads down.
		down(0, at(g, g.obj_root.obj_zashyolka.getPosition()));
		// After calibration only axis 2 read negative counts as down, so neither of the next two
		// tilts may move the magazine.
		tilt(0, 9.8f, 0);
		frames(10);
		tilt(0, 0, 9.8f);
		frames(10);
		assertEquals(y, mag.getPosition().y, 1e-6);
		tilt(0, 0, -9.8f);
		frames(10);
		up(0);
		assertTrue(mag.getPosition().y < y - 0.05f);
		// The cast picks String.valueOf(Object), so a null state becomes "null" rather than
		// failing.
		assertNotEquals("attached", String.valueOf((Object) mag.state));
	}

	@Test
	public void calibrationTakesTheDominantAxisFirstOnTiesAndItsSign()
	{
		launch();
		Settings s = activity.getSettings();
		ScreenGL_Calibration c = settingsScreen();
		// x reading, y reading, then x_axis_num, x_axis_multiplier, y_axis_num, y_axis_multiplier.
		float[][][] cases = {
			{{1, 2, 9}, {2, 1, 9}, {2, -1, 2, 1}},
			{{-5, 5, 0}, {5, -5, 0}, {0, 1, 1, -1}},
			{{0, 4, -4}, {-7, 0, 7}, {1, -1, 0, -1}},
			{{3, 0, -3}, {0, 6, -6}, {0, -1, 1, 1}}};
		for (float[][] k : cases)
		{
			calibrate(c, k[0], k[1]);
			// Case one traced: x (1, 2, 9) takes axis 2 with -1 because 9 is positive, and y (2,
			// 1, 9) takes axis 2 with 1.
			assertArrayEquals(k[2], new float[] {s.x_axis_num, s.x_axis_multiplier, s.y_axis_num, s.y_axis_multiplier}, 0);
		}
	}

	@Test
	public void settingsAndRecordsSurviveARestart()
	{
		launch();
		ScreenGL_Calibration c = settingsScreen();
		tap(c.obj_checkbox_show_fps);
		tap(c.obj_checkbox_invert_2finger_move);
		// By the sign rule, x (0, -9.8, 0) becomes axis 1 with 1 and y (9.8, 0, 0) becomes axis 0
		// with 1, as checked after the restart.
		calibrate(c, new float[] {0, -9.8f, 0}, new float[] {9.8f, 0, 0});
		back();
		ScreenGL_Game g = open(menu().btn_assembling);
		end(g, ASSEMBLING, 50f);
		// The activity is destroyed so the second launch builds a new one that can only read what
		// was stored.
		controller.pause().stop().destroy();

		launch();
		Settings s = activity.getSettings();
		assertTrue(s.show_fps && s.invert_move_2fingerMove && !s.invert_move_1fingerMove);
		assertArrayEquals(new int[] {1, 1, 0, 1}, new int[] {s.x_axis_num, s.x_axis_multiplier, s.y_axis_num, s.y_axis_multiplier});
		assertEquals(50f, s.record_assembling, 0);
		assertTrue(settingsScreen().obj_checkbox_show_fps.On);
	}

	@Test
	public void pauseAndResumeReloadTexturesAndSounds()
	{
		GL10 stub = gl;
		List<Integer> made = new ArrayList<>(), bound = new ArrayList<>();
		// The proxy forwards every call to the earlier gl and records each texture name that
		// glGenTextures writes at the given offset, and each name passed to glBindTexture.
		gl = (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] {GL11.class}, (p, m, a) ->
		{
			Object r = m.invoke(stub, a);
			if (m.getName().equals("glGenTextures")) made.add(((int[]) a[1])[(int) a[2]]);
			if (m.getName().equals("glBindTexture")) bound.add((Integer) a[1]);
			return r;
		});
		launch();
		open(menu().btn_training);
		// last is the newest texture name made before the pause.
		int n = made.size(), last = made.get(n - 1);
		ISound ding = SoundManager.ding;
		controller.pause().stop();
		assertFalse(TextureManager.isLoaded || SoundManager.isLoaded);
		// The surface is created again by hand, as no GL thread would do it.
		controller.restart().resume();
		activity.onSurfaceCreated(gl, null);
		assertTrue(TextureManager.isLoaded && SoundManager.isLoaded);
		// Reloading makes exactly 7 new texture names.
		assertEquals(n + 7, made.size());
		assertNotSame(ding, SoundManager.ding);
		bound.clear();
		frames(1);
		assertFalse(bound.isEmpty());
		// Every texture bound in the next frame is newer than all names made before the pause, so
		// drawing uses only the reloaded textures.
		for (int id : bound)
			assertTrue(id > last);
	}
}
