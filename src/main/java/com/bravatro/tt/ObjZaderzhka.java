/*
 * Models a catch that pivots in place and can be lifted off at one angle. When released and
 * seated, update springs its angle between OPEN_ANGLE and a target angle. It turns one way when
 * the magazine is seated and empty or when zatvor is held back, and the other way otherwise. While
 * touched, CheckState detaches it at the remove angle or reattaches it on an upward drag into the
 * connect zone, each time also changing stvol and zatvor. Move turns a seated catch and drags a
 * free one.
 */
package com.bravatro.tt;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt_game.SoundManager;
import com.bravatro.tt_game.TextureManager;

public class ObjZaderzhka extends BaseDetail {

	RootDetail obj_root;

	public State state;

	float rotateDirection;
	float REMOVE_ANGLE;
	float OPEN_ANGLE;
	float BLOCKED_ANGLE;
	float ZADERZHKA_ANGLE;

	float to_angle;

	boolean isZaderzhkaOn;

	Rectangle detachedMovableBounds;

	ObjectZones attachedTouchableBounds;
	ObjectZones detachedTouchableBounds;

	boolean isCanRemove;

	public ObjZaderzhka(IScreen screen, RootDetail obj_root) {
		super(screen, obj_root, TextureManager.tex_region_tt_zaderzhka_attached,
				-137, -76, 1);

		this.obj_root = obj_root;

		setZindex(19);
		setAllowedToInterractOtherObject(true);

		state = State.attached;

		// rotating settings
		rotateDirection = 1;
		REMOVE_ANGLE = 315;
		OPEN_ANGLE = 0;
		// Target while zatvor is not held back; angles above it count as engaged in CheckState.
		BLOCKED_ANGLE = 0.6f;
		ZADERZHKA_ANGLE = 5;

		to_angle = BLOCKED_ANGLE;

		isZaderzhkaOn = false;
		isCanRemove = false;

		// Square with a side of 0.75 times the width whose upper-right corner is the start
		// position, so Attach snaps back to the start through upperRight.
		detachedMovableBounds = new Rectangle(position.x - getWidth() * 0.75f,
				position.y - getWidth() * 0.75f, getWidth() * 0.75f,
				getWidth() * 0.75f);
		setMovableBounds(detachedMovableBounds);

		attachedTouchableBounds = new ObjectZones(position, getTextureRect(), 0);
		attachedTouchableBounds.addRelative(new Rectangle(0.4f, 0, 0.6f, 0.8f));

		detachedTouchableBounds = new ObjectZones(position, getTextureRect(), 0);
		detachedTouchableBounds.addRelative(new Rectangle(0.4f, -0.2f, 0.7f,
				1.0f));
		setTouchableBounds(attachedTouchableBounds);
	}

	@Override
	public void setTutorialDisassemblingAction(int step) {
		if (step == 5) {
			SetShowRectangles(true);
		}
	}

	@Override
	public void setTutorialAssemblingAction(int step) {
		if (step == 5 || step == 8) {
			SetShowRectangles(true);
		}
	}

	@Override
	public void FullDisconnectAction() {
		Detach();
		SetPosition(obj_root.DisconnectPositionBottomRight);
	}

	@Override
	public void FullConnectAction() {
		Attach();
	}

	private void Attach() {
		state = State.attached;
		this.texture_region = TextureManager.tex_region_tt_zaderzhka_attached;

		// Target depends on whether zatvor is held back now; CheckState recomputes it on every
		// call anyway.
		if (obj_root.obj_zatvor.state == ObjZatvor.State.zaderzhka) {
			to_angle = ZADERZHKA_ANGLE;
		} else {
			to_angle = BLOCKED_ANGLE;
		}

		SetPosition(detachedMovableBounds.upperRight);

		setTouchableBounds(attachedTouchableBounds);

		obj_root.recalcConnectedStatus();
	}

	private void Detach() {
		state = State.detached;
		this.texture_region = TextureManager.tex_region_tt_zaderzhka_detached;
		SetAngle(OPEN_ANGLE);

		setTouchableBounds(detachedTouchableBounds);

		obj_root.recalcConnectedStatus();
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);

		if (isTouchedDown() == false) {

			if (state == State.attached) {

				// Direction is +1 in two cases: a seated empty magazine, or zatvor held back with
				// the catch engaged and ZaderzhkaPercent below 0.3. Otherwise it is -1.
				if (obj_root.obj_magazin.ammo_size == 0
						&& obj_root.obj_magazin.state == ObjMagazin.State.attached) {
					rotateDirection = 1;
				} else if (obj_root.obj_zatvor.state == ObjZatvor.State.zaderzhka
						&& isZaderzhkaOn
						&& obj_root.obj_zatvor.ZaderzhkaPercent < 0.3f) {
					rotateDirection = 1;
				} else {
					rotateDirection = -1;
				}

				RotationSpring(deltaTime, rotateDirection * 360 * 6, OPEN_ANGLE,
						to_angle);
			}
		}

	}

	@Override
	public void CheckState(Vector2 moveDelta, float rotateDelta) {

		// checking angle beyond BLOCKED_ANGLE
		if (angle > BLOCKED_ANGLE) {
			isZaderzhkaOn = true;
			// Volume 0 while touched. playIfReady and setReadyToPlay tie the click to crossing
			// above BLOCKED_ANGLE, re-armed once the angle falls back.
			if (!isTouchedDown()) {
				SoundManager.zaderzhka_shyolk.playIfReady(1f);
			} else {
				SoundManager.zaderzhka_shyolk.playIfReady(0f);
			}
		} else {
			isZaderzhkaOn = false;
			SoundManager.zaderzhka_shyolk.setReadyToPlay();
		}

		// rotating from 'blocked' state to 'loaded' state
		if (obj_root.obj_zatvor.state == ObjZatvor.State.zaderzhka) {
			// With ZaderzhkaPercent 0.4 the target is 4.6, so a larger percent gives a smaller
			// target.
			to_angle = ZADERZHKA_ANGLE - obj_root.obj_zatvor.ZaderzhkaPercent;
		} else {
			to_angle = BLOCKED_ANGLE;
		}

		if (isTouchedDown() == true) {
			// Removal window: the angle must lie above 314 and below 320, and zatvor's point must
			// be in the connect zone.
			if (state == State.attached
					&& (angle > REMOVE_ANGLE - 1 && angle < REMOVE_ANGLE + 5)) {

				if (obj_root.zaderzhkaConnectZone
						.contains(obj_root.obj_zatvor.zaderzhkaPoint)) {

					Detach();
					obj_root.obj_stvol.Attach();
					obj_root.obj_zatvor.setReloadBlockedByStvol(true);

					moveDisAssemblingProgress(6);

					SoundManager.zaderzhka_detach.play(1f);
				}
			}

			if (state == State.detached) {

				// Reattaching needs the catch and zatvor's point both in the connect zone and an
				// upward move.
				if (obj_root.zaderzhkaConnectZone.contains(position)
						&& obj_root.zaderzhkaConnectZone
								.contains(obj_root.obj_zatvor.zaderzhkaPoint)
						&& moveDelta.y > 0) {
					Attach();
					obj_root.obj_zatvor.StartConnectZaderzhka();
					obj_root.obj_stvol.AttachStart();
					obj_root.obj_zatvor.setReloadBlockedByStvol(false);

					moveAssemblingProgress(6);

					SoundManager.zaderzhka_attach.play(1f);
				}
			}
		}
	}

	@Override
	public boolean onTouchDown(Vector2 touchPos) {

		// Records at press time whether zatvor's point is in the connect zone.
		if (obj_root.zaderzhkaConnectZone
				.contains(obj_root.obj_zatvor.zaderzhkaPoint)) {
			isCanRemove = true;
		} else {
			isCanRemove = false;
		}

		return super.onTouchDown(touchPos);
	}

	enum State {
		attached, detached
	}

	@Override
	public void Move(Vector2 posSpeed) {
		if (isTouchedDown() == true) {

			if (state == State.attached) {
				if (obj_root.zaderzhkaConnectZone
						.contains(obj_root.obj_zatvor.zaderzhkaPoint)
						&& isCanRemove) {
					// Turning as far as REMOVE_ANGLE needs zatvor's point in the zone both at
					// press time and now; otherwise the turn is bounded by OPEN_ANGLE.
					FreeRotate(posSpeed, REMOVE_ANGLE, to_angle);
				} else {
					FreeRotate(posSpeed, OPEN_ANGLE, to_angle);
				}
			}
			
			if (state == State.detached) {
				FreeMove(posSpeed);
			}
		}
	}

}
