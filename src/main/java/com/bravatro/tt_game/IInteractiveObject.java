package com.bravatro.tt_game;

import com.bravatro.gameframework.gl.SpriteBatcher;
import com.bravatro.gameframework.math.Vector2;

import javax.microedition.khronos.opengles.GL10;

/**
 * What an ObjectHolder calls on every object it holds. Points are in the holder camera's world.
 */
public interface IInteractiveObject
{
	void update(float deltaTime);

	/**
	 * gl may be null: then only the sprites are drawn, no outlines.
	 */
	void draw(GL10 gl, SpriteBatcher batcher);

	/**
	 * True when the object takes the touch; it is held from then on.
	 */
	boolean onTouchDown(Vector2 touchPos);

	/**
	 * Ends the hold; true when it was held.
	 */
	boolean onTouchUp(Vector2 touchPos);

	void Move(Vector2 posSpeed);

	int getZindex();

	/**
	 * False: a finger on the object moves the view instead.
	 */
	boolean isMovable();

	/**
	 * Two fingers may hold two objects at once only when both allow it.
	 */
	boolean isAllowedToInterractOtherObject();
}
