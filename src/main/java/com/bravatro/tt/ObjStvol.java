/*
 * Implements a draggable part with five states (attached, disconnected, rotating, removing,
 * detached) that the player steps through by dragging and twisting it. CheckState is called with
 * the drag delta and the accumulated rotation, and moves between states based on direction,
 * position, angle and the states of obj_vtulka and obj_pruzina. Each transition method sets
 * bounds, angle and z-order, and most of them ask obj_root to recompute the connected status. The
 * SetPosition, SetAngle, FreeMove and FreeRotate overrides keep obj_bullet_stvol and obj_pruzina
 * in step. postInit must run after obj_zatvor, obj_pruzina and obj_bullet_stvol exist, and before
 * CheckState or SetPosition read pruzinaPoint.
 */
package com.bravatro.tt;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt_game.SoundManager;
import com.bravatro.tt_game.TextureManager;

public class ObjStvol extends BaseDetail
{
	RootDetail obj_root;

	enum State
	{
		attached,
		disconnected,
		rotating,
		removing,
		detached
	}

	public State state;

	Vector2 ConnectPoint;

	ObjectZones detachedTouchableBounds,
		attachedTouchableBounds;

	Rectangle attachedStartMovableBounds,
		attachedPruzinaMovableBounds,
		detachedMovableBounds;

	Vector2 pruzinaPoint, bulletPoint;


	public ObjStvol(IScreen screen, RootDetail root_object)
	{
		super(screen, root_object, TextureManager.tex_region_tt_stvol, -468.0f, -36.0f, 1);
		obj_root = root_object;
		setZindex(2);

		state = ObjStvol.State.attached;

		// A zero-height track 22 px wide, rotated -10 degrees about its lower-left corner, so the
		// start position can only slide a short, slightly tilted distance. AttachStart snaps back
		// to its lowerLeft, and AttachedMove measures progress along its x span.
		attachedStartMovableBounds = new Rectangle(this.position.x, this.position.y, 22 * obj_root.PIXEL_TO_WORLD_COEFF_W, 0);
		attachedStartMovableBounds.rotate_over_pivot(-10.0f, attachedStartMovableBounds.lowerLeft);
		setMovableBounds(attachedStartMovableBounds);

		// The detached zone covers the texture rect (0, 0, 1, 1.5), while the attached zone is a
		// narrow strip starting at 0.70 across; the attached zone is active first.
		detachedTouchableBounds = new ObjectZones(this.position, this.getTextureRect(), 0);
		detachedTouchableBounds.addRelative(new Rectangle(0, 0, 1, 1.5f));

		attachedTouchableBounds = new ObjectZones(this.position, this.getTextureRect(), 0);
		attachedTouchableBounds.addRelative(new Rectangle(0.70f, -0.20f, 0.35f, 1.2f));
		setTouchableBounds(attachedTouchableBounds);

		// This offset point is tested against obj_zatvor.connectStvolZone in the detached and
		// removing states.
		ConnectPoint = new Vector2(this.position).add(-257.0f * obj_root.PIXEL_TO_WORLD_COEFF_W,
			+30.0f * obj_root.PIXEL_TO_WORLD_COEFF_H);
		getObjectPoints().addPoint(ConnectPoint);

	}

	public void postInit()
	{
		// Copies obj_zatvor's detached area, enlarges it by 100 by 150 px with scale_add, then
		// shifts it 100 px down.
		detachedMovableBounds = new Rectangle(obj_root.obj_zatvor.detachedMovableBounds);
		detachedMovableBounds.scale_add(100.0f * obj_root.PIXEL_TO_WORLD_COEFF_W,
			150.0f * obj_root.PIXEL_TO_WORLD_COEFF_H);

		detachedMovableBounds.move_position(Vector2.tmpVector.set(0, -100 * obj_root.PIXEL_TO_WORLD_COEFF_H));

		pruzinaPoint = new Vector2(obj_root.obj_pruzina.getPosition());
		bulletPoint = new Vector2(obj_root.obj_bullet_stvol.getPosition());

		getObjectPoints().addPoint(pruzinaPoint);
		getObjectPoints().addPoint(bulletPoint);

		// A zero-width column 420 px tall ending at the obj_pruzina position, rotated 81 degrees
		// about its upperRight and registered as an absolute zone.
		attachedPruzinaMovableBounds = new Rectangle(obj_root.obj_pruzina.getPosition().x,
			obj_root.obj_pruzina.getPosition().y - obj_root.PIXEL_TO_WORLD_COEFF_H * 420.0f,
			0, obj_root.PIXEL_TO_WORLD_COEFF_H * 420.0f);
		attachedPruzinaMovableBounds.rotate_over_pivot(81.0f, attachedPruzinaMovableBounds.upperRight);

		getObjectZones().addAbsolute(attachedPruzinaMovableBounds);

	}


	public void setTutorialDisassemblingAction(int stageAction)
	{
		if(stageAction == 9)
		{
			SetBlinking(true);
			SetShowRectangles(true);
		}
	}


	public void setTutorialAssemblingAction(int stageAction)
	{
		if(stageAction == 1)
		{
			SetBlinking(true);
			SetShowRectangles(true);
		}
	}


	/**
	 * Jumps straight to detached without the intermediate states and centres the part in
	 * detachedMovableBounds.
	 */
	public void FullDisconnectAction()
	{
		this.Detach();
		this.SetPosition(detachedMovableBounds.center);
	}

	public void FullConnectAction()
	{
		this.AttachStart();
	}

	/**
	 * Differs from Attach in using this part's own start track and its lowerLeft, rather than
	 * obj_zatvor's attachedStvolMovableBounds and its upperRight.
	 */
	public void AttachStart()
	{
		state = ObjStvol.State.attached;
		setMovableBounds(attachedStartMovableBounds);
		setTouchableBounds(attachedTouchableBounds);
		SetPosition(attachedStartMovableBounds.lowerLeft);
		SetAngle(0);

		setZindex(2);
		obj_root.sortZIndex();

		obj_root.recalcConnectedStatus();
	}


	public void Attach()
	{
		state = ObjStvol.State.attached;
		setMovableBounds(obj_root.obj_zatvor.attachedStvolMovableBounds);
		setTouchableBounds(attachedTouchableBounds);
		SetPosition(obj_root.obj_zatvor.attachedStvolMovableBounds.upperRight);
		SetAngle(0);

		setZindex(2);
		obj_root.sortZIndex();

		obj_root.recalcConnectedStatus();
	}

	private void Disconnect()
	{
		state = ObjStvol.State.disconnected;
		setMovableBounds(obj_root.obj_zatvor.attachedStvolMovableBounds);
		setTouchableBounds(detachedTouchableBounds);
		SetAngle(0);

		setZindex(2);
		obj_root.sortZIndex();

		obj_root.recalcConnectedStatus();
	}

	private void Rotating()
	{
		state = ObjStvol.State.rotating;
		setTouchableBounds(detachedTouchableBounds);
		SetPosition(obj_root.obj_zatvor.attachedStvolMovableBounds.lowerLeft);

		setZindex(2);
		obj_root.sortZIndex();

		obj_root.recalcConnectedStatus();
	}

	private void Removing()
	{
		state = ObjStvol.State.removing;
		setMovableBounds(obj_root.obj_zatvor.removingStvolMovableBounds);
		setTouchableBounds(detachedTouchableBounds);
		SetAngle(350.0f);

		setZindex(2);
		obj_root.sortZIndex();
	}

	/**
	 * Uses z-index 25, while every other state uses 2.
	 */
	private void Detach()
	{
		state = ObjStvol.State.detached;

		setMovableBounds(detachedMovableBounds);
		setTouchableBounds(detachedTouchableBounds);
		SetAngle(350.0f);

		setZindex(25);
		obj_root.sortZIndex();

		obj_root.recalcConnectedStatus();
	}


	/**
	 * The checks are sequential ifs, not else-ifs, so one call can chain transitions. For example,
	 * attached goes to disconnected, and the disconnected block then runs in the same call and may
	 * switch to rotating if the part is within 5 px of the lower edge.
	 */
	public void CheckState(Vector2 posSpeed, float sumDegreesRotation)
	{

		// => Disconnected
		if ((state == ObjStvol.State.attached) &&
			(posSpeed.y < 0) && (obj_root.obj_vtulka.state == ObjVtulka.State.detached))
		{
			Disconnect();
			SoundManager.stvol_detach.play(1);
		}


		// => Attached
		if (state == ObjStvol.State.disconnected)
		{
			if ((posSpeed.y > 0.0f) &&
				(this.position.y > obj_root.obj_zatvor.attachedStvolMovableBounds.upperRight.y -
					obj_root.PIXEL_TO_WORLD_COEFF_H * 5))
			{
				Attach();

				this.onTouchUp(this.position);
				moveAssemblingProgress(2);

				SoundManager.stvol_attach.play(1);
			}

			if ((posSpeed.y < 0.0f) &&
				(this.position.y < obj_root.obj_zatvor.attachedStvolMovableBounds.lowerLeft.y +
					obj_root.PIXEL_TO_WORLD_COEFF_H * 5))
			{
				Rotating();
			}
		}


		// => Disconnected
		if (state == ObjStvol.State.rotating)
		{
			// The first window wraps around zero, so any angle above 359.5 or below 1 counts as
			// returned. The removing window is 355 to 356.5, which matches the 350 set by Removing
			// only after further turning.
			if ((sumDegreesRotation > 0.0f) && ((angle > 359.5f) || (angle < 1.0f)))
			{
				Disconnect();
			}

			if ((sumDegreesRotation < 0.0f) && (angle < 356.5f) && (angle > 355.0f))
			{
				Removing();
			}
		}


		// => Rotating
		if (state == ObjStvol.State.removing)
		{
			// Leaves removing only while obj_vtulka is detached and the part is within 5 px of the
			// removing track's left edge.
			if ((posSpeed.x < 0.0f) &&
				(obj_root.obj_vtulka.state == ObjVtulka.State.detached) &&
				(this.position.x < obj_root.obj_zatvor.removingStvolMovableBounds.lowerLeft.x +
					obj_root.PIXEL_TO_WORLD_COEFF_W * 5))
			{
				Rotating();
			}

			// Detaches once ConnectPoint has been dragged past the right edge of connectStvolZone.
			if ((posSpeed.x > 0.0f) &&
				(this.ConnectPoint.x > obj_root.obj_zatvor.connectStvolZone.upperRight.x))
			{
				Detach();
				moveDisAssemblingProgress(10);
				SoundManager.stvol_remove.play(1);
			}
		}


		// => Removing
		if ((state == ObjStvol.State.detached) && (obj_root.obj_zatvor.connectStvolZone.contains(ConnectPoint)))
		{
			Removing();
			SoundManager.stvol_insert.play(1);
		}

		// Re-pins obj_pruzina to pruzinaPoint on every check unless obj_pruzina is detached.
		if (obj_root.obj_pruzina.state != ObjPruzina.State.detached)
		{
			obj_root.obj_pruzina.SetPosition(pruzinaPoint);
		}
	}


	/**
	 * Moves only while touched. In rotating it turns within the 356 to 0 range, in attached it
	 * calls DontMove, and in any other state it moves freely.
	 */
	public void Move(Vector2 posSpeed)
	{
		if (isTouchedDown())
		{
			if (this.state == ObjStvol.State.rotating)
			{
				FreeRotate(posSpeed, 356, 0);
			}
			else
			{
				if (this.state == ObjStvol.State.attached)
				{
					DontMove(posSpeed);
				}
				else
				{
					FreeMove(posSpeed);
				}
			}
		}
	}


	public void FreeMove(Vector2 posSpeed)
	{
		super.FreeMove(posSpeed);

		obj_root.obj_bullet_stvol.DontMove(posSpeed);
	}

	public void FreeRotate(Vector2 posSpeed, float from_angle, float to_angle)
	{
		super.FreeRotate(posSpeed, from_angle, to_angle);
		obj_root.obj_bullet_stvol.SetAngle(this.angle);
	}


	public void SetAngle(float new_angle)
	{
		super.SetAngle(new_angle);
		obj_root.obj_bullet_stvol.SetAngle(new_angle);
	}


	public void SetPosition(Vector2 new_pos)
	{
		super.SetPosition(new_pos);

		if (obj_root.obj_pruzina.state != ObjPruzina.State.detached)
		{
			obj_root.obj_pruzina.SetPosition(pruzinaPoint);
		}

		obj_root.obj_bullet_stvol.DontMove(new_pos);
	}

	public void AttachedMove(Vector2 stvolPosition)
	{
		SetPosition(stvolPosition);

		// Example: at lowerLeft.x move_percent is 0 and the angle is 0; halfway along it is 0.5,
		// giving an angle of -0.5; above 0.99 obj_bullet_stvol switches to Extractor.
		float move_percent = (this.position.x - attachedStartMovableBounds.lowerLeft.x) / (attachedStartMovableBounds.upperRight.x - attachedStartMovableBounds.lowerLeft.x);
		SetAngle(-1.0f * move_percent);

		if(move_percent > 0.99f)
			obj_root.obj_bullet_stvol.Extractor();
		else
			obj_root.obj_bullet_stvol.Stvol();
	}
}
