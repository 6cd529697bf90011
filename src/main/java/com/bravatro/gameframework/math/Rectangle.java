package com.bravatro.gameframework.math;

/**
 * A rectangle given by its lower-left corner, width and height. It may be turned about any point:
 * lowerLeft, upperRight and center then are its corners and centre as turned, and width and height
 * stay its sides. A zero-width or zero-height rectangle is a track, a segment a point can slide on.
 */
public class Rectangle
{
	public final Vector2 lowerLeft = new Vector2(), upperRight = new Vector2(), center = new Vector2();
	public float width, height;

	/**
	 * Degrees the sides are turned counter-clockwise.
	 */
	float angle;

	final Vector2 local = new Vector2();

	public Rectangle()
	{
	}

	public Rectangle(float x, float y, float width, float height)
	{
		set(x, y, width, height);
	}

	public Rectangle(Rectangle r)
	{
		set(r);
	}

	/**
	 * An unturned rectangle from its lower-left corner.
	 */
	public void set(float x, float y, float width, float height)
	{
		lowerLeft.set(x, y);
		upperRight.set(x + width, y + height);
		center.set(x + width / 2, y + height / 2);
		this.width = width;
		this.height = height;
		angle = 0;
	}

	public void set(Rectangle r)
	{
		lowerLeft.set(r.lowerLeft);
		upperRight.set(r.upperRight);
		center.set(r.center);
		width = r.width;
		height = r.height;
		angle = r.angle;
	}

	/**
	 * Puts p into local: relative to lowerLeft, along the rectangle's own sides.
	 */
	Vector2 toLocal(Vector2 p)
	{
		return local.set(p).sub(lowerLeft).rotate(-angle);
	}

	public boolean contains(Vector2 p)
	{
		toLocal(p);
		return local.x >= 0 && local.x <= width && local.y >= 0 && local.y <= height;
	}

	/**
	 * Moves p, in place, to the nearest point of the rectangle in its own frame, so a point held in
	 * a track slides along it.
	 */
	public void clamp(Vector2 p)
	{
		toLocal(p);
		p.set(Math.max(0, Math.min(width, local.x)), Math.max(0, Math.min(height, local.y))).rotate(angle).add(lowerLeft);
	}

	/**
	 * Turns the rectangle counter-clockwise about pivot, which may be one of its own corners.
	 */
	public void rotate_over_pivot(float degrees, Vector2 pivot)
	{
		float x = pivot.x, y = pivot.y;
		for (Vector2 v : new Vector2[] {lowerLeft, upperRight, center})
			v.add(-x, -y).rotate(degrees).add(x, y);
		angle += degrees;
	}

	/**
	 * This rectangle holds fractions of r and becomes absolute: x = r.x + x * r.width,
	 * y = r.y + y * r.height, width * r.width, height * r.height.
	 */
	public void relative_scale(Rectangle r)
	{
		set(r.lowerLeft.x + lowerLeft.x * r.width, r.lowerLeft.y + lowerLeft.y * r.height, width * r.width, height * r.height);
	}

	/**
	 * Moves the centre to p.
	 */
	public void set_position(Vector2 p)
	{
		move_position(local.set(p).sub(center));
	}

	public void move_position(Vector2 delta)
	{
		lowerLeft.add(delta);
		upperRight.add(delta);
		center.add(delta);
	}

	/**
	 * Grows the rectangle by dw on the left and on the right and by dh at the bottom and at the
	 * top, keeping the centre and the turn.
	 */
	public void scale_add(float dw, float dh)
	{
		float a = angle, x = center.x, y = center.y;
		set(x - width / 2 - dw, y - height / 2 - dh, width + 2 * dw, height + 2 * dh);
		rotate_over_pivot(a, local.set(x, y));
	}

	/**
	 * Writes the corners, counter-clockwise from lowerLeft, into xy as x0, y0, ... x3, y3.
	 */
	public float[] getCorners(float[] xy)
	{
		for (int i = 0; i < 4; i++)
		{
			local.set(i == 1 || i == 2 ? width : 0, i > 1 ? height : 0).rotate(angle).add(lowerLeft);
			xy[2 * i] = local.x;
			xy[2 * i + 1] = local.y;
		}
		return xy;
	}
}
