/*
 * A fixed, non-interactive hit area placed over the position and size of obj_root.objUp. It cannot
 * be moved or rotated, and Move does nothing.
 */
package com.bravatro.tt;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt_game.ScreenObjectGL;

public class ObjHoldMoveDummy extends ScreenObjectGL
	{
	ObjectZones touchableBounds;
	public ObjHoldMoveDummy (IScreen screen, RootDetail obj_root)  
		{
		super(screen);
		float w = obj_root.objUp.getTextureRect().width;
		float h = obj_root.objUp.getTextureRect().height;
		float x = obj_root.objUp.getPosition().x;
		float y = obj_root.objUp.getPosition().y;
		init
			(
			x , y,
			w , h
			);
		}
	@Override
	protected void init (float x, float y, float w, float h)  
		{
		super.init(x, y, w, h);    
		this.canInteractiveRotate = false;                              
		this.canInteractiveMove = false; 
		this.setAllowedToInterractOtherObject(false);
		// Three relative bands that all reach the right edge: 85 to 100 percent of the height at
		// full width, 50 to 85 percent starting from 20 percent of the width, and 0 to 50 percent
		// starting from 57 percent.
		touchableBounds = new ObjectZones (this.position, this.getTextureRect(), 0f);
		touchableBounds.addRelative(new Rectangle (0f, 0.85f, 1f, 0.15f));
		touchableBounds.addRelative(new Rectangle (0.2f, 0.5f, 0.8f, 0.35f));
		touchableBounds.addRelative(new Rectangle (0.57f, 0f, 0.43f, 0.5f));
		setTouchableBounds (touchableBounds);
		}
	@Override
	public void Move(Vector2 posSpeed) {}
	}
