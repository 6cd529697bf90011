package com.bravatro.gameframework;

/**
 * A short sound. playIfReady() plays it once until setReadyToPlay() arms it again, so a sound
 * asked for on every frame of a move is heard once.
 */
public interface ISound
{
	void play(float volume);

	/**
	 * Plays only while armed, and disarms. A new sound is armed.
	 */
	void playIfReady(float volume);

	void setReadyToPlay();
}
