package com.bravatro.gameframework.gl;

import com.bravatro.gameframework.impl.GLGraphics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Gathers sprites between beginBatch() and endBatch() and draws those of one texture and alpha
 * in one call, as two triangles each.
 */
public class SpriteBatcher
{
	static final int MAX_SPRITES = 500;

	GLGraphics glGraphics;
	/**
	 * x, y, u, v of six vertices per sprite
	 */
	float[] verticesBuffer = new float[MAX_SPRITES * 24];
	int bufferIndex;
	FloatBuffer vertices = ByteBuffer.allocateDirect(verticesBuffer.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	Texture texture;
	float alpha;

	public SpriteBatcher(GLGraphics glGraphics)
	{
		this.glGraphics = glGraphics;
	}

	public void beginBatch()
	{
		bufferIndex = 0;
		texture = null;
		GL10 gl = glGraphics.getGL();
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	public void endBatch()
	{
		flush();
	}

	/**
	 * Draws the sprites gathered so far.
	 */
	void flush()
	{
		if (bufferIndex == 0)
			return;
		GL10 gl = glGraphics.getGL();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		texture.bind();
		gl.glColor4f(1, 1, 1, alpha);
		vertices.clear();
		vertices.put(verticesBuffer, 0, bufferIndex);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		vertices.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 16, vertices);
		vertices.position(2);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 16, vertices);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, bufferIndex / 4);
		bufferIndex = 0;
	}

	/**
	 * @param x centre
	 * @param y centre
	 * @param angle degrees counter-clockwise about the centre
	 */
	public void drawSprite(float x, float y, float width, float height, float angle, float alpha, TextureRegion region)
	{
		if (region.texture != texture || alpha != this.alpha || bufferIndex == verticesBuffer.length)
		{
			flush();
			texture = region.texture;
			this.alpha = alpha;
		}
		double rad = Math.toRadians(angle);
		float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
		float w = width / 2, h = height / 2;
		// the upper right corner is (ax, ay) from the centre, the lower right (bx, by), the other
		// two lie opposite them
		float ax = w * cos - h * sin, ay = w * sin + h * cos;
		float bx = w * cos + h * sin, by = w * sin - h * cos;
		vertex(x - ax, y - ay, region.u1, region.v2);
		vertex(x + bx, y + by, region.u2, region.v2);
		vertex(x + ax, y + ay, region.u2, region.v1);
		vertex(x + ax, y + ay, region.u2, region.v1);
		vertex(x - bx, y - by, region.u1, region.v1);
		vertex(x - ax, y - ay, region.u1, region.v2);
	}

	void vertex(float x, float y, float u, float v)
	{
		verticesBuffer[bufferIndex++] = x;
		verticesBuffer[bufferIndex++] = y;
		verticesBuffer[bufferIndex++] = u;
		verticesBuffer[bufferIndex++] = v;
	}

	/**
	 * Draws the sprites so far, then a closed yellow line through the points x0, y0, x1, y1, ...
	 * The batch goes on after it.
	 */
	public void drawOutline(float[] xy)
	{
		flush();
		GL10 gl = glGraphics.getGL();
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glColor4f(1, 1, 0, 1);
		vertices.clear();
		vertices.put(xy);
		vertices.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, xy.length / 2);
	}
}
