package com.bravatro.gameframework.gl;

import com.bravatro.gameframework.impl.GLGraphics;
import com.bravatro.gameframework.math.Vector2;

import javax.microedition.khronos.opengles.GL10;

/**
 * An orthographic camera over the world: it shows frustumWidth * zoom by frustumHeight * zoom
 * units around position, on the whole surface.
 */
public class Camera2D
{
	GLGraphics glGraphics;
	public Vector2 position;
	public float zoom = 1, frustumWidth, frustumHeight;

	/**
	 * @param position the world point at the centre of the view (copied)
	 * @param second not used, the callers pass the centre again
	 */
	public Camera2D(GLGraphics glGraphics, Vector2 position, Vector2 second, float frustumWidth, float frustumHeight)
	{
		this.glGraphics = glGraphics;
		this.position = new Vector2(position);
		this.frustumWidth = frustumWidth;
		this.frustumHeight = frustumHeight;
	}

	public void setViewportAndMatrices()
	{
		GL10 gl = glGraphics.getGL();
		gl.glViewport(0, 0, glGraphics.getWidth(), glGraphics.getHeight());
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		float w = frustumWidth * zoom / 2, h = frustumHeight * zoom / 2;
		gl.glOrthof(position.x - w, position.x + w, position.y - h, position.y + h, 1, -1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	/**
	 * Turns a touch point in pixels (y down) into this camera's world (y up), in place.
	 */
	public Vector2 touchToWorld(Vector2 touch)
	{
		return worldToCamera(touch.set(touch.x / glGraphics.getWidth() * frustumWidth, (1 - touch.y / glGraphics.getHeight()) * frustumHeight));
	}

	/**
	 * Turns a point of the plain screen world (the camera at the frustum's centre, zoom 1) into
	 * this camera's world, in place.
	 */
	public Vector2 worldToCamera(Vector2 v)
	{
		return v.set(position.x + (v.x - frustumWidth / 2) * zoom, position.y + (v.y - frustumHeight / 2) * zoom);
	}

	public void setZoom(float zoom)
	{
		this.zoom = zoom;
	}

	public void setPosition(Vector2 position)
	{
		this.position.set(position);
	}
}
