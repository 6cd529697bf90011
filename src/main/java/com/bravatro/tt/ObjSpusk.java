/*
 * Models a part that slides only along x and springs back toward its start when released.
 * CheckState marks it pushed once it is 5 px past the left edge of its movable bounds, and
 * unpushed below 1 px. It then advances the tutorial and has the root recount connections. Its
 * travel drops from 15 px to 1.5 px while obj_zatvor is in reload or zaderzhka or obj_kurok is on
 * predohranitel, unless isRazobshitelOn is set.
 */
package com.bravatro.tt;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt_game.TextureManager;

public class ObjSpusk extends BaseDetail {
	
	RootDetail obj_root;
	
	public boolean isPushed;
	public boolean isBlocked;
	public boolean isRazobshitelOn;
	
	Rectangle unblockedMovableBounds;
	Rectangle blockedMovableBounds;
	
	ObjectZones touchableBounds;

	public ObjSpusk(IScreen screen, RootDetail obj_root) {
		super(screen, obj_root, TextureManager.tex_region_tt_spusk, 22.0f, -180.0f, 1.0f);
		
		this.obj_root=obj_root;
		
		setAllowedToInterractOtherObject(true);
		
		setZindex(10);
		
		isPushed=false;
		isBlocked=true;
		isRazobshitelOn=false;
		
		// A zero height allows travel along x only. The blocked width of 1.5 px is below the 5 px
		// push threshold, so a blocked part never registers a push.
		unblockedMovableBounds = new Rectangle(
				position.x,
				position.y,
				15*obj_root.PIXEL_TO_WORLD_COEFF_W,
				0);
		
		blockedMovableBounds = new Rectangle(
				position.x,
				position.y,
				1.5f*obj_root.PIXEL_TO_WORLD_COEFF_W,
				0);
		
		setMovableBounds(unblockedMovableBounds);
		
		touchableBounds = new ObjectZones(position,getTextureRect(),0);
		// The touch area reaches 0.7 widths to the left of the texture.
		touchableBounds.addRelative(new Rectangle(
				-0.7f, -0.1f, 1.7f, 1.1f));
		
		setTouchableBounds(touchableBounds);
	}
	
	public void setTutorialDisassemblingAction(int moveProgress)
	{
		if (moveProgress == 4)
		{
			SetBlinking(true);
			SetShowRectangles(true);
		}
	}
	
	public void setTutorialAssemblingAction(int moveProgress)
	{
		if (moveProgress == 9)
		{
			SetBlinking(true);
			SetShowRectangles(true);
		}
	}
	
	@Override
	public void FullDisconnectAction() {
		setBlock(false);
	}
	
	@Override
	public void FullConnectAction() {
		setBlock(true);
	}
	
	public void setRazobshitel(boolean isRazobshitel)
	{
		isRazobshitelOn = isRazobshitel;
	}

	private void setBlock(boolean isBlocked)
	{
		this.isBlocked=isBlocked;
		if (isBlocked)
		{
			setMovableBounds(blockedMovableBounds);
		}
		else
		{
			setMovableBounds(unblockedMovableBounds);
		}
	}
	
	public void update(float deltaTime)
	{
		super.update(deltaTime);
		if (!isTouchedDown())
		{
			// While released, MovingSpring gets five widths along -x each frame.
			MovingSpring(deltaTime, Vector2.tmpVector.set(-5*getWidth(),0));
		}
	}
	
	public void CheckState(Vector2 moveDelta, float rotateDelta)
	{
		// Between 1 and 5 px neither branch runs, so isPushed does not toggle around a single
		// threshold. Progress advances once per push, from 4 to 5 or from -9 to 10.
		if (position.x>=getMovableBounds().lowerLeft.x+5*obj_root.PIXEL_TO_WORLD_COEFF_W)
		{
			if (!isPushed)
			{
				isPushed=true;
				obj_root.recalcConnectedStatus();
				if (obj_root.getMoveProgress() == 4) moveDisAssemblingProgress(5);
				if (obj_root.getMoveProgress() == -9) moveAssemblingProgress(10);
			}
		}
		
		if (position.x<getMovableBounds().lowerLeft.x+1*obj_root.PIXEL_TO_WORLD_COEFF_W)
		{
			isPushed=false;
			isRazobshitelOn=false;
			obj_root.recalcConnectedStatus();
		}
		
		// This runs on every call, so it replaces whatever block FullConnectAction or
		// FullDisconnectAction last set.
		if (!isRazobshitelOn&&((obj_root.obj_zatvor.state==ObjZatvor.State.reload)||(obj_root.obj_zatvor.state==ObjZatvor.State.zaderzhka)||(obj_root.obj_kurok.isOnPredohranitel)))
		{
			setBlock(true);
		} else {
			setBlock(false);
		}
	}
	
	public void Move(Vector2 posSpeed)
	{
		if (isTouchedDown())
		{
			FreeMove(posSpeed);
		}
	}

}
