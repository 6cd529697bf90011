package com.bravatro.tt_game;

import com.bravatro.stubs.StubGL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import javax.microedition.khronos.opengles.GL10;

/**
 * The start: runs MainActivityGL under Robolectric. Robolectric runs no GL thread, so this does
 * its part - surface created, surface changed, a frame at a time - with the stand-in GL of stubs/,
 * and prints which screen is showing. Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
	@Test
	public void start()
	{
		MainActivityGL activity = Robolectric.buildActivity(MainActivityGL.class).setup().get();
		GL10 gl = StubGL10.create();
		activity.onSurfaceCreated(gl, null);
		activity.onSurfaceChanged(gl, activity.getGLGraphics().getWidth(), activity.getGLGraphics().getHeight());
		String showing = "";
		for (int frame = 0; frame < 5; frame++)
		{
			if (!activity.getCurrentScreen().getClass().getSimpleName().equals(showing))
				System.out.println("Showing: " + (showing = activity.getCurrentScreen().getClass().getSimpleName()));
			activity.onDrawFrame(gl);
		}
	}
}
