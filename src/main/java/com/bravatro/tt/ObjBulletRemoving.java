/*
 * An ejected-round sprite that flies off after extraction. RemoveShell resets it to its start
 * position with a random direction and spin. update then moves and rotates it each frame until it
 * comes within 5 pixels of its movable bounds' upper-right x, and both full-connect actions park
 * it at that corner, which stops the motion.
 */
package com.bravatro.tt;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt_game.SoundManager;
import com.bravatro.tt_game.TextureManager;

public class ObjBulletRemoving  extends BaseDetail 
	{
	RootDetail obj_root;
	Vector2 startPosition;
	Vector2 removeSpeed;
	float removeRotationSpeed;
	
	public ObjBulletRemoving (IScreen screen, RootDetail obj_root)  
		{
		super
		(
		screen, obj_root,
		TextureManager.tex_region_tt_bullet,
		
		 80.0f , 14.0f,
		 1f
		);
		this.obj_root = obj_root;
		this.setZindex(6);
		startPosition = new Vector2(position);
		removeSpeed = new Vector2(0f, 30f * this.getWidth());
		removeRotationSpeed = -360f * 4f;
		this.getTouchableBounds().clear();
		this.getMovableBounds().relative_scale(new Rectangle (0f, 0f, 2f, 2f));
		}
	
	@Override
	public void FullDisconnectAction()
		{
		SetPosition(getMovableBounds().upperRight);
		}
	@Override
	public void FullConnectAction()
		{
		SetPosition(getMovableBounds().upperRight);
		}
	
	@Override
	public void update(float deltaTime) 
		{		
		super.update(deltaTime);
		if (position.x < this.getMovableBounds().upperRight.x - 5f * obj_root.PIXEL_TO_WORLD_COEFF_W)
			{
			Move(Vector2.tmpVector.set(removeSpeed).mul(deltaTime));
			Rotate(removeRotationSpeed*deltaTime);
			}
		}
	public void RemoveShell()
		{
		// Skipped when obj_bullet_stvol holds nothing; an armed round shows the whole bullet
		// texture and a fired one shows the shell.
		if (!obj_root.obj_bullet_stvol.isLoaded) return;
		
		if (obj_root.obj_bullet_stvol.isArmed) 
			texture_region = TextureManager.tex_region_tt_bullet;
		else 
			texture_region = TextureManager.tex_region_tt_bullet_shell;
		SetPosition(startPosition);
		this.SetAngle(0);
		// Direction is drawn from 45 to 75 degrees and spin from 1000 to 3000, so a random value
		// of 0.5 gives 60 degrees and 2000.
		removeSpeed.set_angle(75f-30f*((float)Math.random()));
		removeRotationSpeed = 3000f-2000f*((float)Math.random());
		SoundManager.bullet_flyout.play(1f);
		}
	}
