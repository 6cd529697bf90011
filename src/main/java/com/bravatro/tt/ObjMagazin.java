/*
 * Models a removable magazine that slides along a tilted track between three states (attached,
 * medium, detached) and shows up to eight rounds with a matching spring and pusher. CheckState is
 * called with each movement delta; it switches the state and the movable bounds, and it reads the
 * isPushed flag of the latch held by the root detail. update lets the magazine fall under gravity
 * when it is released in medium, or when it is attached with the latch pushed. incAmmoSize
 * rebuilds the visible rounds, the pusher and spring offsets and the cropped spring texture from
 * the count, and SetPosition and FreeMove then place every sub-object from the shared position
 * vectors.
 */
package com.bravatro.tt;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt_game.ScreenObjectGL;
import com.bravatro.tt_game.SoundManager;
import com.bravatro.tt_game.TextureManager;

import java.util.ArrayList;

public class ObjMagazin extends BaseDetail {
	
	/**
	 * Spring texture fraction for each round count, indexed by the clamped ammo_size, so nine
	 * entries cover 0 to 8; an empty magazine uses 1 and a full one 0.350.
	 */
	float compressions[] = {1f,0.931f,0.848f,0.765f, 0.686f,0.590f,0.500f,0.350f,0.350f};

	RootDetail obj_root;
	
    public State state;
    /**
     * Rounds loaded, kept within 0..8 by incAmmoSize; starts empty.
     */
    int ammo_size;
    Vector2 attachPosition;
    Rectangle attachedMovableBounds;
    Rectangle mediumMovableBounds;
    Rectangle detachedMovableBounds;
    ObjectZones touchableBounds;
    ScreenObjectGL objSpring;
    ScreenObjectGL objPusher;
    Vector2 spring_position; //Вектор с позицией пружины, в зависимости от состояния магазина
    Vector2 pusher_position; //Вектор с позицией толкателя, в зависимости от состояния магазина
    /**
     * Empty-magazine positions: incAmmoSize resets to these before adding the per-round offsets.
     */
    Vector2 spring_position_noammo;
    Vector2 pusher_position_noammo;
    Vector2 first_bullet_position;
    /**
     * Offset of the pusher from its empty position for the first round; one_bullet_intent is the
     * step for each further round, in scaled pixels.
     */
    Vector2 first_bullet_intent;
    Vector2 one_bullet_intent;
    /**
     * Area around the top round where a touch is refused while rounds are loaded.
     */
    Rectangle firstBulletRemoveSlideZone;
    Rectangle firstBulletRemovingMovableBounds;
    public ArrayList<ScreenObjectGL> objsBullets;
    ArrayList<Vector2> positionsBullets; //Координаты каждого из 8 съёмных патронов
    /**
     * Scratch rectangle that incAmmoSize reuses to build the cropped spring texture rect.
     */
    Rectangle relativeCompression;
    Rectangle pruzina_texture_rect;
	
	public ObjMagazin(IScreen screen, RootDetail root_object) {
		super(screen, root_object, TextureManager.tex_region_tt_magazin_up, 128, -488, 1);

		obj_root = root_object;

		setAllowedToInterractOtherObject(true);
		setZindex(7);
		
		state = State.attached;
		ammo_size = 0; //Размер обоймы
		
		attachPosition = new Vector2(position);

		// Zero-width rectangle of the magazine's height, tilted 11.7 degrees about the start
		// position, so dragging while attached follows a slanted line.
		attachedMovableBounds = new Rectangle(position.x, position.y-getHeight(), 0, getHeight());
		attachedMovableBounds.rotate_over_pivot(11.7f, position);
		
		// Same track shortened by 15 pixels at the top, used in the medium state.
		mediumMovableBounds = new Rectangle(position.x, position.y-getHeight(), 0, getHeight() - 15*obj_root.PIXEL_TO_WORLD_COEFF_H);
		mediumMovableBounds.rotate_over_pivot(11.7f, position);
		
		// Detached bounds: a square of half the width, rotated 135 degrees about its upper right
		// corner.
		detachedMovableBounds = new Rectangle(position.x-getWidth()/2, position.y-getHeight()-getWidth()/2, getWidth()/2, getWidth()/2);
		detachedMovableBounds.rotate_over_pivot(135f, detachedMovableBounds.upperRight);
		
		setMovableBounds(attachedMovableBounds);
		
		touchableBounds = new ObjectZones(position, getTextureRect(), 0);
        // Relative rectangle (0.1, -0.1, 0.8, 1.1): narrower than the texture, extending slightly
        // below it, and tilted with the magazine.
        touchableBounds.addRelative(new Rectangle(0.1f, -0.1f, 0.8f, 1.1f));
        touchableBounds.rotate(11.7f);
		setTouchableBounds(touchableBounds);

		initObjDown(TextureManager.tex_region_tt_magazin_down, position.x - getWidth()/2 + (2+TextureManager.tex_region_tt_magazin_down.w_pixels/2)*obj_root.PIXEL_TO_WORLD_COEFF_W, position.y - getHeight()/2 + (139+TextureManager.tex_region_tt_magazin_down.h_pixels/2)*obj_root.PIXEL_TO_WORLD_COEFF_H, TextureManager.tex_region_tt_magazin_down.w_pixels*obj_root.PIXEL_TO_WORLD_COEFF_W, TextureManager.tex_region_tt_magazin_down.h_pixels*obj_root.PIXEL_TO_WORLD_COEFF_H);
		
		objSpring = new ScreenObjectGL(screen, TextureManager.tex_region_tt_magazin_spring, position.x - getWidth()/2 + 129*obj_root.PIXEL_TO_WORLD_COEFF_W, position.y - getHeight()/2 + 289*obj_root.PIXEL_TO_WORLD_COEFF_H, TextureManager.tex_region_tt_magazin_spring.w_pixels*obj_root.PIXEL_TO_WORLD_COEFF_W, TextureManager.tex_region_tt_magazin_spring.h_pixels*obj_root.PIXEL_TO_WORLD_COEFF_H);
		objSpring.Rotate(11.7f);
		objSpring.setZindex(4);
		// Spring, pusher and rounds have their touch zones cleared, so touches are not taken by
		// these sub-objects.
		objSpring.getTouchableBounds().clear();
		
		objPusher = new ScreenObjectGL(screen, TextureManager.tex_region_tt_magazin_pusher, position.x - getWidth()/2 + 84*obj_root.PIXEL_TO_WORLD_COEFF_W, position.y - getHeight()/2 + 509*obj_root.PIXEL_TO_WORLD_COEFF_H, TextureManager.tex_region_tt_magazin_pusher.w_pixels*obj_root.PIXEL_TO_WORLD_COEFF_W, TextureManager.tex_region_tt_magazin_pusher.h_pixels*obj_root.PIXEL_TO_WORLD_COEFF_H);
		objPusher.setZindex(5);
		objPusher.getTouchableBounds().clear();
		
		GetSubObjects().add(objSpring);
		GetSubObjects().add(objPusher);
		
		spring_position = new Vector2(objSpring.getPosition());
        pusher_position = new Vector2(objPusher.getPosition());
        
        // Copies are taken before any rounds are added, so these hold the empty layout.
        spring_position_noammo = new Vector2(spring_position);
        pusher_position_noammo = new Vector2(pusher_position);
        
        first_bullet_position = new Vector2(
        		position.x - getWidth()/2 + 85*obj_root.PIXEL_TO_WORLD_COEFF_W,
        		position.y + getHeight()/2 - 34*obj_root.PIXEL_TO_WORLD_COEFF_H
        		);
        
        first_bullet_intent = new Vector2(7*obj_root.PIXEL_TO_WORLD_COEFF_W, -39*obj_root.PIXEL_TO_WORLD_COEFF_H);
        one_bullet_intent = new Vector2(10*obj_root.PIXEL_TO_WORLD_COEFF_W, -47*obj_root.PIXEL_TO_WORLD_COEFF_H);
    
        firstBulletRemoveSlideZone = new Rectangle(first_bullet_position.x - getWidth()/3, first_bullet_position.y - getWidth()/4, 2*getWidth()/3, getWidth()/2);
        firstBulletRemovingMovableBounds = new Rectangle(first_bullet_position.x - getWidth(), first_bullet_position.y, getWidth(), 0);
		firstBulletRemovingMovableBounds.rotate_over_pivot(-2, first_bullet_position);
        
        objsBullets = new ArrayList<ScreenObjectGL>();
        positionsBullets = new ArrayList<Vector2>();
        
        // Eight hidden rounds are created once here; after this, incAmmoSize only toggles their
        // visibility.
        for (int i=0; i<8; i++){
        	ScreenObjectGL obj_bullet_i = new ScreenObjectGL(screen, position.x, position.y, TextureManager.tex_region_tt_bullet.w_pixels*obj_root.PIXEL_TO_WORLD_COEFF_W, TextureManager.tex_region_tt_bullet.h_pixels*obj_root.PIXEL_TO_WORLD_COEFF_H);
        	obj_bullet_i.texture_region=TextureManager.tex_region_tt_bullet;
        	obj_bullet_i.getTouchableBounds().clear();
        	obj_bullet_i.changeVisible(false);
        	obj_bullet_i.setZindex(6);
        	
        	objsBullets.add(obj_bullet_i);
        	GetSubObjects().add(obj_bullet_i);
        	
        	// Round i sits at first_bullet_position plus i steps of one_bullet_intent; round 3,
        	// for example, is offset by 30 and -141 pixels, scaled.
        	Vector2 one_bullet_position = new Vector2(first_bullet_position);
        	if (i>0){
        		one_bullet_position.add(Vector2.tmpVector.set(one_bullet_intent).mul(i));
        	}
    		
    		positionsBullets.add(one_bullet_position);
    		
    		getObjectPoints().addPoint(one_bullet_position);
        }
        
        relativeCompression = new Rectangle();
        
        // Full spring texture size, centred on the magazine position; this is the reference that
        // incAmmoSize crops by the compression fraction.
        pruzina_texture_rect = new Rectangle(
        		position.x - TextureManager.tex_region_tt_magazin_spring.w_pixels/2*obj_root.PIXEL_TO_WORLD_COEFF_W,
        		position.y - TextureManager.tex_region_tt_magazin_spring.h_pixels/2*obj_root.PIXEL_TO_WORLD_COEFF_H,
        		TextureManager.tex_region_tt_magazin_spring.w_pixels*obj_root.PIXEL_TO_WORLD_COEFF_W,
        		TextureManager.tex_region_tt_magazin_spring.h_pixels*obj_root.PIXEL_TO_WORLD_COEFF_H
        		);
        
        // Registers the layout vectors as object points, including the ones that incAmmoSize later
        // rewrites in place.
        getObjectPoints().addPoint(spring_position);
        getObjectPoints().addPoint(pusher_position);
        getObjectPoints().addPoint(spring_position_noammo);
        getObjectPoints().addPoint(pusher_position_noammo);
        getObjectPoints().addPoint(first_bullet_position);
        getObjectZones().addAbsolute(firstBulletRemoveSlideZone);
        getObjectZones().addAbsolute(firstBulletRemovingMovableBounds);
	}
	
	@Override
	public void setTutorialDisassemblingAction(int step_number){
		if (step_number == 0){ //Вытащить обойму
        	this.SetBlinking(true);
        	this.SetShowRectangles(true);
        }
	}
	
	@Override
	public void setTutorialAssemblingAction(int step_number){
	    if (step_number == 6){ //Вставить обойму
	    	this.SetBlinking(true);
	    	this.objDown.SetBlinking(true);
	    	this.SetShowRectangles(true);
	    }
	}
	
	@Override
	public void FullDisconnectAction(){
		Detach();
		SetPosition(obj_root.DisconnectPositionBottomLeft);
		// Passing -8 drives any count from 0..8 down to 0 through the clamp, so disconnecting
		// always empties the magazine and resets the spring, pusher and rounds.
		incAmmoSize(-8); //что бы перестроить объект
	}
	
	@Override
	public void FullConnectAction(){
		Attach();
		// Connecting likewise leaves the magazine empty, by the same clamp.
		incAmmoSize(-8); //что бы перестроить объект
	}
	
	/**
	 * Adds to the round count, clamps it, then recomputes the layout from the empty base positions
	 * rather than from the current ones, so repeated calls do not pile up offsets; a negative
	 * increment unloads.
	 */
	public void incAmmoSize(int ammo_incr){
		
		ammo_size += ammo_incr;
        ammo_size = Math.min(Math.max(0, ammo_size), 8);
        
        pusher_position.set(pusher_position_noammo);
        spring_position.set(spring_position_noammo);
        
        float compression_percent = compressions[ammo_size];
        
        // All rounds are hidden first, then the first ammo_size are shown again; with 3 rounds,
        // indices 0, 1 and 2 end up visible.
        for (ScreenObjectGL bullet : objsBullets) {
        	bullet.changeVisible(false);
        }
        
        if (ammo_size > 0) {
        	pusher_position.add(Vector2.tmpVector.set(first_bullet_intent));
        	// For the first round the spring moves half as far as the pusher.
        	spring_position.add(Vector2.tmpVector.set(first_bullet_intent).mul(0.5f));
        	objsBullets.get(0).changeVisible(true);
        	
        	if (ammo_size > 1) {
        		pusher_position.add(Vector2.tmpVector.set(one_bullet_intent).mul(ammo_size - 1));
                spring_position.add(Vector2.tmpVector.set(one_bullet_intent).mul((ammo_size - 1)/2));
                for (int i = 1; i < ammo_size; i++) {

                    objsBullets.get(i).changeVisible(true);
                }
        	}
        }
        
        // The spring rect is first recentred on the magazine, then replaced by the part chosen by
        // relativeCompression; with 8 rounds the relative rect is (0, 0.65, 1, 0.35), scaled
        // against pruzina_texture_rect and moved to the magazine position.
        objSpring.getTextureRect().set(position.x - pruzina_texture_rect.width/2, position.y - pruzina_texture_rect.height/2, pruzina_texture_rect.width, pruzina_texture_rect.height);
        relativeCompression.set(0, 1-compression_percent, 1, compression_percent);
        relativeCompression.relative_scale(pruzina_texture_rect);
        relativeCompression.set_position(position);
        objSpring.getTextureRect().set(relativeCompression);
        
        // Re-placing the magazine at its current position applies the new spring, pusher and round
        // positions to the sub-objects.
        SetPosition(position);
	}
	
	private void Attach(){
		state = State.attached;
		setMovableBounds(attachedMovableBounds);
		SetPosition(attachPosition);
		obj_root.recalcConnectedStatus();
	}
	
	private void Medium(){
		state = State.medium;
		setMovableBounds(mediumMovableBounds);
		obj_root.recalcConnectedStatus();
	}
	
	private void Detach(){
		state = State.detached;
		setMovableBounds(detachedMovableBounds);
		obj_root.recalcConnectedStatus();
	}
	
	@Override
	public void CheckState(Vector2 delta, float angleDelta){
		// The states are checked in the order attached, medium, detached within one call, so a
		// single downward drag can go from attached to medium and, if already near the lower end,
		// on to detached.
		if (state == State.attached){
			if (delta.y < 0 && obj_root.obj_zashyolka.isPushed){
				Medium();
			}
		}
		
		if (state == State.medium){
			// The magazine locks back in only while it is still held, moving up, and within 30
			// pixels of the top of the track; this reports assembling step 7.
			if (delta.y > 0 && position.y > attachedMovableBounds.upperRight.y - 30*obj_root.PIXEL_TO_WORLD_COEFF_H && isTouchedDown()){
				Attach();
				SoundManager.magazin_zashyolka.play(1);
				moveAssemblingProgress(7);
			}
			// It drops out when moving down to within 30 pixels of the bottom of the track, which
			// reports disassembly step 1.
			if (delta.y < 0 && position.y <= attachedMovableBounds.lowerLeft.y + 30*obj_root.PIXEL_TO_WORLD_COEFF_H){
				Detach();
				SoundManager.magazin_detach.play(1);
				moveDisAssemblingProgress(1);
			}
		}
		
		if (state == State.detached){
			// An upward move past the lower end of the track puts a loose magazine back on the
			// medium track.
			if (delta.y > 0 && position.y > attachedMovableBounds.lowerLeft.y){
				Medium();
				SoundManager.magazin_attach.play(1);
			}
		}
	}
	
	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		
		// When released, gravity pulls the magazine down in medium, and in attached only while the
		// latch is pushed.
		if (!isTouchedDown()){
			if (state == State.medium)
			{
				GravityMove(deltaTime, 0, -getHeight()*10, 0, 0.3f);
			}
			if (state == State.attached)
			{
				if (obj_root.obj_zashyolka.isPushed){
					GravityMove(deltaTime, 0, -getHeight()*10, 0, 0.3f);
				}
			}
		}
	}
	
	@Override
	public boolean onTouchDown(Vector2 touch)
	{
		// A loaded magazine refuses touches on its top round; when the magazine is empty, such a
		// touch reaches the base handler.
		if (firstBulletRemoveSlideZone.contains(touch)){
    		if (ammo_size >0){
    			return false;
    		}
    	}
		
		return super.onTouchDown(touch);
	}
	
	@Override
	public void Move(Vector2 posSpeed){
		if (isTouchedDown()){
			 if (state == State.attached){
				 // While attached with the latch not pushed, the magazine is held in place; in
				 // every other case it moves freely.
				 if (!obj_root.obj_zashyolka.isPushed){
					 DontMove(posSpeed);
				 }
				 else{
					 FreeMove(posSpeed);
				 }
			 }
			 else{
				 FreeMove(posSpeed);
			 }
		 }
	 }
	
	/**
	 * Does the same as SetPosition, and also places the root's separate magazine round at the
	 * first round position after each drag step.
	 */
	public void FreeMove(Vector2 posSpeed){
		super.FreeMove(posSpeed);
		objSpring.SetPosition(spring_position);
		objPusher.SetPosition(pusher_position);
		
		for(int i=0; i<8; i++){
			objsBullets.get(i).SetPosition(positionsBullets.get(i));
		}
		
		obj_root.obj_bullet_magazin.SetPosition(first_bullet_position);
	}
	
	/**
	 * Moves the body through the base class first, then places the spring, the pusher and all
	 * eight rounds from their position vectors.
	 */
	public void SetPosition(Vector2 new_pos){
		super.SetPosition(new_pos);
		objSpring.SetPosition(spring_position);
		objPusher.SetPosition(pusher_position);
		
		for(int i=0; i<8; i++){
			objsBullets.get(i).SetPosition(positionsBullets.get(i));
		}
	}
	
	enum State{
		attached,
		medium,
		detached
	}
}
