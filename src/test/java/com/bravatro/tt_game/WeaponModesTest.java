package com.bravatro.tt_game;

import static org.junit.Assert.*;

import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt.RootDetail;
import com.bravatro.tt_game.ScreenGL_Game.GameMode;
import com.bravatro.tt_game.ScreenGL_Game.GameState;

import org.junit.Test;

import java.util.function.Function;

/**
 * Disassembling, assembling, both in one run and the two tutorials, played by touch on the weapon
 * from the main menu's buttons; and the step-order rules of RootDetail.moveProgress.
 */
public class WeaponModesTest extends GameTestBase
{
	ScreenGL_Game g;
	RootDetail r;
	Vector2[] at = {new Vector2(), new Vector2()};

	void open(ScreenObjectButtonGL button)
	{
		tap(button);
		g = (ScreenGL_Game) activity.getCurrentScreen();
		r = g.obj_root;
	}

	ScreenGL_MainMenu menu()
	{
		launch();
		return (ScreenGL_MainMenu) activity.getCurrentScreen();
	}

	/**
	 * Texture pixels of the frame in world units.
	 */
	float px(float n)
	{
		return n * r.PIXEL_TO_WORLD_COEFF_W;
	}

	/**
	 * Finger id down at fractions fx, fy of the object's first touchable zone, in the zone's frame.
	 */
	void grab(int id, ScreenObjectGL o, float fx, float fy)
	{
		float[] c = o.getTouchableBounds().get(0).getCorners(new float[8]);
		at[id].set(c[0] + fx * (c[2] - c[0]) + fy * (c[6] - c[0]), c[1] + fx * (c[3] - c[1]) + fy * (c[7] - c[1]));
		down(id, pixel(g.object_holder_weapon.camera, at[id]));
		assertSame(o, g.object_holder_weapon.held[id]);
	}

	void grab(int id, ScreenObjectGL o)
	{
		grab(id, o, 0.5f, 0.5f);
	}

	/**
	 * Drags finger id by (dx, dy) of the world in the given number of events.
	 */
	void by(int id, float dx, float dy, int steps)
	{
		Vector2 from = new Vector2(at[id]);
		for (int s = 1; s <= steps; s++)
		{
			at[id].set(from).add(dx * s / steps, dy * s / steps);
			drag(id, pixel(g.object_holder_weapon.camera, at[id]), 1);
		}
	}

	/**
	 * Drags finger id so that the point (of what it holds) would come to target.
	 */
	void move(int id, Vector2 point, Vector2 target, int steps)
	{
		by(id, target.x - point.x, target.y - point.y, steps);
	}

	/**
	 * Finger 0 goes round pivot, counter-clockwise for positive degrees.
	 */
	void turn(Vector2 pivot, float degrees, int steps)
	{
		for (int s = 0; s < steps; s++)
		{
			at[0].sub(pivot).rotate(degrees / steps).add(pivot);
			drag(0, pixel(g.object_holder_weapon.camera, at[0]), 1);
		}
	}

	/**
	 * A point of object o given relative to its centre when unturned.
	 */
	Vector2 off(ScreenObjectGL o, float x, float y)
	{
		return new Vector2(x, y).rotate(o.angle).add(o.position);
	}

	/**
	 * Disassembly step k as a player does it (step 3 keeps the slide held, step 4 lets it go).
	 */
	void dis(int k)
	{
		switch (k)
		{
		case 1: // hold the latch, pull the magazine down its slanted track till it comes off
			grab(0, r.obj_zashyolka);
			grab(1, r.obj_magazin);
			by(1, 0, -px(5), 1);
			move(1, r.obj_magazin.position, r.obj_magazin.getMovableBounds().lowerLeft, 10);
			up(1);
			up(0);
			break;
		case 2: // cock the hammer
			grab(0, r.obj_kurok);
			turn(r.obj_kurok.position, -45, 10);
			up(0);
			break;
		case 3: // slide back onto the stop
			grab(0, r.obj_zatvor);
			by(0, px(300), 0, 10);
			break;
		case 4: // let the slide go: its spring takes it forward
			up(0);
			frames(30);
			break;
		case 5:
			grab(0, r.obj_spusk);
			by(0, px(10), 0, 4);
			up(0);
			frames(30);
			break;
		case 6: // turn the slide stop down and out
			grab(0, r.obj_zaderzhka);
			turn(r.obj_zaderzhka.position, -45, 10);
			up(0);
			break;
		case 7: // slide forward till it comes off, let go right there
			grab(0, r.obj_zatvor);
			for (int i = 0; i < 60 && r.getMoveProgress() < 7; i++)
				by(0, -px(10), 0, 1);
			up(0);
			break;
		case 8: // turn the spring off its seat; its own force pushes it out
			grab(0, r.obj_pruzina);
			by(0, 0, -px(3), 1);
			turn(r.obj_pruzina.position, -10, 5);
			up(0);
			frames(40);
			break;
		case 9: // turn the bushing frame by frame, then off to the left
			grab(0, r.obj_vtulka);
			for (int i = 0; i < 8; i++)
				by(0, -px(1), r.obj_vtulka.getHeight() / 7, 1);
			by(0, -px(70), 0, 5);
			up(0);
			break;
		case 10: // barrel down its link, turned, out along the slanted track till it comes off
			grab(0, r.obj_stvol, 0.5f, 0.8f);
			by(0, 0, -px(65), 5);
			turn(r.obj_stvol.position, -5, 5);
			for (int i = 0; i < 20 && r.getMoveProgress() < 10; i++)
				by(0, px(29), -px(7.8f), 1);
			by(0, 0, -px(20), 2); // and on, out of the slide's way
			up(0);
			break;
		case 11:
			grab(0, r.obj_usm);
			by(0, 0, px(45), 5);
			up(0);
		}
	}

	/**
	 * Assembly step k (to -k) as a player does it.
	 */
	void asm(int k)
	{
		Rectangle zone = r.obj_zatvor.getObjectZones().get(k == 3 ? 4 : 2), b;
		switch (k)
		{
		case 1: // hammer unit to the lower corner of its room, then down its track
			grab(0, r.obj_usm);
			move(0, r.obj_usm.position, r.obj_usm.getMovableBounds().lowerLeft, 8);
			by(0, 0, -px(50), 5);
			up(0);
			break;
		case 2: // barrel's end into the slide, back along the slanted track, turned, up its link
			grab(0, r.obj_stvol, 0.9f, 0.5f);
			move(0, off(r.obj_stvol, px(-257), px(30)), zone.center, 8);
			move(0, r.obj_stvol.position, r.obj_stvol.getMovableBounds().lowerLeft, 8);
			turn(r.obj_stvol.position, 8, 4);
			by(0, 0, px(70), 5);
			up(0);
			break;
		case 3: // bushing onto the slide, right, turned down frame by frame
			grab(0, r.obj_vtulka);
			move(0, r.obj_vtulka.position, zone.center, 8);
			move(0, r.obj_vtulka.position, r.obj_zatvor.getObjectZones().get(3).upperRight, 4);
			by(0, px(10), 0, 1);
			for (int i = 0; i < 7; i++)
				by(0, 0, -r.obj_vtulka.getHeight() / 7, 1);
			up(0);
			break;
		case 4: // slide to the upper left of its room (where the spring reaches), the spring's end
			// into it, pushed home and turned onto its seat
			grab(0, r.obj_zatvor, 0.5f, 0.8f);
			b = r.obj_zatvor.getMovableBounds();
			move(0, r.obj_zatvor.position, new Vector2(b.lowerLeft.x, b.upperRight.y), 8);
			up(0);
			grab(0, r.obj_pruzina);
			move(0, off(r.obj_pruzina, -r.obj_pruzina.getWidth() / 2, 0), zone.center, 8);
			move(0, r.obj_pruzina.position, r.obj_stvol.getObjectZones().get(0).upperRight, 8);
			by(0, -px(20), 0, 2);
			turn(r.obj_pruzina.position, 12, 4);
			up(0);
			break;
		case 5: // slide to the lower right corner of its room, then on to the frame
			grab(0, r.obj_zatvor, 0.5f, 0.8f);
			b = r.obj_zatvor.getMovableBounds();
			move(0, r.obj_zatvor.position, new Vector2(b.upperRight.x, b.lowerLeft.y), 8);
			by(0, px(460), 0, 10);
			up(0);
			break;
		case 6: // slide stop up into its seat
			grab(0, r.obj_zaderzhka);
			move(0, r.obj_zaderzhka.position, new Vector2(r.getObjectZones().get(0).center).add(0, -px(10)), 8);
			by(0, 0, px(15), 3);
			up(0);
			break;
		case 7: // magazine up into the grip
			grab(0, r.obj_magazin);
			by(0, 0, px(300), 8);
			move(0, r.obj_magazin.position, r.obj_magazin.getMovableBounds().upperRight, 8);
			by(0, 0, px(10), 2);
			up(0);
			break;
		case 8: // slide back: the stop rises on the empty magazine and holds it
			grab(0, r.obj_zatvor, 0.5f, 0.8f);
			by(0, px(300), 0, 10);
			up(0);
			frames(30);
			break;
		case 9: // press the slide stop down
			grab(0, r.obj_zaderzhka);
			turn(r.obj_zaderzhka.position, -10, 5);
			frames(30);
			up(0);
			break;
		case 10:
			dis(5);
			break;
		case 11: // ease the hammer onto the safety notch
			grab(0, r.obj_kurok);
			turn(r.obj_kurok.position, -19, 5);
			up(0);
			frames(30);
		}
	}

	String str(int id)
	{
		return activity.getString(id);
	}

	/**
	 * The happy-end menu with the gold medal, the time and the record saved.
	 */
	void assertHappyEnd(Float record)
	{
		assertEquals(GameState.HAPPY_END, g.game_state);
		assertTrue(g.obj_result_gold.isVisible);
		assertEquals(str(R.string.txt_excelent), g.obj_text_result_message.text);
		assertEquals(g.game_timer + " " + str(R.string.txt_seconds), g.obj_text_result.text);
		assertTrue(g.game_timer > 0);
		assertEquals(g.game_timer, record, 0);
	}

	void assertBadEnd()
	{
		assertEquals(GameState.BAD_END, g.game_state);
		assertTrue(g.obj_result_bad.isVisible);
		assertEquals(str(R.string.txt_bad_wrong_step), g.obj_text_result.text);
		assertEquals(str(R.string.txt_bad_step), g.obj_text_result_message.text);
	}

	@Test
	public void disassembling()
	{
		open(menu().btn_disassembling);
		for (int k = 1; k <= 11; k++)
			dis(k);
		assertHappyEnd(activity.getSettings().record_disassembling);
		assertEquals(g.game_timer, new Settings(activity).record_disassembling, 0);
	}

	@Test
	public void disassemblingStepSkippedEndsBadly()
	{
		open(menu().btn_disassembling);
		dis(2);
		assertBadEnd();
		assertEquals(0, r.getMoveProgress());
		assertEquals(-1f, activity.getSettings().record_disassembling, 0);
	}

	/**
	 * The right next step with another part out of place (the magazine pushed half back) is wrong.
	 */
	@Test
	public void disassemblingStepWithPartOutOfPlaceEndsBadly()
	{
		open(menu().btn_disassembling);
		dis(1);
		grab(0, r.obj_magazin);
		by(0, 0, px(100), 4);
		up(0);
		assertEquals("medium", "" + r.obj_magazin.state);
		assertEquals(GameState.IN_PROGRESS, g.game_state);
		dis(2);
		assertBadEnd();
		assertEquals(1, r.getMoveProgress());
	}

	@Test
	public void assembling()
	{
		open(menu().btn_assembling);
		for (int k = 1; k <= 11; k++)
			asm(k);
		assertHappyEnd(activity.getSettings().record_assembling);
	}

	/**
	 * Taking a part off again counts for nothing while assembling; a step skipped ends badly.
	 */
	@Test
	public void assemblingIgnoresDisassemblyAndEndsBadlyOnSkippedStep()
	{
		open(menu().btn_assembling);
		asm(1);
		dis(11);
		assertEquals("detached", "" + r.obj_usm.state);
		assertEquals(-1, r.getMoveProgress());
		assertEquals(GameState.IN_PROGRESS, g.game_state);
		asm(7);
		assertBadEnd();
	}

	@Test
	public void disassemblingThenAssembling()
	{
		open(menu().btn_disassembling_assembling);
		for (int k = 1; k <= 11; k++)
			dis(k);
		assertEquals(GameMode.DISASSEMBLING_ASSEMBLING2, g.game_mode);
		assertEquals(GameState.IN_PROGRESS, g.game_state);
		float half = g.game_timer;
		for (int k = 1; k <= 11; k++)
			asm(k);
		assertTrue(half > 0 && g.game_timer > half);
		assertHappyEnd(activity.getSettings().record_disassembling_assembling);
		assertEquals(-1f, activity.getSettings().record_disassembling, 0);
	}

	/**
	 * Before each step the hint of that step shows and the part to act on is outlined; the end
	 * shows the tutorial's good message.
	 */
	void tutorial(ScreenObjectButtonGL button, int hints_id, boolean assemble, Function<RootDetail, ScreenObjectGL[]> parts_of)
	{
		open(button);
		String[] hints = activity.getResources().getStringArray(hints_id);
		ScreenObjectGL[] parts = parts_of.apply(r);
		for (int k = 0; k < 11; k++)
		{
			assertEquals(hints[k], g.tutorial_step.text);
			assertTrue(parts[k].show_rectangles);
			if (assemble)
				asm(k + 1);
			else
				dis(k + 1);
		}
		assertEquals(GameState.HAPPY_END, g.game_state);
		assertEquals(str(R.string.txt_tutorial_good), g.obj_text_result_message.text);
	}

	@Test
	public void tutorialDisassembling()
	{
		tutorial(menu().btn_tutorial_disassembling, R.array.txt_tutorial_disassembling_steps, false, d -> new ScreenObjectGL[] {d.obj_magazin, d.obj_kurok, d.obj_zatvor, d.obj_zatvor, d.obj_spusk, d.obj_zaderzhka, d.obj_zatvor, d.obj_pruzina, d.obj_vtulka, d.obj_stvol, d.obj_usm});
	}

	@Test
	public void tutorialAssembling()
	{
		tutorial(menu().btn_tutorial_assembling, R.array.txt_tutorial_assembling_steps, true, d -> new ScreenObjectGL[] {d.obj_usm, d.obj_stvol, d.obj_vtulka, d.obj_pruzina, d.obj_zatvor, d.obj_zaderzhka, d.obj_magazin, d.obj_zatvor, d.obj_zaderzhka, d.obj_spusk, d.obj_kurok});
	}

	@Test
	public void tutorialWrongStep()
	{
		open(menu().btn_tutorial_assembling);
		asm(7);
		assertEquals(GameState.BAD_END, g.game_state);
		assertEquals(str(R.string.txt_tutorial_bad), g.obj_text_result_message.text);
	}
}
