package com.bravatro.tt_game;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.SpriteBatcher;
import com.bravatro.gameframework.gl.Texture;
import com.bravatro.gameframework.gl.TextureRegion;

import javax.microedition.khronos.opengles.GL10;

/**
 * A line of text in the box (x, y, w, h), drawn char by char from the font sheet (16 x 16 cells,
 * char c at column c % 16, row c / 16). Chars are h tall and h * 20 / 32 wide; a line longer than
 * the box shrinks to fit it, except RIGHT_OUT, which starts at the box's right edge, outside it.
 */
public class ScreenObjectTextGL extends ScreenObjectGL
{
	public enum HorizontalAlignment
	{
		LEFT, CENTER, RIGHT, RIGHT_OUT
	}

	public HorizontalAlignment horizontal_alignment = HorizontalAlignment.CENTER;
	String text = "";

	/**
	 * One region per char, cut again when the font texture changes.
	 */
	static TextureRegion[] glyphs = new TextureRegion[256];

	public ScreenObjectTextGL(IScreen screen, float x, float y, float w, float h)
	{
		super(screen, x, y, w, h);
	}

	public void setText(String text)
	{
		this.text = text;
	}

	@Override
	public void draw(GL10 gl, SpriteBatcher batcher)
	{
		int n = text.length();
		if (!isVisible || n == 0)
			return;
		Texture font = TextureManager.tex_region_font.texture;
		float cell_w = font.width / 16f, cell_h = font.height / 16f;
		if (glyphs[0] == null || glyphs[0].texture != font)
			for (int c = 0; c < 256; c++)
				glyphs[c] = new TextureRegion(font, c % 16 * cell_w, c / 16 * cell_h, cell_w, cell_h);
		float w = getWidth(), h = getHeight(), char_w = h * 20 / 32, x = position.x + w / 2;
		if (horizontal_alignment != HorizontalAlignment.RIGHT_OUT)
		{
			char_w = Math.min(char_w, w / n);
			h = char_w * 32 / 20;
			if (horizontal_alignment == HorizontalAlignment.LEFT)
				x = position.x - w / 2;
			else if (horizontal_alignment == HorizontalAlignment.CENTER)
				x = position.x - n * char_w / 2;
			else
				x -= n * char_w;
		}
		for (int i = 0; i < n; i++)
		{
			char c = text.charAt(i);
			batcher.drawSprite(x + char_w * (i + 0.5f), position.y, char_w, h, 0, alpha(), glyphs[c < 256 ? c : '?']);
		}
	}
}
