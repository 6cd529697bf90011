package com.bravatro.tt_game;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.TextureRegion;

/**
 * An object whose picture is one frame of a sheet: the frames are cut row by row from the
 * region. It starts playing, looped; update steps at most one frame each frame_time.
 */
public class ScreenObjectAnimatedGL extends ScreenObjectGL
{
	TextureRegion[] frames;
	int current_frame;
	float frame_time, time;
	boolean is_playing = true, is_loop = true;

	public ScreenObjectAnimatedGL(IScreen screen, TextureRegion region, float x, float y, float w, float h,
		int frame_w_pix, int frame_h_pix, float frame_time)
	{
		super(screen, region, x, y, w, h);
		this.frame_time = frame_time;
		int columns = (int) (region.w_pixels / frame_w_pix), rows = (int) (region.h_pixels / frame_h_pix);
		frames = new TextureRegion[columns * rows];
		for (int i = 0; i < columns * rows; i++)
			frames[i] = new TextureRegion(region.texture, region.x_pixels + i % columns * frame_w_pix,
				region.y_pixels + i / columns * frame_h_pix, frame_w_pix, frame_h_pix);
		setFrame(0);
	}

	@Override
	public void update(float deltaTime)
	{
		super.update(deltaTime);
		if (is_playing && (time += deltaTime) >= frame_time)
		{
			time = 0;
			if (current_frame + 1 < frames.length)
				setFrame(current_frame + 1);
			else if (is_loop)
				setFrame(0);
			else
				is_playing = false;
		}
	}

	public void stopAnimation()
	{
		is_playing = false;
	}

	public void setLoop(boolean isLoop)
	{
		is_loop = isLoop;
	}

	public void beginAnimation(boolean fromStart)
	{
		if (fromStart)
			setFrame(0);
		time = 0;
		is_playing = true;
	}

	/**
	 * Shows frame i, kept between the first and the last.
	 */
	public void setFrame(int i)
	{
		current_frame = Math.max(0, Math.min(frames.length - 1, i));
		texture_region = frames[current_frame];
	}

	public void nextFrame(int step)
	{
		setFrame(current_frame + step);
	}

	public int getCurrentFrame()
	{
		return current_frame;
	}
}
