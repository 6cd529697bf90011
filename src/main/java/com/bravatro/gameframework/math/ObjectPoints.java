package com.bravatro.gameframework.math;

import java.util.ArrayList;

/**
 * Points that belong to an object and move and turn with it. They are changed in place, so
 * whoever registered a vector keeps seeing it follow the object.
 */
public class ObjectPoints
{
	ArrayList<Vector2> points = new ArrayList<>();

	public void addPoint(Vector2 point)
	{
		points.add(point);
	}

	public void move(Vector2 delta)
	{
		for (Vector2 p : points)
			p.add(delta);
	}

	/**
	 * Turns every point counter-clockwise about pivot.
	 */
	public void rotate(float degrees, Vector2 pivot)
	{
		float x = pivot.x, y = pivot.y;
		for (Vector2 p : points)
			p.add(-x, -y).rotate(degrees).add(x, y);
	}
}
