package com.bravatro.gameframework;

/**
 * Makes sounds from the assets.
 */
public interface IAudio
{
	ISound newSound(String assetPath);

	/**
	 * Releases every loaded sound; sounds made before no longer play.
	 */
	void refreshSoundPool();
}
