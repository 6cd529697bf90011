/*
 * A flame effect drawn by an animated overlay, objUp, which is rotated 180 degrees and stopped at
 * creation; Fire restarts its non-looping animation.
 */
package com.bravatro.tt;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.tt_game.ScreenObjectAnimatedGL;
import com.bravatro.tt_game.TextureManager;

public class ObjFlame  extends BaseDetail
	{
	RootDetail obj_root;
	
	public ObjFlame (IScreen screen, RootDetail obj_root)  
		{
		super
		(
		screen, obj_root,
		TextureManager.tex_region_tt_flame,
		-900f, 0
		);
		this.obj_root = obj_root;
		getTouchableBounds().clear();
		this.setZindex(50);

		// The overlay is one fifth of the texture width by one third of its height, each scaled by
		// 4, and it uses 100 by 50 pixel frames.
		initObjUp
		(
		TextureManager.tex_region_tt_flame,
		this.position.x , this.position.y,
		TextureManager.tex_region_tt_flame.w_pixels/5.0f * obj_root.PIXEL_TO_WORLD_COEFF_W * 4f, 
		TextureManager.tex_region_tt_flame.h_pixels/3f * obj_root.PIXEL_TO_WORLD_COEFF_H* 4f,
		100, 50, 0.0001f
		);
		SetAngle(180f);
		((ScreenObjectAnimatedGL)objUp).stopAnimation();
		setTransparent(0f);
		}
	protected void initObjUp(TextureRegion texRegUp, float x, float y, float w, float h, int frame_w_pix, int frame_h_pix, float frame_time)
		{
		if (texRegUp != null)
			{
			objUpPosition.set(x, y);
			objUp = new ScreenObjectAnimatedGL (screen,
							texRegUp, 
							x,//x
							y,//y
							w,//width
							h,//height
							frame_w_pix,
							frame_h_pix,
							frame_time
							);
			((ScreenObjectAnimatedGL)objUp).setLoop(false);
			
			objUp.getTouchableBounds().clear();
			// One above the base z-index of 50, so the overlay is drawn over the base sprite.
			objUp.setZindex(getZindex()+1);
			subObjects.add(objUp);
			}
		}

	@Override
	public void setTransparent(float trnsprnt)
		{
		super.setTransparent(0f);
		this.objUp.setTransparent(1f);
		}
	
	public void Fire()
		{
		((ScreenObjectAnimatedGL)objUp).beginAnimation(true);
		} 
	}
