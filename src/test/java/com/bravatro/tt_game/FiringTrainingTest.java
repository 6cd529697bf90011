package com.bravatro.tt_game;

import static org.junit.Assert.*;

import com.bravatro.gameframework.ISound;
import com.bravatro.gameframework.gl.Camera2D;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt.RootDetail;

import org.junit.Test;

/**
 * Firing and training played by touch on the weapon, and moving the view.
 */
public class FiringTrainingTest extends GameTestBase
{
	ScreenGL_Game game;
	RootDetail root;
	Camera2D cam;
	int fired;

	/**
	 * Opens firing or training from the main menu; counts the shot sounds.
	 */
	void open(boolean firing)
	{
		launch();
		ScreenGL_MainMenu menu = (ScreenGL_MainMenu) activity.getCurrentScreen();
		tap(firing ? menu.btn_firing : menu.btn_training);
		game = (ScreenGL_Game) activity.getCurrentScreen();
		root = game.obj_root;
		cam = game.object_holder_weapon.camera;
		ISound fire = SoundManager.fire;
		SoundManager.fire = new ISound()
		{
			public void play(float v) { fired++; fire.play(v); }
			public void playIfReady(float v) { fire.playIfReady(v); }
			public void setReadyToPlay() { fire.setReadyToPlay(); }
		};
	}

	/**
	 * The pixel of a point of the weapon's world.
	 */
	float[] px(float x, float y)
	{
		return pixel(cam, new Vector2(x, y));
	}

	/**
	 * Puts the finger down on a point of the object's touch zones that no object above it takes:
	 * the one nearest the middle of all such points.
	 */
	void grab(int id, ScreenObjectGL o)
	{
		ObjectHolder h = game.object_holder_weapon;
		float bx = 0, by = 0, cx = 0, cy = 0, n = 0, best = Float.MAX_VALUE;
		float[][] ok = new float[961][];
		for (int i = 0; i < 961; i++)
		{
			Vector2 p = new Vector2(o.position.x + o.getWidth() * 3 * (i % 31 / 30f - 0.5f), o.position.y + o.getHeight() * 3 * (i / 31 / 30f - 0.5f));
			boolean free = o.getTouchableBounds().contains(p);
			for (int k = h.objs.indexOf(o) + 1; free && k < h.objs.size(); k++)
			{
				ScreenObjectGL a = (ScreenObjectGL) h.objs.get(k);
				free = !(a.isVisible && a.isEnabled && a.getTouchableBounds().contains(p));
			}
			if (free)
			{
				ok[i] = new float[] {p.x, p.y};
				cx += p.x;
				cy += p.y;
				n++;
			}
		}
		for (float[] p : ok)
			if (p != null && Math.hypot(p[0] - cx / n, p[1] - cy / n) < best)
			{
				best = (float) Math.hypot(p[0] - cx / n, p[1] - cy / n);
				bx = p[0];
				by = p[1];
			}
		assertTrue(n > 0);
		down(id, px(bx, by));
	}

	/**
	 * Drags the finger by (dx, dy) of the weapon's world.
	 */
	void dragBy(int id, float dx, float dy, int steps)
	{
		float s = view().getWidth() / cam.zoom;
		float[] p = fingers.get(id);
		drag(id, new float[] {p[0] + dx * s, p[1] - dy * s}, steps);
	}

	float k()
	{
		return root.PIXEL_TO_WORLD_COEFF_W;
	}

	int ammo()
	{
		int n = 0;
		for (ScreenObjectGL b : root.obj_magazin.objsBullets)
			if (b.isVisible) n++;
		return n;
	}

	int flameFrame()
	{
		return ((ScreenObjectAnimatedGL) root.obj_flame.GetSubObjects().get(0)).getCurrentFrame();
	}

	/**
	 * Holds the latch with one finger and pulls the magazine out with another.
	 */
	void magOut()
	{
		grab(1, root.obj_zashyolka);
		grab(2, root.obj_magazin);
		dragBy(2, 0.05f, -0.3f, 20);
		up(2);
		up(1);
	}

	/**
	 * Drags a round from the box left of the magazine's top round, then right into it.
	 */
	void load()
	{
		Vector2 top = root.obj_magazin.objsBullets.get(0).position, b = root.obj_bullet_box.position;
		grab(0, root.obj_bullet_box);
		dragBy(0, top.x - root.obj_magazin.getWidth() / 3 - root.obj_bullet_box.getWidth() / 2 - 0.01f - b.x, top.y - b.y, 5);
		dragBy(0, 0.03f, 0, 5);
		up(0);
	}

	void magIn()
	{
		grab(0, root.obj_magazin);
		dragBy(0, 0, 0.35f, 20);
		up(0);
	}

	/**
	 * Turns the hammer back on an arc about its pivot until it is cocked.
	 */
	void cock()
	{
		grab(0, root.obj_kurok);
		float[] c = px(root.obj_kurok.position.x, root.obj_kurok.position.y), p = fingers.get(0);
		double a0 = Math.atan2(c[1] - p[1], p[0] - c[0]), r = Math.hypot(p[0] - c[0], p[1] - c[1]);
		for (int i = 1; i <= 15; i++)
			drag(0, new float[] {(float) (c[0] + r * Math.cos(a0 - i * Math.PI / 60)), (float) (c[1] - r * Math.sin(a0 - i * Math.PI / 60))}, 1);
		up(0);
	}

	/**
	 * Pulls the slide back to the stop and lets it go.
	 */
	void rack()
	{
		grab(0, root.obj_zatvor);
		dragBy(0, 230 * k(), 0, 15);
		up(0);
		frames(30);
	}

	void shoot()
	{
		grab(0, root.obj_spusk);
		dragBy(0, 12 * k(), 0, 5);
		frames(30);
		up(0);
		frames(10);
	}

	String tip(int shots)
	{
		return activity.getString(R.string.txt_firing_tutor) + " " + shots;
	}

	@Test
	public void firingThirtyShotsEndsHappyWithRecord()
	{
		open(true);
		assertEquals(tip(0), game.tutorial_step.text);
		grab(0, root.obj_hold_move_dummy);
		dragBy(0, 0, 0.12f, 5);
		up(0);
		cock();
		for (int shots = 0; shots < 30;)
		{
			magOut();
			int n = Math.min(8, 30 - shots);
			for (int i = 0; i < n; i++)
				load();
			assertEquals(n, ammo());
			magIn();
			rack();
			assertEquals(n - 1, ammo());
			for (int i = 0; i < n; i++)
			{
				assertEquals(ScreenGL_Game.GameState.IN_PROGRESS, game.game_state);
				shoot();
				assertEquals(++shots, fired);
				assertEquals(tip(shots), game.tutorial_step.text);
				assertEquals(Math.max(0, n - 2 - i), ammo());
			}
		}
		assertEquals(ScreenGL_Game.GameState.HAPPY_END, game.game_state);
		assertTrue(game.isMenuShowen && game.obj_text_newrecord_message.isVisible);
		assertEquals(game.game_timer + " " + activity.getString(R.string.txt_seconds), game.obj_text_result.text);
		assertEquals(game.game_timer < activity.getResources().getInteger(R.integer.firing_exelent_time), game.obj_result_gold.isVisible);
		assertEquals(game.game_timer, new Settings(activity).record_firing, 0);
	}

	/**
	 * A trigger pull with an empty chamber is no shot; the magazine holds 8; it comes out only
	 * with the latch held.
	 */
	@Test
	public void emptyChamberDoesNotFireAndMagazineHoldsEight()
	{
		open(true);
		cock();
		shoot();
		assertEquals(0, fired);
		assertEquals(0, flameFrame());
		assertEquals(tip(0), game.tutorial_step.text);
		grab(0, root.obj_magazin);
		dragBy(0, 0.05f, -0.3f, 20);
		up(0);
		assertEquals("attached", "" + root.obj_magazin.state);
		magOut();
		for (int i = 0; i < 9; i++)
			load();
		assertEquals(8, ammo());
	}

	/**
	 * Training starts with a full magazine; a shot flames and cycles the slide but counts nothing
	 * and ends nothing; racking a live round ejects it whole.
	 */
	@Test
	public void trainingShotDoesNotEnd()
	{
		open(false);
		assertEquals(8, ammo());
		cock();
		rack();
		assertEquals(7, ammo());
		shoot();
		assertEquals(1, fired);
		assertTrue(flameFrame() > 0);
		assertEquals(6, ammo());
		assertSame(TextureManager.tex_region_tt_bullet_shell, root.obj_bullet_removing.texture_region);
		assertEquals(0, root.getMoveProgress());
		assertEquals(ScreenGL_Game.GameState.IN_PROGRESS, game.game_state);
		assertFalse(game.isMenuShowen);
		assertEquals("", game.tutorial_step.text);
		rack();
		assertEquals(5, ammo());
		assertSame(TextureManager.tex_region_tt_bullet, root.obj_bullet_removing.texture_region);
	}

	void assertCam(float x, float y)
	{
		assertEquals(x, cam.position.x, 0.003f);
		assertEquals(y, cam.position.y, 0.003f);
	}

	/**
	 * One finger on the frame or the empty field pans, two on the field pinch-zoom.
	 */
	@Test
	public void viewPansAndPinchZooms()
	{
		open(false);
		float x = cam.position.x, y = cam.position.y;
		grab(0, root.obj_hold_move_dummy);
		dragBy(0, 0.05f, 0.1f, 5);
		up(0);
		assertCam(x - 0.05f, y - 0.1f);
		down(0, px(0.3f, 0.3f));
		dragBy(0, -0.05f, 0, 5);
		up(0);
		assertCam(x, y - 0.1f);
		down(0, px(0.3f, 0.3f));
		down(1, px(0.4f, 0.3f));
		dragBy(1, 0.1f, 0, 5);
		assertEquals(0.4f, cam.zoom, 0.01f);
	}

	/**
	 * Two fingers dragged together on the field pan when two-finger move is on, the other way when
	 * that is inverted (the one-finger settings are MenusSettingsTest's).
	 */
	@Test
	public void viewTwoFingerMoveAndItsInversion()
	{
		open(false);
		float y = cam.position.y;
		activity.getSettings().two_fingers_move = true;
		down(0, px(0.25f, 0.3f));
		down(1, px(0.45f, 0.3f));
		for (int i = 0; i < 20; i++)
		{
			activity.getSettings().invert_move_2fingerMove = i >= 10;
			dragBy(0, 0, 0.005f, 1);
			dragBy(1, 0, 0.005f, 1);
			if (i % 10 == 9)
				assertEquals(i < 10 ? y - 0.05f : y, cam.position.y, 0.003f);
		}
	}
}
