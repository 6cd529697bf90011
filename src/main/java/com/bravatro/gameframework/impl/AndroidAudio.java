/*
 * Loads asset sounds into one SoundPool and wraps each returned id in an AndroidSound that shares
 * the pool; refreshSoundPool puts in a fresh pool, and later newSound calls load into that one.
 */
package com.bravatro.gameframework.impl;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import com.bravatro.gameframework.IAudio;
import com.bravatro.gameframework.ISound;

import java.io.IOException;

/**
 * Plays the sounds through one SoundPool on the music stream, which the volume keys control.
 */
public class AndroidAudio implements IAudio
{
	AssetManager assets;
	SoundPool soundPool;

	public AndroidAudio(Activity activity)
	{
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		assets = activity.getAssets();
		// Builds the first pool, so soundPool is set before any newSound call.
		refreshSoundPool();
	}

	@Override
	public ISound newSound(String assetPath)
	{
		try (AssetFileDescriptor descriptor = assets.openFd(assetPath))
		{
			return new AndroidSound(soundPool, soundPool.load(descriptor, 0));
		}
		catch (IOException e)
		{
			throw new RuntimeException("Couldn't load sound '" + assetPath + "'", e);
		}
	}

	@Override
	public void refreshSoundPool()
	{
		if (soundPool != null)
			soundPool.release();
		// At most 20 streams sound at once; the last argument is the sample-rate quality.
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
	}
}
