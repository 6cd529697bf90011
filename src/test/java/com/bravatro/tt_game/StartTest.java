package com.bravatro.tt_game;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: the loading screen shows first, then the main menu once the resources are loaded.
 */
public class StartTest extends GameTestBase
{
	@Test
	public void loadingScreenLeadsToMainMenu()
	{
		controller = Robolectric.buildActivity(MainActivityGL.class).setup();
		activity = controller.get();
		activity.onSurfaceCreated(gl, null);
		assertTrue(activity.getCurrentScreen() instanceof ScreenGL_Loading);

		frames(2);
		assertTrue(activity.isResourcesLoaded());
		assertTrue(activity.getCurrentScreen() instanceof ScreenGL_MainMenu);
	}
}
