/*
 * A loose cartridge sprite for moving rounds between the detached obj_magazin and the outside by
 * touch. While invisible it is transparent and held still, and it follows the finger only in hold
 * or release. CheckState switches between those two as connect_point leaves or enters
 * obj_magazin.firstBulletRemoveSlideZone, updating ammo_size, the magazine's first bullet sprite,
 * the z-order and the movable bounds. Releasing the touch always hides it again at
 * obj_magazin.first_bullet_position.
 */
package com.bravatro.tt;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt_game.SoundManager;
import com.bravatro.tt_game.TextureManager;

public class ObjBulletMagazin extends BaseDetail
	{
	RootDetail obj_root;
 
	/**
	 * hold means dragged but still counted in obj_magazin, release means pulled out and already
	 * subtracted from ammo_size, and invisible means hidden and kept still by Move.
	 */
	enum State 
		{
		invisible,
		release,
		hold
		};
		
	public State state;
	/**
	 * Default movable bounds, saved in postInit and restored once the bullet is pulled out, so
	 * that it can then be dragged within them.
	 */
	Rectangle movableBounds;
	ObjectZones touchableBounds;
	Vector2 connect_point;

	public ObjBulletMagazin (IScreen screen, RootDetail obj_root)  
		{
		super
		(
		screen, obj_root,
		TextureManager.tex_region_tt_bullet,
		
		214.0f , 11.0f,
		1.0f
		);

		this.obj_root = obj_root;
		this.state = State.invisible;
		setTransparent (0f);
		setZindex(6);
		
		touchableBounds = new ObjectZones (position, getTextureRect(), 0f);
		touchableBounds.addRelative(new Rectangle(-0.5f, -1f, 2f, 3f));
		setTouchableBounds (touchableBounds);
		
		// Horizontal centre of the bullet, added to the object points; CheckState tests this point
		// against the slide zone.
		connect_point = new Vector2 (position.x + getWidth()/2, position.y);
		getObjectPoints().addPoint(connect_point); 			
		}
	@Override 
	public void postInit() 
		{
		// The copy must be taken before the bounds are replaced; otherwise the release branch of
		// CheckState would restore the magazine-limited bounds.
		movableBounds = new Rectangle(getMovableBounds());
		setMovableBounds(obj_root.obj_magazin.firstBulletRemovingMovableBounds);
		}

	@Override
	public boolean onTouchDown(Vector2 touchPos) 
		{
		if  (obj_root.obj_magazin.state != ObjMagazin.State.detached) return false;
		
		// With an empty magazine the touch still reaches super, but state stays invisible, so Move
		// ignores the drag.
		if(obj_root.obj_magazin.ammo_size == 0) this.state = State.invisible;
		boolean on_touch_down = super.onTouchDown(touchPos);
		if (on_touch_down)
			if(obj_root.obj_magazin.ammo_size > 0)
				{
				this.state = State.hold;
				obj_root.obj_magazin.objsBullets.get(0).setTransparent(0f);
				this.setTransparent(1f);
				SetAngle(4f);
				}							
		return on_touch_down;
		}
	@Override
	public boolean onTouchUp(Vector2 touchPos) 
		{
		boolean on_touch_up = super.onTouchUp(touchPos);
		obj_root.obj_magazin.objsBullets.get(0).setTransparent(1f);
		this.state = State.invisible;
		this.setZindex(6);
		obj_root.sortZIndex();
		setMovableBounds(obj_root.obj_magazin.firstBulletRemovingMovableBounds);
		SetPosition(obj_root.obj_magazin.first_bullet_position);
		setTransparent(0f);
		return on_touch_up;
		}
	@Override
	public void CheckState(Vector2 moveDelta, float rotateDelta)
		{
		// Pushing back in: a rightward move in release, with the connect point inside the zone,
		// re-adds the round only while ammo_size is under 8, so 7 becomes 8 and the count never
		// passes 8 here.
		if ( (state==State.release) &&  (moveDelta.x > 0) &&
		      obj_root.obj_magazin.firstBulletRemoveSlideZone.contains(connect_point)
		    &&	(obj_root.obj_magazin.ammo_size < 8 ) &&
		    	(obj_root.obj_magazin.state == ObjMagazin.State.detached)
		   )
			{
			this.state = State.hold;
			this.setZindex(6);
			obj_root.sortZIndex();
			
			obj_root.obj_magazin.incAmmoSize(1);
			SetAngle(4f);
			obj_root.obj_magazin.objsBullets.get(0).setTransparent(0f);
			setMovableBounds(obj_root.obj_magazin.firstBulletRemovingMovableBounds);
			SoundManager.bulletin.play(1f);
			}
		
		// Pulling out: a leftward move in hold, once the connect point has left the zone, removes
		// the round, raises it to z-index 30 and restores the saved bounds.
		if ( (state==State.hold) &&  (moveDelta.x < 0) &&
		      !obj_root.obj_magazin.firstBulletRemoveSlideZone.contains(connect_point)
		    &&	(obj_root.obj_magazin.state == ObjMagazin.State.detached)
		   )
			{
			this.state = State.release;
			this.setZindex(30);
			obj_root.sortZIndex();
			SetAngle(-10f);
			obj_root.obj_magazin.incAmmoSize(-1);
			obj_root.obj_magazin.objsBullets.get(0).setTransparent(1f);
			setMovableBounds(movableBounds);
			SoundManager.bulletout.play(1f);
			}
		}
	@Override
	public void Move (Vector2 posSpeed)  
	    { 
		if (state != State.invisible)
			FreeMove(posSpeed);
		else 
			DontMove(posSpeed);
	    }
	}
