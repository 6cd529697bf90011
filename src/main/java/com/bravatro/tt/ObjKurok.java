/*
 * A rotatable part whose angle drives a three-state machine (free, predohr_vzvod, boevoy_vzvod)
 * and triggers shots. Each state sets from_angle and to_angle: update passes them to
 * RotationSpring when the part is not held, and Move passes them to FreeRotate while it is held.
 * CheckState compares the angle with fixed thresholds and the states of obj_spusk and obj_zatvor
 * to switch states, play sounds and advance assembling progress. Firing calls
 * obj_bullet_stvol.Fire only when obj_zatvor is at start.
 */
package com.bravatro.tt;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt_game.SoundManager;
import com.bravatro.tt_game.TextureManager;

public class ObjKurok extends BaseDetail
	{
	RootDetail obj_root;
	
	enum State {predohr_vzvod, boevoy_vzvod, free};
	public State state;
	float END_ANGLE;
	float BOEVOY_ANGLE;
	float CAN_FIRE_ANGLE;
	float PREDOHRANITEL_UNBLOCKED;
	float PREDOHRANITEL_ANGLE;
	float FIRE_ANGLE;
	float from_angle;
	float to_angle; 
	/**
	 * isCanFire is set by holding the part at or below CAN_FIRE_ANGLE and cleared by Fire, so each
	 * shot needs a fresh pull.
	 */
	boolean isOnPredohranitel;
	boolean isCanFire;
	Vector2 zatvorOperatePoint;
	ObjectZones touchableBounds;
	
	public ObjKurok (IScreen screen, RootDetail obj_root)
		{
		super
		(
		screen, obj_root,
		TextureManager.tex_region_tt_kurok,
		226f , -114f,
		1f
		);
		this.obj_root = obj_root;	
		this.setAllowedToInterractOtherObject ( true );	
		
		this.setZindex(8);
		END_ANGLE  =  0f;
		BOEVOY_ANGLE  =  3f;
		
		CAN_FIRE_ANGLE = 30f;
		PREDOHRANITEL_UNBLOCKED = 40f;
		PREDOHRANITEL_ANGLE = 43F;
		
		FIRE_ANGLE = 60f;
		
		from_angle = END_ANGLE;
		to_angle = FIRE_ANGLE;
		this.state = State.free;
		isOnPredohranitel = true;		
		isCanFire = false;
		zatvorOperatePoint = new Vector2(position).add(44f*obj_root.PIXEL_TO_WORLD_COEFF_W, 63f*obj_root.PIXEL_TO_WORLD_COEFF_H);
		getObjectPoints().addPoint(zatvorOperatePoint);
		
		touchableBounds = new ObjectZones (position, getTextureRect(), 0f);
		touchableBounds.addRelative(new Rectangle(0.2f, 0.6f, 0.6f, 1f));
		setTouchableBounds (touchableBounds);
		
		SetAngle(FIRE_ANGLE);
		}
	
	@Override
	public void setTutorialDisassemblingAction(int step)
		{
		if (step == 1)
			{
			SetBlinking(true);
			SetShowRectangles(true);
			}
		}
	@Override
	public void setTutorialAssemblingAction(int step)
		{
		if (step == 10)
			{
			SetBlinking(true);
			SetShowRectangles(true);
			}
		}
	@Override
	public void FullDisconnectAction()
		{
		isCanFire = false;
		Free();
		SetAngle(FIRE_ANGLE);
		}
	@Override
	public void FullConnectAction() 
		{
		SetAngle(PREDOHRANITEL_ANGLE);
		PredohrVzvod();
		isOnPredohranitel = true;
		}
	
	/**
	 * Clears isCanFire whether or not obj_zatvor is at start, so a release that does not fire
	 * leaves no pending shot.
	 */
	private void Fire()
		{
		isCanFire = false;
		if(obj_root.obj_zatvor.state == ObjZatvor.State.start)
			{
			SoundManager.kurok_fire.playIfReady(1f);
			obj_root.obj_bullet_stvol.Fire();
			}
		else SoundManager.kurok_nofire.playIfReady(1f);					
		}
	public void Free()
		{
		state = State.free;
		from_angle = END_ANGLE;
		to_angle = FIRE_ANGLE;
		isOnPredohranitel = false;
		obj_root.recalcConnectedStatus();
		}
	private void BoevoyVzvod()	
		{
		state = State.boevoy_vzvod;
		from_angle = END_ANGLE;
		to_angle = BOEVOY_ANGLE;
		isOnPredohranitel = false;
		
		obj_root.recalcConnectedStatus();
		}
	private void PredohrVzvod()
		{
		state = State.predohr_vzvod;
		from_angle = END_ANGLE;
		to_angle = PREDOHRANITEL_ANGLE;
		SoundManager.kurok_nofire.setReadyToPlay();
		SoundManager.kurok_fire.setReadyToPlay();
		obj_root.recalcConnectedStatus();			
		}
	@Override
	public void update(float deltaTime)
		{
		super.update(deltaTime);
	
		// Not applied while the part is held or while obj_zatvor is in reload, so at those times
		// only the finger or obj_zatvor sets the angle.
		if (!isTouchedDown() && obj_root.obj_zatvor.state != ObjZatvor.State.reload) 
			RotationSpring(deltaTime,  2160f, from_angle, to_angle);
		
		}
	@Override
	public void CheckState(Vector2 moveDelta, float rotateDelta)
		{
		if (angle <= CAN_FIRE_ANGLE)
			if (isTouchedDown()) isCanFire = true;
		if ((angle > CAN_FIRE_ANGLE)&& (isTouchedDown()))  isCanFire = false;

		
		if (state == State.free)
			{
			// Worked path: dragging from 60 down to 2 degrees passes 43 (predohr_vzvod) and 4
			// (boevoy_vzvod) and sets isCanFire. With obj_spusk pushed, rising past 2 returns to
			// predohr_vzvod, rising past 42 returns to free, and going above 59.5 fires.
			if(angle > FIRE_ANGLE - 0.5f)
				if (isCanFire) Fire();

			if (angle < PREDOHRANITEL_ANGLE) 
				{
				PredohrVzvod();
				if (!obj_root.obj_spusk.isPushed)
					SoundManager.kurok_on_sheptalo1.play(1f);
				}
			}
		if (state == State.predohr_vzvod)
			{
			// isOnPredohranitel drops below 40 degrees unless obj_zatvor is in reload or
			// zaderzhka. It is set again at 40 or more only while obj_spusk is neither pushed nor
			// has isRazobshitelOn.
			if (angle < PREDOHRANITEL_UNBLOCKED && 
			    obj_root.obj_zatvor.state != ObjZatvor.State.reload &&
			    obj_root.obj_zatvor.state != ObjZatvor.State.zaderzhka)
				 isOnPredohranitel = false;
	
			if (angle >= PREDOHRANITEL_UNBLOCKED && 
				!obj_root.obj_spusk.isPushed &&
			    !obj_root.obj_spusk.isRazobshitelOn)
				{
				isOnPredohranitel = true;
				// Advances assembling progress to 11 only if getMoveProgress is exactly -10 and
				// the part is not held.
				if (!isTouchedDown() && obj_root.getMoveProgress() == -10)
					moveAssemblingProgress(11);
				}
			if (angle < BOEVOY_ANGLE +1f)
			    {
			    BoevoyVzvod();
				if (!obj_root.obj_spusk.isPushed)
					SoundManager.kurok_on_sheptalo2.play(1f);
				moveDisAssemblingProgress(2);
				}
			// Leaving predohr_vzvod upward needs the angle within 1 degree of 43, a positive
			// rotateDelta and obj_spusk pushed.
			if (angle >= PREDOHRANITEL_ANGLE -1f ) 
				if(rotateDelta > 0f)
					if( obj_root.obj_spusk.isPushed)
						{
						Free();
						moveDisAssemblingProgress(2);
						}
			}
		if (state == State.boevoy_vzvod)
			{
			if(angle >= BOEVOY_ANGLE - 1f)
				if(rotateDelta > 0f)
					if (obj_root.obj_spusk.isPushed && !obj_root.obj_spusk.isRazobshitelOn)
						PredohrVzvod(); 
			}
		}

	@Override
	public boolean onTouchDown(Vector2 touchPos) 
		{
		if (obj_root.obj_usm.state != ObjUSM.State.attached) return false;
		if (obj_root.obj_zatvor.state == ObjZatvor.State.reload)  return false;
		if (obj_root.obj_zatvor.state == ObjZatvor.State.zaderzhka)  return false;
		return super.onTouchDown(touchPos);
		}
	@Override
	public void Move (Vector2 posSpeed)
		{
		if (isTouchedDown()) FreeRotate(posSpeed, from_angle, to_angle);
		}
	public void RotateByZatvor(Vector2 posSpeed)
		{
		// Wraps the rotation in a press and release at zatvorOperatePoint. Only the x component of
		// posSpeed turns the part, and the lower bound is BOEVOY_ANGLE when obj_zaderzhka is
		// attached, otherwise PREDOHRANITEL_ANGLE.
		super.onTouchDown(zatvorOperatePoint);
		Vector2.tmpVector.set(posSpeed.x, 0f);
		if ((obj_root.obj_zaderzhka.state == ObjZaderzhka.State.attached))
			FreeRotate(Vector2.tmpVector, BOEVOY_ANGLE, to_angle);
		else FreeRotate(Vector2.tmpVector, PREDOHRANITEL_ANGLE, to_angle);
		super.onTouchUp(zatvorOperatePoint);
		}
	@Override 
	public void Rotate(float delta_angle) 
		{
		super.Rotate(delta_angle);
		// Turns the touch zone by the offset from FIRE_ANGLE, so at 60 degrees it matches the zone
		// built in the constructor and at 43 degrees it is turned by -17.
		touchableBounds.set_angle(angle - FIRE_ANGLE);
		}
	}
