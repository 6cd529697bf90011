/*
 * Drives a draggable assembly part through four states: attached, rotating, removing and detached.
 * Drag input reaches Move, which turns, holds or freely moves the part depending on state.
 * CheckState turns the drag and rotation deltas into state changes, sounds and tutorial progress,
 * and update snaps the part into a state when it is released. Each state change rewrites the
 * movable and touchable bounds, angle and draw order, then has the root re-sort and recount
 * connections. setCompression squeezes two overlay objects along x by their distance from
 * obj_vtulka's block point. postInit must run before the part can be detached.
 */
package com.bravatro.tt;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt_game.ScreenObjectAnimatedGL;
import com.bravatro.tt_game.SoundManager;
import com.bravatro.tt_game.TextureManager;

public class ObjPruzina extends BaseDetail {
	
	RootDetail obj_root;
	public State state;
	
	/**
	 * These are relative to the texture rect. Attached, only a strip 0.35 wide starting at 0.65 of
	 * the width takes touches. The other states use the full width 1. Both span a height factor of
	 * 3 from offset -1.
	 */
	ObjectZones detachedTouchableBounds;
	ObjectZones attachedTouchableBounds;
	
	Rectangle detachedMovableBounds;
	
	/**
	 * Point on the body's left edge at mid-height. CheckState compares it with obj_vtulka's block
	 * point and obj_zatvor's connect zone to decide texture swaps, detaching and reconnecting.
	 */
	Vector2 ConnectPoint;
	
	/**
	 * Full, uncompressed size of the lower overlay. It is the reference size for setCompression
	 * and is also added as an absolute object zone.
	 */
	Rectangle pruzina_texture_rect;
	/**
	 * Scratch rect reused by every setCompression call.
	 */
	Rectangle relativeCompression;
	
	enum State {
		attached, rotating, removing, detached
	}

	public ObjPruzina(IScreen screen, RootDetail obj_root) {
		super(screen,
				obj_root,
				TextureManager.tex_region_tt_spring_center_end,
				-608.0f,
				-38.0f,
				1.0f);
		
		this.obj_root=obj_root;
		
		setZindex(14);
		state=State.attached;
		
		detachedTouchableBounds = new ObjectZones(position,getTextureRect(),0);
		detachedTouchableBounds.addRelative(new Rectangle(
				0, -1, 1, 3));
		
		attachedTouchableBounds = new ObjectZones(position,getTextureRect(),0);
		attachedTouchableBounds.addRelative(new Rectangle(
				0.65f, -1, 0.35f, 3));
		
		setTouchableBounds(attachedTouchableBounds);
		
		ConnectPoint = new Vector2(this.position).add(-getWidth()/2.0f,0);
		
		getObjectPoints().addPoint(ConnectPoint);
		
		// Both overlays sit 22 px in x and 1 px in y from the body's lower-left corner, at native
		// texture pixel size scaled to world units. The body's z of 14 falls between the lower
		// overlay's 13 and the upper's 16.
		initObjDown(TextureManager.tex_region_tt_spring_down, position.x-getWidth()/2.0f+((22+TextureManager.tex_region_tt_spring_down.w_pixels/2.0f)*obj_root.PIXEL_TO_WORLD_COEFF_W), position.y-getHeight()/2.0f+((1+TextureManager.tex_region_tt_spring_down.h_pixels/2.0f)*obj_root.PIXEL_TO_WORLD_COEFF_H), TextureManager.tex_region_tt_spring_down.w_pixels*obj_root.PIXEL_TO_WORLD_COEFF_W, TextureManager.tex_region_tt_spring_down.h_pixels*obj_root.PIXEL_TO_WORLD_COEFF_H);
		objDown.setZindex(13);
		
		initObjUp(TextureManager.tex_region_tt_spring_up, position.x-getWidth()/2.0f+((22+TextureManager.tex_region_tt_spring_up.w_pixels/2.0f)*obj_root.PIXEL_TO_WORLD_COEFF_W), position.y-getHeight()/2.0f+((1+TextureManager.tex_region_tt_spring_up.h_pixels/2.0f)*obj_root.PIXEL_TO_WORLD_COEFF_H), TextureManager.tex_region_tt_spring_up.w_pixels*obj_root.PIXEL_TO_WORLD_COEFF_W, TextureManager.tex_region_tt_spring_up.h_pixels*obj_root.PIXEL_TO_WORLD_COEFF_H);
		objUp.setZindex(16);
		
		pruzina_texture_rect = new Rectangle(
				objDown.getPosition().x-TextureManager.tex_region_tt_spring_down.w_pixels/2.0f*obj_root.PIXEL_TO_WORLD_COEFF_W,
				objDown.getPosition().y-TextureManager.tex_region_tt_spring_down.h_pixels/2.0f*obj_root.PIXEL_TO_WORLD_COEFF_H,
				TextureManager.tex_region_tt_spring_down.w_pixels*obj_root.PIXEL_TO_WORLD_COEFF_W,
				TextureManager.tex_region_tt_spring_down.h_pixels*obj_root.PIXEL_TO_WORLD_COEFF_H);
		
		getObjectZones().addAbsolute(pruzina_texture_rect);
		
		relativeCompression = new Rectangle();
		
		// The base is built with the end texture, but an attached part starts with the no-end
		// texture. The end texture returns only when the part is detached or pulled past the block
		// point.
		texture_region = TextureManager.tex_region_tt_spring_center_noend;
	}
	
	/**
	 * Must run after obj_zatvor is built and before the first Detach or FullDisconnectAction,
	 * which use detachedMovableBounds. The zatvor area grows by 120 px on each side and 150 px at
	 * top and bottom, and shifts 100 px down.
	 */
	public void postInit()
	{
		detachedMovableBounds=new Rectangle(obj_root.obj_zatvor.detachedMovableBounds);
		detachedMovableBounds.scale_add(120.0f*obj_root.PIXEL_TO_WORLD_COEFF_W,150.0f*obj_root.PIXEL_TO_WORLD_COEFF_H);
		detachedMovableBounds.move_position(Vector2.tmpVector.set(0,-100.0f*obj_root.PIXEL_TO_WORLD_COEFF_H));
	}
	
	public void setTutorialDisassemblingAction(int moveProgress)
	{
		if (moveProgress == 7)
		{
			SetBlinking(true);
			SetShowRectangles(true);
		}
	}
	
	public void setTutorialAssemblingAction(int moveProgress)
	{
		if (moveProgress == 3)
		{
			SetBlinking(true);
			SetShowRectangles(true);
		}
	}
	
	@Override
	public void FullDisconnectAction() {
		Detach();
		// Puts the detached part on the center of detachedMovableBounds moved by half its height
		// in -y, which is the midpoint of the edge at lowerLeft's y.
		SetPosition(Vector2.tmpVector.set(detachedMovableBounds.center).add(0,-detachedMovableBounds.height/2.0f));
		setCompression();
		texture_region = TextureManager.tex_region_tt_spring_center_end;
	}

	@Override
	public void FullConnectAction() {
		Attach();
		setCompression();
		texture_region = TextureManager.tex_region_tt_spring_center_noend;
	}

	/**
	 * Snaps the part onto obj_stvol's pruzinaPoint at angle 0. The z values must be restored here
	 * because Detach raises all three objects to 22-24.
	 */
	public void Attach(){
		state=State.attached;
		setMovableBounds(obj_root.obj_stvol.attachedPruzinaMovableBounds);
		setTouchableBounds(attachedTouchableBounds);
		SetPosition(obj_root.obj_stvol.pruzinaPoint);
		SetAngle(0);
		objDown.setZindex(13);
		setZindex(14);
		objUp.setZindex(16);
		obj_root.sortZIndex();
		obj_root.recalcConnectedStatus();
	}
	
	/**
	 * Keeps the attached movable bounds but switches to the full touch area so the part can be
	 * turned at pruzinaPoint. The current angle is left unchanged.
	 */
	private void Rotating(){
		state=State.rotating;
		setTouchableBounds(detachedTouchableBounds);
		SetPosition(obj_root.obj_stvol.pruzinaPoint);
		objDown.setZindex(13);
		setZindex(14);
		objUp.setZindex(16);
		obj_root.sortZIndex();
		obj_root.recalcConnectedStatus();
	}
	
	/**
	 * Fixed at angle 351 and still held to obj_stvol's attached bounds. From here, update pulls
	 * the released part along +x, and CheckState chooses between detaching and rotating back.
	 */
	private void Removing(){
		state=State.removing;
		setMovableBounds(obj_root.obj_stvol.attachedPruzinaMovableBounds);
		setTouchableBounds(detachedTouchableBounds);
		SetAngle(351);
		objDown.setZindex(13);
		setZindex(14);
		objUp.setZindex(16);
		obj_root.sortZIndex();
		obj_root.recalcConnectedStatus();
	}
	
	/**
	 * Raises all three objects to z 22-24 so the free part draws above the others, and confines it
	 * to detachedMovableBounds.
	 */
	private void Detach(){
		state=State.detached;
		setMovableBounds(detachedMovableBounds);
		setTouchableBounds(detachedTouchableBounds);
		SetAngle(351);
		objDown.setZindex(22);
		setZindex(23);
		objUp.setZindex(24);
		obj_root.sortZIndex();
		obj_root.recalcConnectedStatus();
	}
	
	/**
	 * The state tests are separate ifs, not else-ifs, so one call can chain transitions. For
	 * example, a downward drag moves attached to rotating, and the rotating test then runs at once
	 * with the same deltas. Angles near 360 count as 0, so attaching needs a positive rotation
	 * with the angle above 359.5 or below 1.
	 */
	public void CheckState(Vector2 moveDelta, float rotateDelta){
		if (state == State.attached){
			if (moveDelta.y<0) Rotating();
		}
		if (state == State.rotating){
			if ((rotateDelta>0)&&((angle>359.5f)||(angle<1))){
				Attach();
				onTouchUp(position);
				moveAssemblingProgress(4);
				SoundManager.pruzina_attach.play(1.0f);
			}
			if ((rotateDelta<0)&&(angle<351.5f)&&(angle>350.0f)) Removing();
		}
		if (state == State.removing){
			
			// Past the block point, the end texture shows and an attached obj_vtulka loses its
			// end. Otherwise an attached obj_vtulka takes the end and the no-end texture shows,
			// and a rotating obj_vtulka whose upper animation is below frame 3 gets attached.
			if (ConnectPoint.x>obj_root.obj_vtulka.pruzinaBlockPoint.x){
				
				texture_region = TextureManager.tex_region_tt_spring_center_end;
				if (obj_root.obj_vtulka.state == ObjVtulka.State.attached)
					obj_root.obj_vtulka.setEnd(false);
				
			}else{
				
				if (obj_root.obj_vtulka.state == ObjVtulka.State.attached){
					texture_region = TextureManager.tex_region_tt_spring_center_noend;
					obj_root.obj_vtulka.setEnd(true);
				}
				
				else if (obj_root.obj_vtulka.state == ObjVtulka.State.rotating){
					if  (((ScreenObjectAnimatedGL) obj_root.obj_vtulka.objUp).getCurrentFrame()<3)
					obj_root.obj_vtulka.Attach();
				}
				
			}
			
			// Pulling back to within 5 px of pruzinaPoint returns the part to rotating. Pushing
			// ConnectPoint past the right edge of obj_zatvor's connect zone detaches it and sets
			// disassembly progress to 8.
			if ((moveDelta.x<0)&&(position.x<obj_root.obj_stvol.pruzinaPoint.x+5*obj_root.PIXEL_TO_WORLD_COEFF_W)) Rotating();
			if ((moveDelta.x>0)&&(ConnectPoint.x>obj_root.obj_zatvor.connectStvolZone.upperRight.x)) {
				Detach();
				moveDisAssemblingProgress(8); 
				SoundManager.pruzina_remove.play(1.0f);
			}
		}
		// A detached part reconnects only while ConnectPoint is inside the zone and obj_stvol is
		// attached.
		if ((state == State.detached)&&(obj_root.obj_zatvor.connectStvolZone.contains(ConnectPoint))&&(obj_root.obj_stvol.state == ObjStvol.State.attached)) {
			Removing();
			SoundManager.pruzina_connect.play(1.0f);
		}
		if ((obj_root.obj_vtulka.state == ObjVtulka.State.attached)&&(state != State.detached)) setCompression();
	}
	
	/**
	 * Only a held part moves. In rotating it turns through FreeRotate with 351 and 0, in attached
	 * it ignores drag, and in removing and detached it moves freely within the current movable
	 * bounds.
	 */
	public void Move(Vector2 posSpeed)
	{
		if (isTouchedDown())
		{
			if (state==State.rotating){
				FreeRotate(posSpeed,351,0);
			} else if (state==State.attached){
				DontMove(posSpeed);
			} else {
				FreeMove(posSpeed);
			}
		}
	}
	
	public void update(float deltaTime) {
		super.update(deltaTime);
		if (!isTouchedDown())
		{
			// On release a rotating part snaps: an angle between 349 and 355 goes to removing, and
			// any other angle goes back to attached.
			if (state == State.rotating){
				if ((angle<355)&&(angle>349)) Removing();
					else Attach();
			}
			// While released in removing, MovingSpring gets a vector of ten widths along +x each
			// frame.
			if (state == State.removing) MovingSpring(deltaTime, Vector2.tmpVector.set(10*getWidth(),0));
		}
		if ((state != State.detached)&&(obj_root.obj_vtulka.state == ObjVtulka.State.attached)) setCompression();
	}
	
	@Override
	public void SetPosition(Vector2 new_pos)
	{
		super.SetPosition(new_pos);
		// Recomputes compression after every move while the part is not detached and obj_vtulka is
		// attached, the same condition CheckState and update use.
		if ((state != State.detached)&&(obj_root.obj_vtulka.state == ObjVtulka.State.attached)) setCompression();
	}
	
	// Shrinks the spring texture horizontally as it gets closer to the block point
	private void setCompression()
	{
		float compression_percent=1.0f;
		
		// Worked example: with a reference width of 100 and a distance of 25, the result is
		// 2*25/100 = 0.5, so the overlays are half width. A distance of 50 or more keeps 1.0, and
		// a negative distance clamps to 0.
		float pruzina_compression = objDown.getPosition().x - obj_root.obj_vtulka.pruzinaBlockPoint.x;
		if (pruzina_compression < pruzina_texture_rect.width/2.0f)
			compression_percent = 2.0f*pruzina_compression / pruzina_texture_rect.width;
		
		if (compression_percent < 0) compression_percent = 0;
		
		objDown.getTextureRect().set(
				objDown.getPosition().x-pruzina_texture_rect.width/2.0f,
				objDown.getPosition().y-pruzina_texture_rect.height/2.0f,
				pruzina_texture_rect.width,
				pruzina_texture_rect.height);
		objUp.getTextureRect().set(
				objDown.getPosition().x-pruzina_texture_rect.width/2.0f,
				objDown.getPosition().y-pruzina_texture_rect.height/2.0f,
				pruzina_texture_rect.width,
				pruzina_texture_rect.height);
		
		// The relative rect (0,0,percent,1) is scaled into the reference rect's size and
		// positioned at the lower overlay, then copied into both overlays so they shrink together.
		relativeCompression.set(0,0,compression_percent,1.0f);
		relativeCompression.relative_scale(pruzina_texture_rect);
		relativeCompression.set_position(objDown.getPosition());
		
		objDown.getTextureRect().set(relativeCompression);
		objUp.getTextureRect().set(relativeCompression);
	}

}
