/*
 * Plays one SoundPool sound id at the same volume on both channels; the armed flag lets
 * playIfReady sound once per arming.
 */
package com.bravatro.gameframework.impl;

import android.media.SoundPool;

import com.bravatro.gameframework.ISound;

/**
 * A sound loaded into a SoundPool.
 */
public class AndroidSound implements ISound
{
	SoundPool soundPool;
	int soundId;
	boolean isReady = true;

	public AndroidSound(SoundPool soundPool, int soundId)
	{
		this.soundPool = soundPool;
		this.soundId = soundId;
	}

	@Override
	public void play(float volume)
	{
		// Priority 0, no loop, normal rate 1.
		soundPool.play(soundId, volume, volume, 0, 0, 1);
	}

	@Override
	public void playIfReady(float volume)
	{
		if (isReady)
		{
			play(volume);
			isReady = false;
		}
	}

	@Override
	public void setReadyToPlay()
	{
		isReady = true;
	}
}
