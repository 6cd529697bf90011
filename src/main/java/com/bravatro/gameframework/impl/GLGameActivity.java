package com.bravatro.gameframework.impl;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.os.Bundle;

import com.bravatro.gameframework.IAudio;
import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.IInput;
import com.bravatro.gameframework.IScreen;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The Activity that runs the game: a GLSurfaceView (full screen by the manifest's theme) whose
 * renderer updates and presents the current screen every frame on the GL thread.
 */
public abstract class GLGameActivity extends Activity implements IGame, GLSurfaceView.Renderer
{
	protected GLSurfaceView glView;
	GLGraphics glGraphics;
	IInput input;
	IAudio audio;
	IScreen screen;
	long startTime;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		glView = new GLSurfaceView(this);
		glView.setRenderer(this);
		setContentView(glView);
		// The view takes the keys, BACK among them.
		glView.setFocusableInTouchMode(true);
		glView.requestFocus();
		glGraphics = new GLGraphics(glView);
		input = new AndroidInput(this, glView);
		audio = new AndroidAudio(this);
	}

	/**
	 * A new GL context: at first the start screen is made, after a pause the current screen
	 * reloads its textures in resume().
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		glGraphics.setGL(gl);
		if (screen == null)
			screen = getStartScreen();
		screen.resume();
		startTime = SystemClock.elapsedRealtimeNanos();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// The cameras set the viewport from the view's size on every frame.
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		long now = SystemClock.elapsedRealtimeNanos();
		float deltaTime = (now - startTime) / 1000000000.0f;
		startTime = now;
		screen.update(deltaTime);
		screen.present(deltaTime);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		glView.onResume();
	}

	/**
	 * The GL thread stops drawing in glView.onPause(), then the screen is paused.
	 */
	@Override
	public void onPause()
	{
		glView.onPause();
		if (screen != null)
			screen.pause();
		super.onPause();
	}

	@Override
	public IInput getInput()
	{
		return input;
	}

	@Override
	public IAudio getAudio()
	{
		return audio;
	}

	@Override
	public GLGraphics getGLGraphics()
	{
		return glGraphics;
	}

	@Override
	public void setScreen(IScreen screen)
	{
		this.screen.pause();
		this.screen.dispose();
		screen.resume();
		this.screen = screen;
	}

	@Override
	public IScreen getCurrentScreen()
	{
		return screen;
	}
}
