package com.bravatro.tt_game;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.SpriteBatcher;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.Vector2;

import javax.microedition.khronos.opengles.GL10;

/**
 * A button with a label that shows with it. click() tells once about a press that was
 * released on the button.
 */
public class ScreenObjectButtonGL extends ScreenObjectGL
{
	/**
	 * Centred on the button, half its height tall.
	 */
	public ScreenObjectTextGL text;
	boolean is_clicked;

	public ScreenObjectButtonGL(IScreen screen, TextureRegion region, float x, float y, float w, float h)
	{
		this(screen, region, x, y, w, h, 0.5f);
	}

	/**
	 * @param text_height the label's height as a part of the button's
	 */
	ScreenObjectButtonGL(IScreen screen, TextureRegion region, float x, float y, float w, float h, float text_height)
	{
		super(screen, region, x, y, w, h);
		text = new ScreenObjectTextGL(screen, x, y, w, h * text_height);
	}

	/**
	 * True when released on the button itself.
	 */
	boolean isReleasedOn(Vector2 touchPos)
	{
		return isTouchedDown() && isVisible && getTouchableBounds().contains(touchPos);
	}

	@Override
	public boolean onTouchUp(Vector2 touchPos)
	{
		if (isReleasedOn(touchPos))
			is_clicked = true;
		return super.onTouchUp(touchPos);
	}

	/**
	 * True once after each click.
	 */
	public boolean click()
	{
		boolean b = is_clicked;
		is_clicked = false;
		return b;
	}

	@Override
	public void draw(GL10 gl, SpriteBatcher batcher)
	{
		super.draw(gl, batcher);
		if (isVisible)
			text.draw(gl, batcher);
	}
}
