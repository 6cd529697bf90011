package com.bravatro.tt_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt.ObjKurok;
import com.bravatro.tt.ObjMagazin;
import com.bravatro.tt.ObjMagazinZashyolka;
import com.bravatro.tt.ObjZaderzhka;
import com.bravatro.tt.RootDetail;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

/**
 * The scene rules the weapon's details rest on, driven by touch in training mode: clamping to a
 * turned track, arcs through 0, points and zones carried by moves and turns, two-handed holds.
 */
public class SceneRulesTest extends GameTestBase
{
	ScreenGL_Game game;
	RootDetail root;

	@Before
	public void openTraining()
	{
		launch();
		tap(((ScreenGL_MainMenu) activity.getCurrentScreen()).btn_training);
		game = (ScreenGL_Game) activity.getCurrentScreen();
		root = game.obj_root;
	}

	float[] px(Vector2 world)
	{
		return pixel(game.object_holder_weapon.camera, world);
	}

	/**
	 * Moves the finger on a circle about the pivot by the given degrees (counter-clockwise in the
	 * world).
	 */
	void turn(int id, Vector2 pivot, float degrees, int steps)
	{
		float[] f = fingers.get(id), c = px(pivot);
		float x = f[0] - c[0], y = f[1] - c[1];
		for (int s = 1; s <= steps; s++)
		{
			double a = Math.toRadians(-degrees * s / steps);
			drag(id, new float[] {(float) (c[0] + x * Math.cos(a) - y * Math.sin(a)), (float) (c[1] + x * Math.sin(a) + y * Math.cos(a))}, 1);
		}
	}

	static float dir(Vector2 p, Vector2 pivot)
	{
		return (float) Math.toDegrees(Math.atan2(p.y - pivot.y, p.x - pivot.x));
	}

	static Vector2 offset(Vector2 p, Vector2 from)
	{
		return new Vector2(p).sub(from);
	}

	@Test
	public void magazineHeldWithTheLatchSlidesToTheEndOfItsTiltedTrackCarryingRoundsAndZones()
	{
		ObjMagazinZashyolka latch = root.obj_zashyolka;
		ObjMagazin mag = root.obj_magazin;
		down(0, px(latch.position));
		down(1, px(mag.position));
		assertTrue(latch.isPushed && mag.isTouchedDown());

		Vector2 start = new Vector2(mag.position), round = offset(mag.objsBullets.get(0).position, start);
		Vector2 zone = offset(mag.getObjectZones().get(0).center, start);
		float[] f = fingers.get(1);
		drag(1, new float[] {f[0] + 1400, f[1]}, 14);

		// A sideways push slides it down the line tilted 11.7 degrees about the attach point, to
		// its far end one magazine height away, never off the line.
		double a = Math.toRadians(11.7), h = mag.getHeight();
		assertEquals(start.x + h * Math.sin(a), mag.position.x, 1e-5);
		assertEquals(start.y - h * Math.cos(a), mag.position.y, 1e-5);
		Rectangle track = mag.getMovableBounds();
		assertEquals(track.lowerLeft.x, mag.position.x, 1e-5);

		Vector2 moved = offset(mag.position, start);
		assertEquals(round.x, mag.objsBullets.get(0).position.x - mag.position.x, 1e-5);
		assertEquals(round.y, mag.objsBullets.get(0).position.y - mag.position.y, 1e-5);
		assertEquals(zone.x + start.x + moved.x, mag.getObjectZones().get(0).center.x, 1e-5);
		assertEquals(zone.y + start.y + moved.y, mag.getObjectZones().get(0).center.y, 1e-5);
	}

	@Test
	public void secondFingerTakesNoOneHandedPartWhileAnotherIsHeld()
	{
		ObjMagazinZashyolka latch = root.obj_zashyolka;
		ScreenObjectGL box = root.obj_bullet_box;
		down(0, px(latch.position));
		down(1, px(box.position));
		assertTrue(latch.isPushed);
		assertFalse(box.isTouchedDown());
		up(1);
		up(0);

		down(0, px(box.position));
		down(1, px(latch.position));
		assertTrue(box.isTouchedDown());
		assertFalse(latch.isPushed);
	}

	@Test
	public void slideStopTurnsOnItsArcThroughZero()
	{
		ObjZaderzhka stop = root.obj_zaderzhka;
		down(0, px(new Vector2(stop.getTouchableBounds().get(0).center)));
		assertTrue(stop.isTouchedDown());

		// The arc runs from 315 counter-clockwise through 0 to 0.6.
		turn(0, stop.getPivot(), 20, 4);
		assertEquals(0.6f, stop.angle, 1e-3);
		// Touch points are whole pixels, so a turn on this short lever is good to a degree or two.
		turn(0, stop.getPivot(), -30, 6);
		assertEquals(330.6f, stop.angle, 2);

		// Released, its spring's arc is 0..0.6: from outside it goes to the nearer end.
		up(0);
		frames(5);
		assertTrue(stop.angle <= 0.6f);

		ScreenObjectGL o = new ScreenObjectGL(game, 0.5f, 0.3f, 0.1f, 0.1f);
		o.SetAngle(30);
		o.Rotate(0, 43, 60);
		assertEquals(43, o.angle, 1e-3);
		o.SetAngle(340);
		o.Rotate(0, 351, 0);
		assertEquals(351, o.angle, 1e-3);
		o.SetAngle(20);
		o.Rotate(0, 351, 0);
		assertEquals(0, o.angle, 1e-3);
	}

	@Test
	public void hammerTurnCarriesItsPointAndZoneAndIgnoresTheFingerCrossingBehindThePivot() throws Exception
	{
		ObjKurok hammer = root.obj_kurok;
		Vector2 pivot = hammer.getPivot(), zone = new Vector2(hammer.getTouchableBounds().get(0).center);
		Field f = ObjKurok.class.getDeclaredField("zatvorOperatePoint");
		f.setAccessible(true);
		Vector2 point = (Vector2) f.get(hammer);
		float a0 = hammer.angle, pointDir = dir(point, pivot), zoneDir = dir(zone, pivot);
		double length = Math.hypot(point.x - pivot.x, point.y - pivot.y);

		down(0, px(zone));
		turn(0, pivot, -30, 6);
		float turned = hammer.angle - a0;
		assertEquals(-30, turned, 1);
		assertEquals(pointDir + turned, dir(point, pivot), 1e-2);
		assertEquals(length, Math.hypot(point.x - pivot.x, point.y - pivot.y), 1e-5);
		assertEquals(zoneDir + turned, dir(hammer.getTouchableBounds().get(0).center, pivot), 1e-2);

		// Turning the finger on past the pivot's left side (where atan2 wraps) only brings the
		// hammer back up to its safety notch at 43.
		turn(0, pivot, 200, 20);
		assertEquals(43, hammer.angle, 1e-3);
	}
}
