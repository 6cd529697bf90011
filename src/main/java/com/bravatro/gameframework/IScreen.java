package com.bravatro.gameframework;

/**
 * One screen of the game. The game calls update() and then present() every frame, pause() when it
 * loses the GL context and resume() when it has a context again (textures must be reloaded there).
 */
public abstract class IScreen
{
	public final IGame game;

	public IScreen(IGame game)
	{
		this.game = game;
	}

	public abstract void update(float deltaTime);

	public abstract void present(float deltaTime);

	public abstract void pause();

	public abstract void resume();

	public abstract void dispose();

	public abstract float getWorldWidth();

	public abstract float getWorldHeight();

	public abstract float getWorldWidthToPixels();

	public abstract float getWorldHeightToPixels();
}
