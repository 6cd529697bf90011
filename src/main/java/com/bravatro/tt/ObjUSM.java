/*
 * Implements a part that slides vertically on a 40 px track with three states. Dragging up from
 * attached moves it to medium and frees obj_kurok; from medium, dragging to within 3 px of the
 * bottom reattaches it, and dragging 30 px up detaches it. Dragging a detached part back below the
 * top of the track returns it to medium. Releasing the touch while in medium snaps it to attached.
 * obj_kurok is kept at kurokPoint whenever this part moves.
 */
package com.bravatro.tt;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt_game.SoundManager;
import com.bravatro.tt_game.TextureManager;

public class ObjUSM extends BaseDetail
{
	RootDetail obj_root;

	enum State
	{
		attached,
		medium,
		detached
	}

	public State state;
	Rectangle attachedMovableBounds,
		detachedMovableBounds;

	ObjectZones touchableBounds;

	Vector2 kurokPoint;


	public ObjUSM(IScreen screen, RootDetail root_object)
	{
		super(screen, root_object, TextureManager.tex_region_tt_USM, 84.0f, -111.0f, 1);
		obj_root = root_object;
		setZindex(9);

		state = ObjUSM.State.attached;
		// A zero-width vertical track 40 px tall that starts at the initial position and is shared
		// by the attached and medium states.
		attachedMovableBounds = new Rectangle(this.position.x, this.position.y,
			0, 40.0f * obj_root.PIXEL_TO_WORLD_COEFF_H);

		// A square whose side equals the texture height, starting 32 px above the track and
		// rotated 45 degrees about its lower-left corner.
		detachedMovableBounds =
			new Rectangle(this.position.x, this.position.y + 32.0f * obj_root.PIXEL_TO_WORLD_COEFF_H,
				this.getHeight(), this.getHeight());
		detachedMovableBounds.rotate_over_pivot(45.0f, detachedMovableBounds.lowerLeft);

		setMovableBounds(attachedMovableBounds);

		touchableBounds = new ObjectZones(this.position, this.getTextureRect(), 0);
		touchableBounds.addRelative(new Rectangle(0, 0.25f, 1, 1.25f));
		setTouchableBounds(touchableBounds);

		// Position minus half the size gives the texture's lower-left corner, so kurokPoint sits
		// 264 by 93 px in from that corner.
		kurokPoint = new Vector2(this.position.x - this.getWidth() / 2.0f + 264.0f * obj_root.PIXEL_TO_WORLD_COEFF_W, this.position.y -
			this.getHeight() / 2.0f + 93.0f * obj_root.PIXEL_TO_WORLD_COEFF_H);
		getObjectPoints().addPoint(kurokPoint);

		TextureRegion helpArrow = TextureManager.tex_region_menu_help_arrow;
		// The help arrow is drawn at 75% of its texture size, offset 82 by 127 px, and rotated 225
		// degrees.
		initobjHelpAssemble(helpArrow,
			this.position.x + 82.0f * obj_root.PIXEL_TO_WORLD_COEFF_W, this.position.y + 127.0f * obj_root.PIXEL_TO_WORLD_COEFF_H,helpArrow.w_pixels*0.75f*obj_root.PIXEL_TO_WORLD_COEFF_W,
			helpArrow.h_pixels * 0.75f * obj_root.PIXEL_TO_WORLD_COEFF_H, 225.0f,false);
	}

	public void setTutorialDisassemblingAction(int stageAction)
	{
		if(stageAction == 10)
		{
			SetBlinking(true);
			SetShowRectangles(true);
		}
	}


	public void setTutorialAssemblingAction(int stageAction)
	{
		// In assembling stage 0 this part shows the help arrow rather than blinking.
		if(stageAction == 0)
		{
			setHelpAssemble(true);
			SetShowRectangles(true);
		}
	}


	public void FullDisconnectAction()
	{
		this.Detach();
		this.SetPosition(obj_root.DisconnectPositionTopRight);
	}

	public void FullConnectAction()
	{
		this.Attach();
	}


	private void Attach()
	{
		state = ObjUSM.State.attached;
		setMovableBounds(attachedMovableBounds);
		SetPosition(attachedMovableBounds.lowerLeft);

		obj_root.recalcConnectedStatus();
	}

	/**
	 * Keeps the attached track, so in medium the part can still only slide along those 40 px.
	 */
	private void Medium()
	{
		state = ObjUSM.State.medium;
		setMovableBounds(attachedMovableBounds);

		obj_root.recalcConnectedStatus();
	}


	private void Detach()
	{
		state = ObjUSM.State.detached;
		setMovableBounds(detachedMovableBounds);

		obj_root.recalcConnectedStatus();
	}


	public void CheckState(Vector2 posSpeed, float sumDegreesRotation)
	{
		// => Medium
		if ((state == ObjUSM.State.attached) && (posSpeed.y > 0.0f))
		{
			Medium();
			obj_root.obj_kurok.Free();
		}

		// => Attached
		if (state == ObjUSM.State.medium)
		{
			if ((posSpeed.y < 0.0f) &&
				(this.position.y < attachedMovableBounds.lowerLeft.y + 3 * obj_root.PIXEL_TO_WORLD_COEFF_H))
			{
				Attach();

				this.onTouchUp(this.position);
				moveAssemblingProgress(1);

				SoundManager.usm_attach.play(1);
			}

			// Detaching needs the part to be at least 30 px up the 40 px track.
			if ((posSpeed.y > 0.0f) &&
				(this.position.y >= (attachedMovableBounds.lowerLeft.y + 30 * obj_root.PIXEL_TO_WORLD_COEFF_H)))
			{
				Detach();
				moveDisAssemblingProgress(11);
				SoundManager.usm_detach.play(1);
			}
		}

		// => Medium
		if ((state == ObjUSM.State.detached) && (posSpeed.y < 0.0f) &&
			(this.position.y < attachedMovableBounds.upperRight.y))
		{
			Medium();
		}
	}


	public boolean onTouchDown(Vector2 touchPos)
	{
		// A touch is refused while attached if it lands inside obj_kurok's touchable bounds.
		// Otherwise it is accepted only once obj_zatvor is detached, and in every other case the
		// method returns false.
		if (!((state == ObjUSM.State.attached) && obj_root.obj_kurok.getTouchableBounds().contains(touchPos)))
		{
			if (obj_root.obj_zatvor.state == ObjZatvor.State.detached)
				return (super.onTouchDown(touchPos));
		}
		return false;
	}

	public boolean onTouchUp(Vector2 touchPos)
	{
		// When CheckState calls this right after Attach, the state is already attached, so no
		// second Attach happens.
		if ((this.state == ObjUSM.State.medium)) {
			Attach();
		}

		return super.onTouchUp(touchPos);
	}


	public void Move(Vector2 posSpeed)
	{
		if (isTouchedDown())
		{
			FreeMove(posSpeed);
		}
	}


	public void FreeMove(Vector2 posSpeed)
	{
		super.FreeMove(posSpeed);

		// After every free move, obj_kurok is pinned back to kurokPoint.
		obj_root.obj_kurok.SetPosition(kurokPoint);
	}


	public void SetPosition(Vector2 new_pos)
	{
		super.SetPosition(new_pos);
		obj_root.obj_kurok.SetPosition(kurokPoint);
	}

}
