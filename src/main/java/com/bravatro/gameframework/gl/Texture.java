package com.bravatro.gameframework.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.bravatro.gameframework.IGame;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * An image from the assets, uploaded to the GL as a texture with linear filtering. It must be
 * loaded again with reload() when the GL context was lost.
 */
public class Texture
{
	IGame game;
	String fileName;
	int textureId;
	public int width, height;
	public float width_to_height;

	public Texture(IGame game, String fileName)
	{
		this.game = game;
		this.fileName = fileName;
		reload();
	}

	/**
	 * Decodes the image and uploads it under a new texture name.
	 */
	public void reload()
	{
		Bitmap bitmap;
		try (InputStream in = ((Context) game).getAssets().open(fileName))
		{
			bitmap = BitmapFactory.decodeStream(in);
		}
		catch (IOException e)
		{
			throw new RuntimeException("Couldn't load texture '" + fileName + "'", e);
		}
		GL10 gl = game.getGLGraphics().getGL();
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		textureId = ids[0];
		bind();
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		width_to_height = (float) width / height;
		bitmap.recycle();
	}

	public void bind()
	{
		game.getGLGraphics().getGL().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}

	public void dispose()
	{
		game.getGLGraphics().getGL().glDeleteTextures(1, new int[] { textureId }, 0);
	}
}
