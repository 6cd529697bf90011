package com.bravatro.gameframework.math;

import java.util.ArrayList;

/**
 * Zones of an object. It keeps the object's own position and texture rect: a relative zone is a
 * part of the texture rect (in fractions of it) placed about the current position and turned by
 * angle about it whenever it is asked for, so it follows the object by itself. An absolute zone
 * is a rectangle of the caller's that move() and rotate() carry along in place.
 */
public class ObjectZones
{
	Vector2 position;
	Rectangle textureRect;
	float angle;
	ArrayList<Rectangle> relative = new ArrayList<>(), absolute = new ArrayList<>();
	Rectangle zone = new Rectangle(), base = new Rectangle();

	public ObjectZones(Vector2 position, Rectangle textureRect, float angle)
	{
		this.position = position;
		this.textureRect = textureRect;
		this.angle = angle;
	}

	public void addRelative(Rectangle fractions)
	{
		relative.add(fractions);
	}

	public void addAbsolute(Rectangle zone)
	{
		absolute.add(zone);
	}

	public void clear()
	{
		relative.clear();
		absolute.clear();
	}

	/**
	 * Turns the zones counter-clockwise about the position.
	 */
	public void rotate(float delta)
	{
		angle += delta;
		for (Rectangle r : absolute)
			r.rotate_over_pivot(delta, position);
	}

	public void set_angle(float new_angle)
	{
		rotate(new_angle - angle);
	}

	public void move(Vector2 delta)
	{
		for (Rectangle r : absolute)
			r.move_position(delta);
	}

	public int size()
	{
		return relative.size() + absolute.size();
	}

	/**
	 * The i-th zone in world units; a relative one is worked out into a rectangle that the next
	 * call reuses.
	 */
	public Rectangle get(int i)
	{
		int n = relative.size();
		if (i >= n)
			return absolute.get(i - n);
		float w = textureRect.width, h = textureRect.height;
		base.set(position.x - w / 2, position.y - h / 2, w, h);
		zone.set(relative.get(i));
		zone.relative_scale(base);
		zone.rotate_over_pivot(angle, position);
		return zone;
	}

	public boolean contains(Vector2 p)
	{
		for (int i = size(); i-- > 0;)
			if (get(i).contains(p))
				return true;
		return false;
	}
}
