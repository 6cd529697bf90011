package com.bravatro.tt_game;

import android.os.Bundle;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.impl.GLGameActivity;

import javax.microedition.khronos.opengles.GL10;

/**
 * The start of the program: shows the loading screen, loads the textures and sounds behind it and
 * switches between the screens.
 */
public class MainActivityGL extends GLGameActivity
{
	Settings settings;

	/**
	 * Set once TextureManager and SoundManager hold this activity's resources.
	 */
	boolean resources_loaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		settings = new Settings(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public IScreen getStartScreen()
	{
		return new ScreenGL_Loading(this);
	}

	/**
	 * The first frame shows the loading screen; the atlases and sounds are loaded right after it on
	 * the GL thread, and ScreenGL_Loading leaves once isResourcesLoaded() tells so.
	 */
	@Override
	public void onDrawFrame(GL10 gl)
	{
		super.onDrawFrame(gl);
		if (!resources_loaded)
		{
			TextureManager.CreateTextures(this);
			SoundManager.InitSounds(this);
			resources_loaded = true;
		}
	}

	/**
	 * The GL context and its textures go with the pause, so the textures are reloaded when the
	 * screen resumes.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		TextureManager.isLoaded = false;
	}

	@Override
	public void onStop()
	{
		super.onStop();
		SoundManager.onStop(this);
		SoundManager.isLoaded = false;
	}

	public boolean isResourcesLoaded()
	{
		return resources_loaded;
	}

	public void reloadAllResources()
	{
		TextureManager.reload();
		SoundManager.reload(this);
	}

	public Settings getSettings()
	{
		return settings;
	}

	public void setMainScreen()
	{
		setScreen(new ScreenGL_MainMenu(this));
	}

	public void setRecordsScreen()
	{
		setScreen(new ScreenGL_Records(this));
	}
}
