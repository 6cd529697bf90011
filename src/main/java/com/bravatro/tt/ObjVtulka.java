/*
 * Models a part that comes off by dragging. While it is seated, upward drags step a stopped
 * eight-frame animation one frame at a time, and a leftward drag on the last frame lets it slide
 * out and then move freely. CheckState runs the state machine over attached, rotating, removing
 * and detached, checking the zatvor, pruzina and stvol parts of obj_root before each step. Every
 * state change resets movable bounds and draw order, then asks obj_root to re-sort and recount
 * connections. postInit copies obj_zatvor's bounds, so it must run after that part exists.
 */
package com.bravatro.tt;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt_game.ScreenObjectAnimatedGL;
import com.bravatro.tt_game.SoundManager;
import com.bravatro.tt_game.TextureManager;

public class ObjVtulka extends BaseDetail {

	RootDetail obj_root;

	enum State {
		attached, rotating, removing, detached
	};

	public State state;

	int frames_num;
	int current_frame;
	Vector2 touchPos;

	ObjectZones touchableBounds;
	Rectangle detachedMovableBounds;

	float animation_y_intent;
	float one_frame_y_intent;

	/**
	 * Fixed point offset from the start position and registered among the object points; this
	 * class never moves it afterwards.
	 */
	Vector2 pruzinaBlockPoint;

	public ObjVtulka(IScreen screen, RootDetail obj_root) {
		super(screen, obj_root, TextureManager.tex_region_tt_vtulka_dummy,
				-470, -46);

		this.obj_root = obj_root;

		state = State.attached;

		setZindex(15);

		touchPos = new Vector2();

		touchableBounds = new ObjectZones(position, getTextureRect(), 0);
		touchableBounds.addRelative(new Rectangle(-1.2f, -0.2f, 2.9f, 1.4f));
		setTouchableBounds(touchableBounds);

		pruzinaBlockPoint = new Vector2(position).add(
				-11 * obj_root.PIXEL_TO_WORLD_COEFF_W,
				-68 * obj_root.PIXEL_TO_WORLD_COEFF_H);

		getObjectPoints().addPoint(pruzinaBlockPoint);

		// animation strip holds 8 frames side by side
		initObjUp(
				TextureManager.tex_region_tt_vtulka_anim,
				position.x,
				position.y,
				TextureManager.tex_region_tt_vtulka_anim.w_pixels
						/ 8 * obj_root.PIXEL_TO_WORLD_COEFF_W,
				TextureManager.tex_region_tt_vtulka_anim.h_pixels
						* obj_root.PIXEL_TO_WORLD_COEFF_H, 62, 195, 1f / 10000);

		initobjHelpDisassemble(
				TextureManager.tex_region_menu_help_arrow,
				position.x,
				position.y,
				TextureManager.tex_region_menu_help_arrow.w_pixels
						* obj_root.PIXEL_TO_WORLD_COEFF_W,
				TextureManager.tex_region_menu_help_arrow.h_pixels
						* obj_root.PIXEL_TO_WORLD_COEFF_H, 135,
				true);

		animation_y_intent = 0;
		// Drag distance per animation frame is an eighth of the height, so a drag of the full
		// height walks all eight frames of the strip.
		one_frame_y_intent = getHeight() / 8;
	}

	/**
	 * Builds the animated overlay with its touch zones cleared, so touches reach this part rather
	 * than the overlay. Playback is stopped and looping is off, so frames change only through the
	 * setFrame and nextFrame calls in this class. A null texture leaves objUp unset.
	 */
	protected void initObjUp(TextureRegion texRegUp, float x, float y,
			float w, float h, int frame_w_pix, int frame_h_pix, float frame_time) {
		if (texRegUp != null) {

			objUpPosition.set(x, y);

			objUp = new ScreenObjectAnimatedGL(screen, texRegUp, x, y, w, h,
					frame_w_pix, frame_h_pix, frame_time);
			objUp.getTouchableBounds().clear();
			objUp.setZindex(15);
			((ScreenObjectAnimatedGL) objUp).stopAnimation();
			((ScreenObjectAnimatedGL) objUp).setLoop(false);

			subObjects.add(objUp);
		}
	}

	@Override
	public void postInit() {
		// The bounds for the freed part are obj_zatvor's detached bounds, grown by 50 pixels on
		// each axis and shifted 460 pixels left.
		detachedMovableBounds = new Rectangle(
				obj_root.obj_zatvor.detachedMovableBounds);

		detachedMovableBounds.scale_add(50 * obj_root.PIXEL_TO_WORLD_COEFF_W,
				50 * obj_root.PIXEL_TO_WORLD_COEFF_H);

		detachedMovableBounds.move_position(Vector2.tmpVector.set(
				-460 * obj_root.PIXEL_TO_WORLD_COEFF_W, 0));

		setMovableBounds(obj_root.obj_zatvor.removingVtulkaMovableBounds);
	}

	@Override
	public void setTutorialDisassemblingAction(int step) {
		if (step == 8) {
			setHelpDisassemble(true);
			SetBlinking(true);
			SetShowRectangles(true);
		}
	}

	@Override
	public void setTutorialAssemblingAction(int step) {
		if (step == 2) {
			SetBlinking(true);
			SetShowRectangles(true);
		}
	}

	@Override
	public void FullDisconnectAction() {
		// Jumps straight to the freed state at the lower-left corner of the detached bounds,
		// showing the last frame.
		Detach();
		SetPosition(detachedMovableBounds.lowerLeft);
		((ScreenObjectAnimatedGL) objUp).setFrame(7);
	}

	@Override
	public void FullConnectAction() {
		// Attach shows frame 1; the overlay is then set to frame 0, the same frame setEnd(true)
		// picks.
		Attach();
		SetPosition(obj_root.obj_zatvor.vtulkaPoint);
		((ScreenObjectAnimatedGL) objUp).setFrame(0);
	}

	@Override
	public boolean onTouchDown(Vector2 touchPos) {
		boolean on_touch_down = super.onTouchDown(touchPos);

		// A new grip on a part that is not free restarts the frame accumulator, so drag left over
		// from an earlier touch cannot advance a frame.
		if (on_touch_down && state != State.detached) {
			animation_y_intent = 0;

			this.touchPos.set(touchPos);
		}

		return on_touch_down;
	}

	public void setEnd(boolean isEnd) {
		if (isEnd) {
			((ScreenObjectAnimatedGL) objUp).setFrame(0);
		} else {
			((ScreenObjectAnimatedGL) objUp).setFrame(1);
		}

	}

	public void Attach() {
		state = State.attached;
		((ScreenObjectAnimatedGL) objUp).setFrame(1);
		setMovableBounds(obj_root.obj_zatvor.removingVtulkaMovableBounds);
		SetPosition(obj_root.obj_zatvor.vtulkaPoint);
		setZindex(15);
		objUp.setZindex(15);
		obj_root.sortZIndex();
		obj_root.recalcConnectedStatus();
	}

	private void Rotating() {
		state = State.rotating;
		setMovableBounds(obj_root.obj_zatvor.removingVtulkaMovableBounds);
		SetPosition(obj_root.obj_zatvor.vtulkaPoint);
		setZindex(15);
		objUp.setZindex(15);
		obj_root.sortZIndex();
		obj_root.recalcConnectedStatus();
	}

	private void Removing() {
		state = State.removing;
		((ScreenObjectAnimatedGL) objUp).setFrame(7);
		setMovableBounds(obj_root.obj_zatvor.removingVtulkaMovableBounds);
		setZindex(15);
		objUp.setZindex(15);
		obj_root.sortZIndex();
		obj_root.recalcConnectedStatus();
	}

	private void Detach() {
		state = State.detached;
		((ScreenObjectAnimatedGL) objUp).setFrame(7);
		setMovableBounds(detachedMovableBounds);
		// Raised from 15 to 21 so the freed part draws above the parts it sat inside.
		setZindex(21);
		objUp.setZindex(21);
		obj_root.sortZIndex();
		obj_root.recalcConnectedStatus();
	}

	@Override
	public void CheckState(Vector2 moveDelta, float rotateDelta) {
		touchPos.add(moveDelta);

		// Unscrewing starts only on an upward drag of a seated part, and only once zatvor and
		// pruzina are both off.
		if (state == State.attached && moveDelta.y > 0
				&& obj_root.obj_zatvor.state == ObjZatvor.State.detached
				&& obj_root.obj_pruzina.state == ObjPruzina.State.detached) {
			Rotating();

			SoundManager.vtulka_detach.play(1f);
		}

		if (state == State.rotating) {

			animation_y_intent += moveDelta.y;

			// With a frame height of 0.1, moves of 0.06 add up to 0.06 and then 0.12. That
			// advances one frame and resets the sum to 0, so the extra 0.02 is dropped. At most
			// one frame advances per call.
			if (animation_y_intent > one_frame_y_intent) {

				((ScreenObjectAnimatedGL) objUp).nextFrame(1);

				animation_y_intent = 0;

				// Frame 7 is the last of the strip; leaving for removing needs that frame plus a
				// leftward part in the same move.
				if (((ScreenObjectAnimatedGL) objUp).getCurrentFrame() == 7
						&& moveDelta.x < 0) {
					Removing();
				}
			}

			if (animation_y_intent < -one_frame_y_intent) {

				if (obj_root.obj_pruzina.state == ObjPruzina.State.detached) {
					((ScreenObjectAnimatedGL) objUp).nextFrame(-1);

					animation_y_intent = 0;
				} else {
					// While pruzina is in place, frames step back only while above 3, so the part
					// cannot return to frame 1 and reattach.
					if (((ScreenObjectAnimatedGL) objUp).getCurrentFrame() > 3) {
						((ScreenObjectAnimatedGL) objUp).nextFrame(-1);

						animation_y_intent = 0;
					}
				}

				// Getting back to frame 1, or past it, reattaches the part and ends the current
				// touch, so the drag does not carry on from the attached state.
				if (((ScreenObjectAnimatedGL) objUp).getCurrentFrame() <= 1) {
					Attach();

					onTouchUp(position);

					moveAssemblingProgress(3);

					SoundManager.vtulka_attach.play(1f);
				}
			}
		}

		if (state == State.removing) {
			// A push right to within 5 pixels of the right edge of the removing bounds returns the
			// part to rotating. A pull left past the connect zone's left edge frees it.
			if (moveDelta.x > 0
					&& position.x > obj_root.obj_zatvor.removingVtulkaMovableBounds.upperRight.x
							- 5 * obj_root.PIXEL_TO_WORLD_COEFF_W) {
				Rotating();
			}

			if (moveDelta.x < 0
					&& position.x < obj_root.obj_zatvor.connectVtulkaZone.lowerLeft.x) {
				Detach();

				moveDisAssemblingProgress(9);

				SoundManager.vtulka_disconnect.play(1f);
			}
		}

		// A freed part dropped in the connect zone goes back to removing, but only while zatvor is
		// off and stvol is not disconnected.
		if (state == State.detached
				&& obj_root.obj_zatvor.connectVtulkaZone.contains(position)
				&& obj_root.obj_zatvor.state == ObjZatvor.State.detached
				&& obj_root.obj_stvol.state != ObjStvol.State.disconnected) {
			Removing();

			SoundManager.vtulka_connect.play(1f);
		}
	}

	@Override
	public void Move(Vector2 posSpeed) {

		if (isTouchedDown()) {

			// Attached and rotating parts stay put and change only through the frame logic above.
			if (state != State.attached && state != State.rotating)
				FreeMove(posSpeed);
			else
				DontMove(posSpeed);

		}
	}

}
