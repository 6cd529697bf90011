/*
 * Models the round held by obj_stvol: in state stvol it is pinned to obj_stvol.bulletPoint, and in
 * extractor it follows obj_zatvor.bulletPoint along a flat strip. Fire turns a loaded, armed round
 * into a shell and triggers obj_zatvor and obj_flame. Pulling it to the end of the strip with
 * obj_usm attached ejects it through obj_bullet_removing and sets isReadyToNextBullet. The next
 * Stvol call then loads a round from an attached, non-empty obj_magazin, taking one from
 * ammo_size.
 */
package com.bravatro.tt;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt_game.SoundManager;
import com.bravatro.tt_game.TextureManager;

public class ObjBulletStvol  extends BaseDetail
	{
	enum State 
		{
		stvol,
		extractor
		};
	ObjectZones touchableBounds;
	RootDetail obj_root;
	public State state;
	/**
	 * isArmed means an unfired round is present, isLoaded means a round or shell is present, and
	 * isReadyToNextBullet is set by extraction and consumed by Stvol.
	 */
	boolean isArmed;
	boolean isLoaded;
	boolean isReadyToNextBullet;
	Rectangle stvolMovableBounds;
	Rectangle extractorMovableBounds;
	
	public ObjBulletStvol (IScreen screen, RootDetail obj_root)  
		{
		super
		(
		screen, obj_root,
		TextureManager.tex_region_tt_bullet,
		
		 -74.0f , 26.0f,
		 1f
		);
		this.obj_root = obj_root; 
		this.state = State.stvol;
		this.setZindex(1);
		isArmed = false;
		isLoaded = false;
		isReadyToNextBullet = false;
		
		stvolMovableBounds = new Rectangle (getMovableBounds());
													
		// A strip 190 pixels long with zero height, starting 20 pixels right of and 12 pixels
		// below the start position.
		extractorMovableBounds = new Rectangle (position.x + 20f*obj_root.PIXEL_TO_WORLD_COEFF_W,
											position.y - 12f*obj_root.PIXEL_TO_WORLD_COEFF_H,
											190f*obj_root.PIXEL_TO_WORLD_COEFF_W, 0f);

		setMovableBounds(stvolMovableBounds);
		this.getTouchableBounds().clear();
		}
	
	@Override
	public void FullDisconnectAction()
		{
		Stvol();
		Remove();
		}
	@Override
	public void FullConnectAction() 
		{
		Stvol();
		Remove();
		}
	
	public void Stvol()
		{
		state = State.stvol;
		setMovableBounds(stvolMovableBounds);
		if ((!isLoaded) && isReadyToNextBullet && 
		    (obj_root.obj_magazin.state == ObjMagazin.State.attached) &&
		    (obj_root.obj_magazin.ammo_size > 0) )
			Load();
		// Cleared on every call, so a round is loaded only on the first return to stvol after an
		// extraction.
		isReadyToNextBullet = false;
		}
	public void Extractor()
		{
		state = State.extractor;
		setMovableBounds(extractorMovableBounds);
		}
	
	public void Load() 
		{
		texture_region = TextureManager.tex_region_tt_bullet;
		this.setTransparent(1f);
		isArmed = true;
		isLoaded = true;
		obj_root.obj_magazin.incAmmoSize(-1);
		}
	public void Fire() 
		{
		if (!isArmed || !isLoaded) return;
		
		texture_region = TextureManager.tex_region_tt_bullet_shell;
		this.setTransparent(1f);
		isArmed = false;
		isLoaded = true;
		obj_root.obj_zatvor.Fire();
		obj_root.obj_flame.Fire();
		SoundManager.fire.play(1f);
		moveFiringProgress();
		}
	public void Remove() 
		{
		this.setTransparent(0f);
		isArmed = false;
		isLoaded = false;
		}			

	@Override
	public void CheckState(Vector2 moveDelta, float rotateDelta)
		{
		if(state==State.stvol)	SetPosition(obj_root.obj_stvol.bulletPoint);

		if(state==State.extractor)	
			{
			SetPosition(obj_root.obj_zatvor.bulletPoint);
			if ( (position.x > extractorMovableBounds.upperRight.x - 10f*obj_root.PIXEL_TO_WORLD_COEFF_W) && 
				obj_root.obj_usm.state == ObjUSM.State.attached	)
				{
				// RemoveShell reads isLoaded and isArmed, so it must run before Remove clears
				// them.
				obj_root.obj_bullet_removing.RemoveShell();
				Remove();
				isReadyToNextBullet = true;
				}
			}
		}
	}
