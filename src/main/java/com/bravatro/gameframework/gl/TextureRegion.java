package com.bravatro.gameframework.gl;

/**
 * A rectangle of a texture, given in pixels from the image's top-left corner, with its texture
 * coordinates.
 */
public class TextureRegion
{
	public Texture texture;
	public float u1, v1, u2, v2;
	public float x_pixels, y_pixels, w_pixels, h_pixels, width_to_height;

	/**
	 * The whole texture.
	 */
	public TextureRegion(Texture texture)
	{
		this(texture, 0, 0, texture.width, texture.height);
	}

	public TextureRegion(Texture texture, float x, float y, float width, float height)
	{
		this.texture = texture;
		x_pixels = x;
		y_pixels = y;
		w_pixels = width;
		h_pixels = height;
		width_to_height = width / height;
		u1 = x / texture.width;
		v1 = y / texture.height;
		u2 = (x + width) / texture.width;
		v2 = (y + height) / texture.height;
	}
}
