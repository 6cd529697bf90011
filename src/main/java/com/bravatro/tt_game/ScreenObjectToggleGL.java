package com.bravatro.tt_game;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.Vector2;

/**
 * A switch: each click flips On and shows the on or the off picture.
 */
public class ScreenObjectToggleGL extends ScreenObjectButtonGL
{
	public boolean On;
	TextureRegion on_region, off_region;

	/**
	 * @param text_height the label's height as a part of the toggle's
	 */
	public ScreenObjectToggleGL(IScreen screen, TextureRegion onRegion, TextureRegion offRegion, float x, float y, float w, float h, float text_height)
	{
		super(screen, offRegion, x, y, w, h, text_height);
		on_region = onRegion;
		off_region = offRegion;
	}

	public void toggle(boolean isOn)
	{
		On = isOn;
		texture_region = isOn ? on_region : off_region;
	}

	@Override
	public boolean onTouchUp(Vector2 touchPos)
	{
		if (isReleasedOn(touchPos))
			toggle(!On);
		return super.onTouchUp(touchPos);
	}
}
