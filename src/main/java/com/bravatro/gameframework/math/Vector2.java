package com.bravatro.gameframework.math;

/**
 * A point or a direction of the world. The methods change the vector in place and return it.
 */
public class Vector2
{
	/**
	 * Shared scratch vector: whoever fills it must not keep it.
	 */
	public static final Vector2 tmpVector = new Vector2();

	public float x, y;

	public Vector2()
	{
	}

	public Vector2(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public Vector2(Vector2 v)
	{
		this(v.x, v.y);
	}

	public Vector2 set(float x, float y)
	{
		this.x = x;
		this.y = y;
		return this;
	}

	public Vector2 set(Vector2 v)
	{
		return set(v.x, v.y);
	}

	public Vector2 add(float x, float y)
	{
		return set(this.x + x, this.y + y);
	}

	public Vector2 add(Vector2 v)
	{
		return add(v.x, v.y);
	}

	public Vector2 sub(Vector2 v)
	{
		return add(-v.x, -v.y);
	}

	public Vector2 mul(float scalar)
	{
		return set(x * scalar, y * scalar);
	}

	/**
	 * Turns the vector about the origin, counter-clockwise.
	 */
	public Vector2 rotate(float degrees)
	{
		double a = Math.toRadians(degrees), cos = Math.cos(a), sin = Math.sin(a);
		return set((float) (x * cos - y * sin), (float) (x * sin + y * cos));
	}

	/**
	 * This vector's angle minus the angle of from, in degrees, in (-180, 180].
	 */
	public float deltaAngle(Vector2 from)
	{
		double d = Math.toDegrees(Math.atan2(y, x) - Math.atan2(from.y, from.x));
		return (float) (d > 180 ? d - 360 : d <= -180 ? d + 360 : d);
	}

	/**
	 * Points the vector at the given angle (degrees from the x axis), keeping its length.
	 */
	public Vector2 set_angle(float degrees)
	{
		double length = Math.hypot(x, y), a = Math.toRadians(degrees);
		return set((float) (length * Math.cos(a)), (float) (length * Math.sin(a)));
	}
}
