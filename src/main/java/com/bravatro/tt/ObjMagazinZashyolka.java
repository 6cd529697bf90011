/*
 * A latch button: touching it marks it pushed and swaps in the pushed texture, releasing it
 * restores both, and it never moves while held. The magazine reads isPushed to decide whether it
 * may slide or fall out.
 */
package com.bravatro.tt;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt_game.TextureManager;

public class ObjMagazinZashyolka extends BaseDetail {
	
	RootDetail obj_root;
    public boolean isPushed;
    ObjectZones touchableBounds;
	
	public ObjMagazinZashyolka(IScreen screen, RootDetail root_object) {
		super(screen, root_object, TextureManager.tex_region_tt_magazin_zashyolka, 133, -166, 1);

		obj_root = root_object;

		setAllowedToInterractOtherObject(true);
        setZindex(11);
		
		isPushed = false;
		
		touchableBounds = new ObjectZones(position, getTextureRect(), 0);
        // The relative touch area is four texture widths and heights, offset down and left, so it
        // reaches well beyond the latch.
        touchableBounds.addRelative(new Rectangle(-1, -1.5f, 4, 4));
		setTouchableBounds(touchableBounds);
	}
	
	@Override
	public void setTutorialDisassemblingAction(int step_number){
		if (step_number == 0){ 
        	this.SetBlinking(true);
        	this.SetShowRectangles(true);
        }
	}
	
	private void Open(){
		isPushed = true;
		texture_region = TextureManager.tex_region_tt_magazin_zashyolka_pushed;
	}
	
	private void Close(){
		isPushed = false;
		texture_region = TextureManager.tex_region_tt_magazin_zashyolka;
	}
	
	@Override
	public boolean onTouchDown(Vector2 touch)
	{
		boolean touch_down = super.onTouchDown(touch);
		// The latch opens only when the base class accepted the touch.
		if (touch_down){
			Open();
		}
		return touch_down;
	}
	
	@Override
	public boolean onTouchUp(Vector2 touch)
	{
		// It closes on every touch up, before the base handler runs, whether or not this latch
		// took the touch down.
		Close();
		return super.onTouchUp(touch);
	}
	
	@Override
	public void Move(Vector2 posSpeed){
		if (isTouchedDown()){
			DontMove(posSpeed);
		}
	}
	
}
