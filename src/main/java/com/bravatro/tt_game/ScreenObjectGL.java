package com.bravatro.tt_game;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.SpriteBatcher;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.ObjectPoints;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * A textured rectangle of a screen's world that can be moved inside its movable bounds, turned
 * about its centre and touched inside its touchable zones. Its points and zones move and turn with
 * it.
 */
public class ScreenObjectGL implements IInteractiveObject
{
	public IScreen screen;
	public TextureRegion texture_region;

	/**
	 * Centre of the texture rect and pivot of the turns; only ever changed in place.
	 */
	public Vector2 position;

	/**
	 * Degrees counter-clockwise, kept in [0, 360).
	 */
	public float angle;

	public boolean isVisible = true, isEnabled = true, canInteractiveMove = true, canInteractiveRotate = true;

	Rectangle texture_rect, movable_bounds;
	ObjectZones touchable_bounds, object_zones;
	ObjectPoints object_points;

	/**
	 * The object zones and every zone set that has been the touchable bounds: all of them turn with
	 * the object, so a set put back later fits its angle.
	 */
	ArrayList<ObjectZones> zone_sets = new ArrayList<>();

	int z_index;
	boolean is_touched_down, is_blinking, show_rectangles, allowed_to_interract;
	float transparent = 1, blink_time;
	final Vector2 shift = new Vector2(), target = new Vector2();
	final float[] corners = new float[8];

	/**
	 * The caller must call init before using the object.
	 */
	public ScreenObjectGL(IScreen screen)
	{
		this.screen = screen;
	}

	public ScreenObjectGL(IScreen screen, float x, float y, float w, float h)
	{
		this(screen);
		init(x, y, w, h);
	}

	public ScreenObjectGL(IScreen screen, TextureRegion region, float x, float y, float w, float h)
	{
		this(screen, x, y, w, h);
		texture_region = region;
	}

	/**
	 * Centre (x, y), a w by h texture rect that is also the touchable zone, angle 0, movable
	 * anywhere in the screen's world.
	 */
	protected void init(float x, float y, float w, float h)
	{
		position = new Vector2(x, y);
		texture_rect = new Rectangle(x - w / 2, y - h / 2, w, h);
		movable_bounds = new Rectangle(0, 0, screen.getWorldWidth(), screen.getWorldHeight());
		object_points = new ObjectPoints();
		object_zones = new ObjectZones(position, texture_rect, 0);
		zone_sets.add(object_zones);
		ObjectZones zones = new ObjectZones(position, texture_rect, 0);
		zones.addRelative(new Rectangle(0, 0, 1, 1));
		setTouchableBounds(zones);
	}

	static float norm(float a)
	{
		a %= 360;
		if (a < 0)
			a += 360;
		return a < 360 ? a : 0;
	}

	/**
	 * The same turn as a, in [-180, 180).
	 */
	static float signed(float a)
	{
		return norm(a + 180) - 180;
	}

	public void update(float deltaTime)
	{
		if (is_blinking)
			blink_time += deltaTime;
	}

	float alpha()
	{
		return is_blinking ? transparent * (0.6f + 0.4f * (float) Math.cos(blink_time * 6)) : transparent;
	}

	public void draw(GL10 gl, SpriteBatcher batcher)
	{
		if (!isVisible)
			return;
		if (texture_region != null)
			batcher.drawSprite(position.x, position.y, texture_rect.width, texture_rect.height, angle, alpha(), texture_region);
		if (show_rectangles && gl != null)
			for (int i = touchable_bounds.size(); i-- > 0;)
				batcher.drawOutline(touchable_bounds.get(i).getCorners(corners));
	}

	/**
	 * Reloads the texture after the GL context was lost.
	 */
	public void onResume()
	{
		if (texture_region != null)
			texture_region.texture.reload();
	}

	public boolean onTouchDown(Vector2 touchPos)
	{
		boolean b = isVisible && isEnabled && touchable_bounds.contains(touchPos);
		if (b)
			is_touched_down = true;
		return b;
	}

	public boolean onTouchUp(Vector2 touchPos)
	{
		boolean b = is_touched_down;
		is_touched_down = false;
		return b;
	}

	public boolean isTouchedDown()
	{
		return is_touched_down;
	}

	public void Move(Vector2 posSpeed)
	{
		shiftBy(posSpeed);
	}

	/**
	 * Moves the centre to new_pos as far as the movable bounds let it.
	 */
	public void SetPosition(Vector2 new_pos)
	{
		shiftBy(target.set(new_pos).sub(position));
	}

	/**
	 * Keeps the new centre in the movable bounds and carries the texture rect, the points and the
	 * zones by the move really made.
	 */
	private void shiftBy(Vector2 delta)
	{
		movable_bounds.clamp(shift.set(position).add(delta));
		shift.sub(position);
		position.add(shift);
		texture_rect.set_position(position);
		object_points.move(shift);
		for (ObjectZones z : zone_sets)
			z.move(shift);
	}

	/**
	 * Turns counter-clockwise about the pivot, with the points and zones.
	 */
	public void Rotate(float delta)
	{
		angle = norm(angle + delta);
		object_points.rotate(delta, position);
		for (ObjectZones z : zone_sets)
			z.rotate(delta);
	}

	/**
	 * Turns by delta but keeps the angle on the arc from from_angle counter-clockwise to to_angle
	 * (it may wrap through 0). From outside the arc it goes to the nearer end.
	 */
	public void Rotate(float delta, float from_angle, float to_angle)
	{
		float span = norm(to_angle - from_angle), rel = norm(angle - from_angle);
		if (rel <= span)
			rel = Math.max(0, Math.min(span, rel + delta));
		else if ((rel = norm(rel + delta)) > span)
			rel = rel - span < 360 - rel ? span : 0;
		Rotate(signed(from_angle + rel - angle));
	}

	public void SetAngle(float new_angle)
	{
		Rotate(signed(new_angle - angle));
	}

	public Vector2 getPosition()
	{
		return position;
	}

	public Vector2 getPivot()
	{
		return position;
	}

	public float getAngle()
	{
		return angle;
	}

	public float getWidth()
	{
		return texture_rect.width;
	}

	public float getHeight()
	{
		return texture_rect.height;
	}

	public Rectangle getTextureRect()
	{
		return texture_rect;
	}

	public Rectangle getMovableBounds()
	{
		return movable_bounds;
	}

	/**
	 * Kept by reference: when the bounds move, so does the room of this object.
	 */
	public void setMovableBounds(Rectangle bounds)
	{
		movable_bounds = bounds;
	}

	public ObjectZones getTouchableBounds()
	{
		return touchable_bounds;
	}

	public void setTouchableBounds(ObjectZones zones)
	{
		if (!zone_sets.contains(zones))
		{
			zone_sets.add(zones);
			zones.rotate(angle);
		}
		touchable_bounds = zones;
	}

	public ObjectZones getObjectZones()
	{
		return object_zones;
	}

	public ObjectPoints getObjectPoints()
	{
		return object_points;
	}

	public void changeVisible(boolean isVisible)
	{
		this.isVisible = isVisible;
	}

	public void toggleVisibility(boolean isVisible)
	{
		changeVisible(isVisible);
	}

	public void setTransparent(float alpha)
	{
		transparent = alpha;
	}

	/**
	 * Pulses the alpha over time.
	 */
	public void SetBlinking(boolean isBlinking)
	{
		is_blinking = isBlinking;
		blink_time = 0;
	}

	/**
	 * Outlines the touchable zones (a tutorial hint).
	 */
	public void SetShowRectangles(boolean isShow)
	{
		show_rectangles = isShow;
	}

	public int getZindex()
	{
		return z_index;
	}

	public void setZindex(int z)
	{
		z_index = z;
	}

	public void setAllowedToInterractOtherObject(boolean isAllowed)
	{
		allowed_to_interract = isAllowed;
	}

	public boolean isAllowedToInterractOtherObject()
	{
		return allowed_to_interract;
	}

	public boolean isMovable()
	{
		return canInteractiveMove;
	}
}
