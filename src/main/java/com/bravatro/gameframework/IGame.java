package com.bravatro.gameframework;

import com.bravatro.gameframework.impl.GLGraphics;

/**
 * The game as its screens see it: input, audio, graphics and the screen being shown.
 */
public interface IGame
{
	IInput getInput();

	IAudio getAudio();

	GLGraphics getGLGraphics();

	/**
	 * Pauses and disposes the current screen, then resumes and shows the given one.
	 */
	void setScreen(IScreen screen);

	IScreen getCurrentScreen();

	/**
	 * The screen shown first, made once the GL surface exists.
	 */
	IScreen getStartScreen();
}
