package com.bravatro.tt_game;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.Camera2D;
import com.bravatro.gameframework.gl.SpriteBatcher;
import com.bravatro.gameframework.impl.GLGraphics;
import com.bravatro.gameframework.math.Vector2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds objects in the order they were added, or by z-index once sorted, draws them through its
 * own camera and routes touches to them.
 * Touch points come in the plain screen world and are mapped through the camera. A finger that
 * holds no movable object moves the view: one finger pans, two pinch-zoom (see Settings).
 */
public class ObjectHolder
{
	static final int MAX_POINTERS = 10;

	public Camera2D camera;
	IScreen screen;
	SpriteBatcher batcher;
	ArrayList<IInteractiveObject> objs = new ArrayList<>();

	/**
	 * Per pointer: whether it is down, what it holds (null: nothing) and where it was last, in the
	 * plain screen world.
	 */
	boolean[] is_down = new boolean[MAX_POINTERS];
	IInteractiveObject[] held = new IInteractiveObject[MAX_POINTERS];
	Vector2[] last = new Vector2[MAX_POINTERS];
	final Vector2 point = new Vector2(), delta = new Vector2();

	public ObjectHolder(IScreen screen)
	{
		this.screen = screen;
		GLGraphics glGraphics = screen.game.getGLGraphics();
		float w = screen.getWorldWidth(), h = screen.getWorldHeight();
		camera = new Camera2D(glGraphics, point.set(w / 2, h / 2), point, w, h);
		batcher = new SpriteBatcher(glGraphics);
		for (int i = 0; i < MAX_POINTERS; i++)
			last[i] = new Vector2();
	}

	public void addObj(IInteractiveObject obj)
	{
		objs.add(obj);
	}

	/**
	 * Stable: objects of one z-index keep the order they were added in, the later above.
	 */
	public void sortObjsByZindex()
	{
		Collections.sort(objs, new Comparator<IInteractiveObject>()
		{
			@Override
			public int compare(IInteractiveObject a, IInteractiveObject b)
			{
				return Integer.compare(a.getZindex(), b.getZindex());
			}
		});
	}

	public void update(float deltaTime)
	{
		for (int i = 0; i < objs.size(); i++)
			objs.get(i).update(deltaTime);
	}

	/**
	 * In the held order: the first lowest.
	 */
	public void draw()
	{
		GL10 gl = screen.game.getGLGraphics().getGL();
		camera.setViewportAndMatrices();
		batcher.beginBatch();
		for (int i = 0; i < objs.size(); i++)
			objs.get(i).draw(gl, batcher);
		batcher.endBatch();
	}

	/**
	 * Whether obj may be taken while the other fingers hold what they hold.
	 */
	boolean mayTake(IInteractiveObject obj)
	{
		for (IInteractiveObject o : held)
			if (o != null && (o == obj || !o.isAllowedToInterractOtherObject() || !obj.isAllowedToInterractOtherObject()))
				return false;
		return true;
	}

	/**
	 * Offers the point to the objects from the top down and binds the pointer to the first that
	 * takes it. Returns whether one did.
	 */
	public boolean onTouchDown(Vector2 touchPos, int pointer)
	{
		if (pointer >= MAX_POINTERS)
			return false;
		camera.worldToCamera(point.set(touchPos));
		held[pointer] = null;
		for (int i = objs.size(); held[pointer] == null && i-- > 0;)
		{
			IInteractiveObject obj = objs.get(i);
			if (mayTake(obj) && obj.onTouchDown(point))
				held[pointer] = obj;
		}
		is_down[pointer] = true;
		last[pointer].set(touchPos);
		return held[pointer] != null;
	}

	/**
	 * Moves what the pointer holds by the move since its last event, or else the view.
	 */
	public void onDragged(Vector2 touchPos, int pointer, float deltaTime)
	{
		if (pointer >= MAX_POINTERS || !is_down[pointer])
			return;
		delta.set(touchPos).sub(last[pointer]);
		IInteractiveObject obj = held[pointer];
		if (obj != null && obj.isMovable())
			obj.Move(point.set(delta).mul(camera.zoom));
		else
			moveView(touchPos, pointer);
		last[pointer].set(touchPos);
	}

	/**
	 * One free finger pans; with two, their distance sets the zoom about the point between them.
	 */
	void moveView(Vector2 touchPos, int pointer)
	{
		Settings settings = ((MainActivityGL) screen.game).getSettings();
		int fingers = 0, other = -1;
		for (int i = 0; i < MAX_POINTERS; i++)
			if (is_down[i] && (held[i] == null || !held[i].isMovable()))
			{
				fingers++;
				if (i != pointer)
					other = i;
			}
		if (fingers == 1 && !settings.two_fingers_move)
			pan(1, settings.invert_move_1fingerMove);
		if (other < 0)
			return;
		Vector2 o = last[other];
		float before = (float) Math.hypot(last[pointer].x - o.x, last[pointer].y - o.y);
		float after = (float) Math.hypot(touchPos.x - o.x, touchPos.y - o.y);
		if (before > 0 && after > 0)
		{
			float zoom = Math.max(0.2f, Math.min(2, camera.zoom * before / after));
			camera.position.add(point.set(touchPos).add(o).mul(0.5f).add(-camera.frustumWidth / 2, -camera.frustumHeight / 2).mul(camera.zoom - zoom));
			camera.setZoom(zoom);
		}
		if (settings.two_fingers_move)
			pan(0.5f, settings.invert_move_2fingerMove);
	}

	/**
	 * Moves the view so the world follows the finger (the other way when inverted).
	 */
	void pan(float part, boolean invert)
	{
		camera.position.add(point.set(delta).mul(camera.zoom * (invert ? part : -part)));
	}

	public void onTouchUp(Vector2 touchPos, int pointer)
	{
		if (pointer >= MAX_POINTERS)
			return;
		if (held[pointer] != null)
			held[pointer].onTouchUp(camera.worldToCamera(point.set(touchPos)));
		held[pointer] = null;
		is_down[pointer] = false;
	}
}
