/*
 * Drives MainActivityGL under Robolectric as a device would. launch builds the activity, calls the
 * surface callbacks and onDrawFrame by hand with the gl object, and runs frames until the main
 * menu is current. The touch helpers keep every finger's pixel in fingers, build one multi-pointer
 * MotionEvent from the whole map, dispatch it to the content view and then draw one frame, so each
 * gesture step is seen by the game before the next. launch must run first, since every other
 * helper reads activity or view().
 */
package com.bravatro.tt_game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bravatro.gameframework.gl.Camera2D;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.stubs.StubGL10;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Runs MainActivityGL as the device would: the GL thread's calls with the stand-in GL, touches and
 * keys through the activity's view.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase
{
	/**
	 * Kept so tests can pause, stop, restart or destroy the same activity after launch.
	 */
	ActivityController<MainActivityGL> controller;
	MainActivityGL activity;
	GL10 gl = StubGL10.create();
	/**
	 * Pointer id to current pixel; insertion order makes each id's pointer index in touch its
	 * place in the order of down calls, and drag moves the stored array in place.
	 */
	Map<Integer, float[]> fingers = new LinkedHashMap<>();

	/**
	 * Starts the activity and runs frames until the main menu shows.
	 */
	void launch()
	{
		// The accelerometer is registered before the activity is built, so the activity has a
		// sensor to listen to and tilt has listeners to reach.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		controller = Robolectric.buildActivity(MainActivityGL.class).setup();
		activity = controller.get();
		// There is no GL thread, so the surface callbacks are called here, sized to the content
		// view so pixel() and the game share one screen size.
		activity.onSurfaceCreated(gl, null);
		activity.onSurfaceChanged(gl, view().getWidth(), view().getHeight());
		frames(3);
	}

	View view()
	{
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * One frame after the given time has passed.
	 */
	void frame(long millis)
	{
		// Sleeping first lets the frame see the given time as elapsed since the previous one.
		SystemClock.sleep(millis);
		activity.onDrawFrame(gl);
	}

	void frames(int n)
	{
		for (int i = 0; i < n; i++) frame(16);
	}

	/**
	 * The pixel that the camera shows the world point at.
	 */
	float[] pixel(Camera2D camera, Vector2 world)
	{
		// Worked example: camera at (0.5, 0.5), frustum 1 by 1, zoom 1; world (0.75, 0.75) gives
		// fractions 0.75 and 0.75, then y is flipped because screen y grows downward, landing at
		// 0.75 of the width and 0.25 of the height.
		float x = (world.x - camera.position.x) / (camera.frustumWidth * camera.zoom) + 0.5f;
		float y = (world.y - camera.position.y) / (camera.frustumHeight * camera.zoom) + 0.5f;
		return new float[] {x * view().getWidth(), (1 - y) * view().getHeight()};
	}

	void touch(int action, int id)
	{
		int n = fingers.size();
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		int i = 0, index = 0;
		for (Map.Entry<Integer, float[]> f : fingers.entrySet())
		{
			if (f.getKey() == id) index = i;
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = f.getKey();
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = f.getValue()[0];
			coords[i].y = f.getValue()[1];
			i++;
		}
		// With other fingers held, a finger going down or up must be POINTER_DOWN or POINTER_UP
		// with its index in the action bits; down has already added the finger and up has not yet
		// removed it, so n counts it. Example: finger 1 down while finger 0 is held gives index 1
		// and ACTION_POINTER_DOWN | (1 << 8).
		if (action != MotionEvent.ACTION_MOVE && n > 1)
			action = (action == MotionEvent.ACTION_DOWN ? MotionEvent.ACTION_POINTER_DOWN : MotionEvent.ACTION_POINTER_UP) | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		long now = SystemClock.uptimeMillis();
		view().dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	void down(int id, float[] p)
	{
		// Cloned because drag writes into the stored array; without it the caller's array would
		// move too.
		fingers.put(id, p.clone());
		touch(MotionEvent.ACTION_DOWN, id);
		frame(16);
	}

	/**
	 * Drags the finger to p in the given number of frames.
	 */
	void drag(int id, float[] p, int steps)
	{
		float[] from = fingers.get(id);
		float x0 = from[0], y0 = from[1];
		for (int s = 1; s <= steps; s++)
		{
			// Linear steps ending exactly on p: 5 steps from x 100 to 200 send 120, 140, 160, 180,
			// 200.
			from[0] = x0 + (p[0] - x0) * s / steps;
			from[1] = y0 + (p[1] - y0) * s / steps;
			touch(MotionEvent.ACTION_MOVE, id);
			frame(16);
		}
	}

	void up(int id)
	{
		// Sent before the finger is removed so the up event still carries the lifted pointer.
		touch(MotionEvent.ACTION_UP, id);
		fingers.remove(id);
		frame(16);
	}

	void tap(float[] p)
	{
		down(0, p);
		up(0);
	}

	/**
	 * Taps an object of a screen whose holder has a plain camera.
	 */
	void tap(ScreenObjectGL obj)
	{
		// Maps world to pixels assuming the screen shows its whole world from the origin with no
		// zoom, with y flipped as in pixel().
		tap(new float[] {obj.getPosition().x * view().getWidth() / obj.screen.getWorldWidth(), (1 - obj.getPosition().y / obj.screen.getWorldHeight()) * view().getHeight()});
	}

	/**
	 * The accelerometer reads x, y, z (m/s^2).
	 */
	void tilt(float x, float y, float z)
	{
		shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), new float[] {x, y, z}).build());
	}

	void back()
	{
		// Both halves of the key press are sent.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		frame(16);
	}
}
