/*
 * Runs one weapon assembly and disassembly session on a world 1 unit wide and as tall as the
 * screen's height-to-width ratio. The constructor places the root detail and its parts, the HUD
 * texts and the menu objects into three ObjectHolders: weapon, text and menu. startGame() must run
 * before play, because it resets the timer, the root detail and the camera for the current
 * game_mode. update() advances the holders, handles the back key and touches, counts time and
 * flips completion indicators. toggleMenu() shows the pause or result menu and, on a happy end,
 * grades the time and may save a new record. present() draws the three holders in that order, so
 * menu objects are drawn last.
 */
package com.bravatro.tt_game;

import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.IInput;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.FPSCounter;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.impl.GLGameActivity;
import com.bravatro.gameframework.impl.GLGraphics;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt.IBaseDetail;
import com.bravatro.tt.RootDetail;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class ScreenGL_Game extends IScreen {

	/**
	 * World size in world units; both are set once in the constructor and returned by the getters
	 * at the end of the class.
	 */
	float WORLD_WIDTH;
	float WORLD_HEIGHT;
	/**
	 * Pixels per world unit on each axis. On a 1280x720 surface WORLD_HEIGHT is 720/1280 = 0.5625,
	 * so both ratios come out at 1280.
	 */
	float WORLD_WIDTH_TO_PIXELS;
	float WORLD_HEIGHT_TO_PIXELS;
	
	/**
	 * Holds the background, the zoom hint, the root detail and every detail with its sub-objects;
	 * startGame() zooms and positions its camera.
	 */
	ObjectHolder object_holder_weapon;
	/**
	 * Holds the HUD: fps, timer, completion icon and message, and tutorial step text.
	 */
	ObjectHolder object_holder_text;
	/**
	 * Holds the pause/result menu; update() also uses this holder's camera to convert every touch
	 * to world coordinates.
	 */
	ObjectHolder object_holder_menu;
	
	RootDetail obj_root;													//Оружие
	
	ScreenObjectGL obj_background;
	
	ScreenObjectGL obj_zoom_tutorial;
	
	ScreenObjectTextGL obj_text_fps;										//Дебаг
	FPSCounter fps;															//Дебаг
	ScreenObjectTextGL obj_text_timer;										//Время получения текущего оружия
	ScreenObjectGL work_complete_icon;
	ScreenObjectTextGL work_complete_message;
	
	ScreenObjectTextGL tutorial_step;
	
	ScreenObjectTextGL obj_text_result;
	ScreenObjectTextGL obj_text_result_message;
	ScreenObjectTextGL obj_text_newrecord_message;
	
	ScreenObjectButtonGL btn_resume;
	ScreenObjectButtonGL btn_records;
	ScreenObjectButtonGL btn_restart;
	ScreenObjectButtonGL btn_exit;
	ScreenObjectButtonGL btn_in_game_exit;
		
	ScreenObjectGL obj_menu_background;
	
	ScreenObjectGL obj_result_gold;
	ScreenObjectGL obj_result_silver;
	ScreenObjectGL obj_result_bronze;
	ScreenObjectGL obj_result_bad;
	
	ScreenObjectTextGL tutorial_disassembling;
	ScreenObjectTextGL tutorial_assembling;
	
	/**
	 * Seconds of play; it grows only while the state is IN_PROGRESS and the menu is hidden, and it
	 * is rounded to 3 decimals when a result is shown.
	 */
	float game_timer;
	public enum GameMode {ASSEMBLING,DISASSEMBLING,DISASSEMBLING_ASSEMBLING1,DISASSEMBLING_ASSEMBLING2,TRAINING,TUTORIAL_DISASSEMBLING,TUTORIAL_ASSEMBLING,FIRING};
	/**
	 * Only read by startGame(), toggleMenu() and update(); setGameMode() changes it without
	 * restarting.
	 */
	public GameMode game_mode=GameMode.TRAINING;
	public enum GameState{BEGIN,IN_PROGRESS,PAUSE,HAPPY_END,BAD_END};
	/**
	 * Starts as PAUSE; startGame() sets BEGIN, and the first touch on the weapon moves BEGIN to
	 * IN_PROGRESS.
	 */
	public GameState game_state=GameState.PAUSE;
	
	Settings settings;
	
	/**
	 * Mirrors the last toggleMenu() argument; while true, drags do not reach the weapon and the
	 * timer stops.
	 */
	boolean isMenuShowen; 
	
	/**
	 * A single vector reused for every touch event in update().
	 */
	Vector2 touchPos = new Vector2();


	public GLGameActivity game;
	
	GLGraphics glGraphics;
	public ScreenGL_Game(IGame game) {
		super(game);
		
		// The passed game is cast both to GLGameActivity and to MainActivityGL, so it must be both
		// or the constructor throws ClassCastException.
		this.game=(GLGameActivity)game;
		settings=((MainActivityGL)game).getSettings();
		
		glGraphics = game.getGLGraphics();
		
		WORLD_WIDTH=1f;
		// Height is scaled by the aspect ratio so that one world unit covers the same number of
		// pixels on both axes.
		WORLD_HEIGHT=((float)glGraphics.getHeight()/glGraphics.getWidth());
		
		WORLD_WIDTH_TO_PIXELS=glGraphics.getWidth()/WORLD_WIDTH;
		WORLD_HEIGHT_TO_PIXELS=glGraphics.getHeight()/WORLD_HEIGHT; 
		
		
		fps=new FPSCounter();
		
		game_timer=0;
		
		isMenuShowen=false;
		
		
				
		// The root detail is positioned at 70% of the world width and 26/30 of the world height.
		obj_root = new RootDetail(this,WORLD_WIDTH*0.7f,WORLD_HEIGHT*26/30f,0.18f);
		
		//draw background picture
		obj_background=new ScreenObjectGL(this,TextureManager.tex_region_game_background,WORLD_WIDTH/2f,WORLD_HEIGHT/2f,TextureManager.tex_region_game_background.width_to_height*1.5f*WORLD_WIDTH,1.5f*WORLD_WIDTH);
		obj_background.isEnabled = false;
		obj_background.setZindex(-1000);
		
		// Height is the 0.2 width divided by width_to_height, which keeps the texture's
		// proportions.
		obj_zoom_tutorial=new ScreenObjectGL(this,TextureManager.tex_region_zoom_tutorial,0.5f*WORLD_WIDTH,0.5f*WORLD_HEIGHT,0.2f,0.2f/TextureManager.tex_region_zoom_tutorial.width_to_height);
		obj_zoom_tutorial.isEnabled = false;
		obj_zoom_tutorial.setZindex(-999);
						
		
			// Every object of the weapon scene is registered here before sorting; a detail's
			// sub-objects are added right after the detail itself.
			object_holder_weapon = new ObjectHolder(this);
			
			object_holder_weapon.addObj(obj_background);
			object_holder_weapon.addObj(obj_zoom_tutorial);
			object_holder_weapon.addObj(obj_root.obj_hold_move_dummy);
			object_holder_weapon.addObj(obj_root.objDown);
			object_holder_weapon.addObj(obj_root.objUp);
			object_holder_weapon.addObj(obj_root);
			
			for (IBaseDetail obj:obj_root.details_list){
				object_holder_weapon.addObj(obj);
				for (IInteractiveObject obj_sub:obj.GetSubObjects())
				{
					object_holder_weapon.addObj(obj_sub);
				}				
			}
			
			// Puts the holder's objects in z-index order; sortZIndex() repeats this later.
			object_holder_weapon.sortObjsByZindex();
		
		//draw fps indicator
		obj_text_fps=new ScreenObjectTextGL(this,0.7f,WORLD_HEIGHT-0.02f,0.3f,0.04f);
		obj_text_fps.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.RIGHT;
		obj_text_fps.isEnabled = false;
		//draw timer indicator
		obj_text_timer=new ScreenObjectTextGL(this,WORLD_WIDTH/2,WORLD_HEIGHT-0.02f,WORLD_WIDTH/2f,0.04f);
		
		// Icon and message that update() shows when the root detail reports all parts connected or
		// all disconnected.
		work_complete_icon=new ScreenObjectGL(this,TextureManager.tex_region_menu_ok,0.035f,WORLD_HEIGHT-0.11f,0.03f, 0.03f);
		work_complete_message = new ScreenObjectTextGL(this,WORLD_WIDTH/4+0.055f,WORLD_HEIGHT-0.11f,WORLD_WIDTH/2f,0.03f);
		work_complete_message.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.LEFT;
		
		// Step hint shown at the top in tutorial and firing modes while the menu is hidden.
		tutorial_step = new ScreenObjectTextGL(this,WORLD_WIDTH/2,WORLD_HEIGHT-0.05f,0.7f,0.035f);
		tutorial_step.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.CENTER;
		
		object_holder_text = new ObjectHolder(this);
		object_holder_text.addObj(obj_text_fps);
		object_holder_text.addObj(obj_text_timer);
		object_holder_text.addObj(work_complete_icon);
		object_holder_text.addObj(work_complete_message);
		object_holder_text.addObj(tutorial_step);
		
		// Result title, message and new-record line are stacked at 90%, 80% and 75% of the world
		// height.
		obj_text_result=new ScreenObjectTextGL(this,WORLD_WIDTH/2,WORLD_HEIGHT*0.9f,0.7f,WORLD_HEIGHT*0.15f);
		obj_text_result.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.CENTER;
		obj_text_result_message=new ScreenObjectTextGL(this,WORLD_WIDTH/2,WORLD_HEIGHT*0.8f,0.7f,WORLD_HEIGHT*0.075f);
		obj_text_result_message.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.CENTER;
		obj_text_newrecord_message=new ScreenObjectTextGL(this,WORLD_WIDTH/2,WORLD_HEIGHT*0.75f,0.7f,WORLD_HEIGHT*0.075f);
		obj_text_newrecord_message.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.CENTER;
		
		// The new-record text is set once here; toggleMenu() only shows or hides it.
		obj_text_newrecord_message.setText(((GLGameActivity)game).getString(R.string.txt_new_record));
		
		// Menu buttons are sized and placed in units of WORLD_HEIGHT, so they follow the screen
		// height; the left column sits at 0.8, 0.6 and 0.4 of the height.
		btn_resume=new ScreenObjectButtonGL(this,TextureManager.tex_region_menu_resume,WORLD_HEIGHT*0.1f,WORLD_HEIGHT*0.8f,WORLD_HEIGHT*0.18f,WORLD_HEIGHT*0.18f);
		btn_resume.changeVisible(false);
		
			
		btn_records=new ScreenObjectButtonGL(this,TextureManager.tex_region_menu_records,WORLD_HEIGHT*0.1f,WORLD_HEIGHT*0.6f,WORLD_HEIGHT*0.18f,WORLD_HEIGHT*0.18f);
		
		btn_restart=new ScreenObjectButtonGL(this,TextureManager.tex_region_menu_restart,WORLD_HEIGHT*0.1f,WORLD_HEIGHT*0.4f,WORLD_HEIGHT*0.18f, WORLD_HEIGHT*0.18f);
		btn_restart.changeVisible(false);
		
		// Large exit button in the top-right corner, shown only with the menu.
		btn_exit=new ScreenObjectButtonGL(this,TextureManager.tex_region_menu_exit,0.95f,WORLD_HEIGHT-0.05f,0.1f,0.1f);
		btn_exit.changeVisible(false);
		
		// Smaller exit button in the top-right corner, shown only while the menu is hidden; it
		// opens the pause menu.
		btn_in_game_exit=new ScreenObjectButtonGL(this,TextureManager.tex_region_menu_exit,0.975f,WORLD_HEIGHT-0.025f,0.05f,0.05f);
		btn_in_game_exit.changeVisible(false);
		
		// A dimming overlay covering the whole world behind the menu.
		obj_menu_background=new ScreenObjectGL(this,TextureManager.tex_region_menu_background_transparent_black,WORLD_WIDTH/2,WORLD_HEIGHT/2,WORLD_WIDTH,WORLD_HEIGHT);
		obj_menu_background.changeVisible(false);
		
		// Each medal picture is 4/5 of the world height tall; toggleMenu() shows at most one of
		// them per result.
		obj_result_gold = new ScreenObjectGL(this,TextureManager.tex_region_results_gold,WORLD_WIDTH/2,WORLD_HEIGHT*0.55f,TextureManager.tex_region_results_gold.width_to_height*WORLD_HEIGHT*4/5,WORLD_HEIGHT*4/5);
		obj_result_silver = new ScreenObjectGL(this,TextureManager.tex_region_results_silver,WORLD_WIDTH/2,WORLD_HEIGHT*0.55f,TextureManager.tex_region_results_silver.width_to_height*WORLD_HEIGHT*4/5,WORLD_HEIGHT*4/5);
		obj_result_bronze = new ScreenObjectGL(this,TextureManager.tex_region_results_bronze,WORLD_WIDTH/2,WORLD_HEIGHT*0.55f,TextureManager.tex_region_results_bronze.width_to_height*WORLD_HEIGHT*4/5,WORLD_HEIGHT*4/5);
		obj_result_bad = new ScreenObjectGL(this,TextureManager.tex_region_results_bad,WORLD_WIDTH/2,WORLD_HEIGHT*0.55f,TextureManager.tex_region_results_bad.width_to_height*WORLD_HEIGHT*4/5,WORLD_HEIGHT*4/5);
		
		// Both tutorial texts share one position; toggleMenu() shows only the one matching the
		// tutorial mode.
		tutorial_disassembling=new ScreenObjectTextGL(this,WORLD_WIDTH/2,0.7f*WORLD_HEIGHT,0.7f, WORLD_HEIGHT*0.06f);
		tutorial_disassembling.setText(((GLGameActivity)game).getString(R.string.txt_tutorial_disassembling));
		
		tutorial_assembling=new ScreenObjectTextGL(this,WORLD_WIDTH/2,0.7f*WORLD_HEIGHT,0.7f, WORLD_HEIGHT*0.06f);
		tutorial_assembling.setText(((GLGameActivity)game).getString(R.string.txt_tutorial_assembling));
		
		// Every menu and result object goes into this holder, so it is drawn after the weapon and
		// HUD.
		object_holder_menu = new ObjectHolder(this);
		
		object_holder_menu.addObj(obj_menu_background);
		object_holder_menu.addObj(btn_restart);
		object_holder_menu.addObj(btn_resume);
		object_holder_menu.addObj(btn_exit);
		object_holder_menu.addObj(btn_in_game_exit);
		object_holder_menu.addObj(obj_result_gold);
		object_holder_menu.addObj(obj_result_silver);
		object_holder_menu.addObj(obj_result_bronze);
		object_holder_menu.addObj(obj_result_bad);
		object_holder_menu.addObj(obj_text_result);
		object_holder_menu.addObj(obj_text_result_message);
		object_holder_menu.addObj(obj_text_newrecord_message);
		object_holder_menu.addObj(btn_records);
		object_holder_menu.addObj(tutorial_disassembling);
		object_holder_menu.addObj(tutorial_assembling);
		
	}

	/**
	 * Re-sorts only the weapon holder; call it after a weapon object's z-index changes.
	 */
	public void sortZIndex(){
		object_holder_weapon.sortObjsByZindex();
	}
	
	/**
	 * Only stores the mode; the matching setup happens at the next startGame().
	 */
	public void setGameMode (GameMode mode){
		game_mode = mode;
	}
	
	/**
	 * Resets timer, root detail, HUD and menu, then prepares the weapon for game_mode; restart and
	 * the first game both come through here.
	 */
	public void startGame(){
		game_state = GameState.BEGIN;
		game_timer = 0;
		obj_root.startGame();
		obj_text_timer.setText("0.0");
		obj_text_result.setText(game.getString(R.string.txt_pause));
		work_complete_icon.changeVisible(false);
		work_complete_message.changeVisible(false);
		// Training and tutorial modes are not timed on screen, so the timer is hidden there.
		if(game_mode==GameMode.TRAINING || game_mode == GameMode.TUTORIAL_ASSEMBLING ||game_mode == GameMode.TUTORIAL_DISASSEMBLING)obj_text_timer.changeVisible(false);
		else obj_text_timer.changeVisible(true);
		// With game_state already BEGIN, this hides the whole menu and shows the in-game exit
		// button.
		toggleMenu(false);
		obj_zoom_tutorial.changeVisible(false);
		
		obj_text_fps.changeVisible(settings.show_fps);
		
		// The bullet box is hidden and the magazine is given -8 for every mode; only TRAINING adds
		// 8 back, and FIRING shows the box again without adding ammo.
		obj_root.obj_bullet_box.changeVisible(false);
		obj_root.obj_magazin.incAmmoSize(-8);
		switch (game_mode)
		{
		case ASSEMBLING: 
			obj_text_result_message.setText(game.getString(R.string.txt_assembling));
			obj_root.DisconnectAll();
			break;
		case DISASSEMBLING:
			obj_text_result_message.setText(game.getString(R.string.txt_disassembling));
			obj_root.ConnectAll();
			obj_root.obj_bullet_stvol.Load();
			break;
		// DISASSEMBLING_ASSEMBLING2 is reset to phase 1 and falls through into the phase 1 setup,
		// so a restart always begins with the weapon connected and loaded.
		case DISASSEMBLING_ASSEMBLING2:
			game_mode = GameMode.DISASSEMBLING_ASSEMBLING1;
		case DISASSEMBLING_ASSEMBLING1:
			obj_text_result_message.setText(game.getString(R.string.txt_disassembling_assembling));
			obj_root.ConnectAll();
			obj_root.obj_bullet_stvol.Load();
			break;
		case TRAINING:
			obj_root.ConnectAll();
			obj_root.obj_bullet_box.changeVisible(true);
			obj_root.obj_magazin.incAmmoSize(8);
			obj_text_result_message.setText(game.getString(R.string.txt_training));
			break;
		case TUTORIAL_DISASSEMBLING:
			obj_root.ConnectAll();
			obj_root.obj_bullet_stvol.Load();
			obj_zoom_tutorial.changeVisible(true);
			obj_text_result_message.setText(game.getString(R.string.txt_tutorial));
			break;
		case TUTORIAL_ASSEMBLING:
			obj_root.DisconnectAll();
			obj_zoom_tutorial.changeVisible(true);
			obj_text_result_message.setText(game.getString(R.string.txt_tutorial));
			break;
		case FIRING:
			obj_text_result_message.setText(game.getString(R.string.txt_training));
			obj_root.ConnectAll();
			obj_root.obj_bullet_box.changeVisible(true);
			break;
		}
		// The camera zoom and position are reset on every start, so a restart undoes any earlier
		// camera change.
		object_holder_weapon.camera.setZoom(0.8f);
		object_holder_weapon.camera.setPosition(Vector2.tmpVector.set(WORLD_WIDTH*0.60f,WORLD_HEIGHT*0.84f));
		
	}
	
	/**
	 * Appends the step number after a space, e.g. step 3 gives the tip text followed by " 3".
	 */
	public void SetFiringTipTxt(int step){
		tutorial_step.setText(game.getString(R.string.txt_firing_tutor)+" "+step);
	}
	
	public void SetTutorialStepTxt(String txt){
		tutorial_step.setText(txt);
	}
	
	/**
	 * The state is set before toggleMenu() because the menu reads game_state to pick the result
	 * display.
	 */
	public void showHappyEndMenu(){
		game_state=GameState.HAPPY_END;
		toggleMenu(true);
		
	}
	
	public void showBadEndMenu(){
		game_state=GameState.BAD_END;
		toggleMenu(true);
		
	}
	
	/**
	 * With true, builds the menu for the current game_state and game_mode; with false, hides every
	 * menu object and shows the in-game exit.
	 */
	public void toggleMenu(boolean b){
		isMenuShowen=b;
		
		
		if(b){
			
			// Resume appears only for a pause, not for a finished game.
			if(game_state == GameState.PAUSE) btn_resume.toggleVisibility(true);
			obj_text_result_message.toggleVisibility(true);
			obj_text_result.toggleVisibility(true);
			// Hidden first; it is shown below only when the timed result beats the stored record.
			obj_text_newrecord_message.toggleVisibility(false);
			btn_exit.toggleVisibility(true);
			btn_in_game_exit.toggleVisibility(false);
			
			
			// The records button is shown for every mode except training and the tutorials.
			if (!(game_mode==GameMode.TRAINING || game_mode == GameMode.TUTORIAL_ASSEMBLING ||game_mode == GameMode.TUTORIAL_DISASSEMBLING)) btn_records.toggleVisibility(true);
			btn_restart.toggleVisibility(true);
			
			obj_menu_background.toggleVisibility(true);
			
			tutorial_assembling.changeVisible(false);
			tutorial_disassembling.changeVisible(false);
			
			// Grades use strict less-than against integer resource thresholds checked in order.
			// For example, with thresholds of 10 and 20, a time of 15.0 is not under 10 but is
			// under 20, so it shows the silver medal.
			if (game_mode==GameMode.FIRING && game_state==GameState.HAPPY_END)
			{
				if (game_timer < game.getResources().getInteger(R.integer.firing_exelent_time)) {obj_text_result_message.setText(game.getString(R.string.txt_excelent)); obj_result_gold.toggleVisibility(true);}
				else if (game_timer < game.getResources().getInteger(R.integer.firing_good_time)) {obj_text_result_message.setText(game.getString(R.string.txt_good)); obj_result_silver.toggleVisibility(true);}
				else if (game_timer < game.getResources().getInteger(R.integer.firing_satisafctorily_time)) {obj_text_result_message.setText(game.getString(R.string.txt_satisfactorily)); obj_result_bronze.toggleVisibility(true);}
				else {obj_text_result_message.setText(game.getString(R.string.txt_bad_no_time)); obj_result_bad.toggleVisibility(true);}
				
				// Firing rounds up to 3 decimals, so 12.3441 becomes 12.345; the other modes use
				// HALF_UP, which gives 12.344. Grading above uses the unrounded time.
				game_timer =BigDecimal.valueOf(game_timer).setScale(3,RoundingMode.UP).floatValue();
				// A stored record of -1 fails the less-than test for any positive time, so the
				// separate -1 check lets the first finished run become the record, which is then
				// saved with savePrefs().
				if((game_timer < ((MainActivityGL)game).getSettings().record_firing)||(((MainActivityGL)game).getSettings().record_firing.floatValue()==-1f)) {obj_text_newrecord_message.toggleVisibility(true); ((MainActivityGL)game).getSettings().record_firing = game_timer;((MainActivityGL)game).getSettings().savePrefs();}
				obj_text_result.setText(game_timer+" "+game.getString(R.string.txt_seconds));
			}
			
			// Assembling: a happy end grades the time and checks the assembling record; a bad end
			// shows the wrong-step texts with the bad medal.
			if (game_mode==GameMode.ASSEMBLING) {
				if (game_state==GameState.HAPPY_END)
				{
					
					if (game_timer < game.getResources().getInteger(R.integer.assembling_exelent_time)) {obj_text_result_message.setText(game.getString(R.string.txt_excelent)); obj_result_gold.toggleVisibility(true);}
					else if (game_timer < game.getResources().getInteger(R.integer.assembling_good_time)) {obj_text_result_message.setText(game.getString(R.string.txt_good)); obj_result_silver.toggleVisibility(true);}
					else if (game_timer < game.getResources().getInteger(R.integer.assembling_satisafctorily_time)) {obj_text_result_message.setText(game.getString(R.string.txt_satisfactorily));obj_result_bronze.toggleVisibility(true);}
					else {obj_text_result_message.setText(game.getString(R.string.txt_bad_no_time));obj_result_bad.toggleVisibility(true);}
					
					// The time is rounded before the record comparison, so the stored and
					// displayed values match.
					game_timer =BigDecimal.valueOf(game_timer).setScale(3,RoundingMode.HALF_UP).floatValue();
					if((game_timer < settings.record_assembling)||(settings.record_assembling.floatValue()==-1f)) {obj_text_newrecord_message.toggleVisibility(true); settings.record_assembling = game_timer;settings.savePrefs();}
					obj_text_result.setText(game_timer+" "+game.getString(R.string.txt_seconds));
				}
				if (game_state == GameState.BAD_END)
				{
					obj_result_bad.toggleVisibility(true);
					obj_text_result.setText(game.getString(R.string.txt_bad_wrong_step));
					obj_text_result_message.toggleVisibility(true);
					obj_text_result_message.setText(game.getString(R.string.txt_bad_step));
				}
				
			}
			
			// Disassembling repeats the assembling branch with its own thresholds and its own
			// record field.
			if (game_mode==GameMode.DISASSEMBLING) 
			{
				if (game_state==GameState.HAPPY_END)
				{
					if (game_timer < game.getResources().getInteger(R.integer.disassembling_exelent_time)) {obj_text_result_message.setText(game.getString(R.string.txt_excelent)); obj_result_gold.toggleVisibility(true);}
					else if (game_timer < game.getResources().getInteger(R.integer.disassembling_good_time)) {obj_text_result_message.setText(game.getString(R.string.txt_good)); obj_result_silver.toggleVisibility(true);}
					else if (game_timer < game.getResources().getInteger(R.integer.disassembling_satisafctorily_time)) {obj_text_result_message.setText(game.getString(R.string.txt_satisfactorily)); obj_result_bronze.toggleVisibility(true);}
					else {obj_text_result_message.setText(game.getString(R.string.txt_bad_no_time));obj_result_bad.toggleVisibility(true);}
					
					game_timer =BigDecimal.valueOf(game_timer).setScale(3,RoundingMode.HALF_UP).floatValue();
					if((game_timer < settings.record_disassembling)||(settings.record_disassembling.floatValue()==-1f)) {obj_text_newrecord_message.toggleVisibility(true); settings.record_disassembling = game_timer;settings.savePrefs();}
					obj_text_result.setText(game_timer+" "+game.getString(R.string.txt_seconds));
				}
				if (game_state == GameState.BAD_END)
				{
					obj_result_bad.toggleVisibility(true);
					obj_text_result.setText(game.getString(R.string.txt_bad_wrong_step));
					obj_text_result_message.toggleVisibility(true);
					obj_text_result_message.setText(game.getString(R.string.txt_bad_step));
				}
			}
			// Either phase of disassembling-assembling is graded against one set of thresholds and
			// one record.
			if (game_mode==GameMode.DISASSEMBLING_ASSEMBLING2 || game_mode == GameMode.DISASSEMBLING_ASSEMBLING1) {
				if (game_state==GameState.HAPPY_END) {
					if (game_timer < game.getResources().getInteger(R.integer.disassembling_assembling_exelent_time)) {obj_text_result_message.setText(game.getString(R.string.txt_excelent)); obj_result_gold.toggleVisibility(true);}
					else if (game_timer < game.getResources().getInteger(R.integer.disassembling_assembling_good_time)) {obj_text_result_message.setText(game.getString(R.string.txt_good)); obj_result_silver.toggleVisibility(true);}
					else if (game_timer < game.getResources().getInteger(R.integer.disassembling_assembling_satisafctorily_time)) {obj_text_result_message.setText(game.getString(R.string.txt_satisfactorily)); obj_result_bronze.toggleVisibility(true);}
					else {obj_text_result_message.setText(game.getString(R.string.txt_bad_no_time));obj_result_bad.toggleVisibility(true);}
					
					game_timer =BigDecimal.valueOf(game_timer).setScale(3,RoundingMode.HALF_UP).floatValue();
					if((game_timer < settings.record_disassembling_assembling)||(settings.record_disassembling_assembling.floatValue()==-1f)) {obj_text_newrecord_message.toggleVisibility(true); settings.record_disassembling_assembling = game_timer;settings.savePrefs();}
					obj_text_result.setText(game_timer+" "+game.getString(R.string.txt_seconds));
				}
				if (game_state == GameState.BAD_END)
				{
					obj_result_bad.toggleVisibility(true);
					obj_text_result.setText(game.getString(R.string.txt_bad_wrong_step));
					obj_text_result_message.toggleVisibility(true);
					obj_text_result_message.setText(game.getString(R.string.txt_bad_step));
				}
				
			}
			
			// Tutorial and firing hide the step hint while the menu is open; only the tutorials
			// replace the result message with a tutorial success or failure text.
			if (game_mode==GameMode.TUTORIAL_ASSEMBLING || game_mode == GameMode.TUTORIAL_DISASSEMBLING || game_mode==GameMode.FIRING)
			{
				tutorial_step.changeVisible(false);
				
				if (game_mode==GameMode.TUTORIAL_ASSEMBLING) tutorial_assembling.changeVisible(true);
				if (game_mode==GameMode.TUTORIAL_DISASSEMBLING) tutorial_disassembling.changeVisible(true);
				if (game_state==GameState.BAD_END && game_mode!=GameMode.FIRING)  obj_text_result_message.setText(game.getString(R.string.txt_tutorial_bad));
				if (game_state==GameState.HAPPY_END && game_mode!=GameMode.FIRING)  obj_text_result_message.setText(game.getString(R.string.txt_tutorial_good));
			}
			
		}
		else {
			// Closing the menu hides every result and menu object, whatever was shown.
			btn_exit.changeVisible(false);
			btn_in_game_exit.changeVisible(true);
			btn_resume.changeVisible(false);
			btn_restart.changeVisible(false);
			obj_menu_background.changeVisible(false);
			obj_result_gold.changeVisible(false);
			obj_result_silver.changeVisible(false);
			obj_result_bronze.changeVisible(false);
			obj_result_bad.changeVisible(false);
			obj_text_result.changeVisible(false);
			obj_text_result_message.changeVisible(false);
			obj_text_newrecord_message.changeVisible(false);
			btn_records.changeVisible(false);
			
			// The step hint returns only in the modes that use it.
			if (game_mode==GameMode.TUTORIAL_ASSEMBLING || game_mode == GameMode.TUTORIAL_DISASSEMBLING  || game_mode==GameMode.FIRING) tutorial_step.changeVisible(true);
			
			
			tutorial_disassembling.changeVisible(false);
			tutorial_assembling.changeVisible(false);
			
		}
		
	}
	
	@Override
	public void update(float deltaTime) {
		object_holder_weapon.update(deltaTime);
		object_holder_text.update(deltaTime);
		object_holder_menu.update(deltaTime);
		
		List <IInput.KeyEvent> keyEvents = game.getInput().getKeyEvents();
		for (int i=0;i<keyEvents.size();i++){
			IInput.KeyEvent e =keyEvents.get(i);
			switch (e.type){
			case IInput.KeyEvent.KEY_UP:
				// Back with the menu hidden pauses the game.
				if(e.keyCode == android.view.KeyEvent.KEYCODE_BACK && !isMenuShowen){
					game_state = GameState.PAUSE;
					toggleMenu(true);
				}
				else if (e.keyCode==android.view.KeyEvent.KEYCODE_BACK && isMenuShowen) {
					// Back with the menu open leaves to the main screen after a finished game;
					// otherwise it sets IN_PROGRESS and closes the menu.
					if (game_state==GameState.BAD_END || game_state==GameState.HAPPY_END)
				
				       ((MainActivityGL)game).setMainScreen();
				else{
					game_state=GameState.IN_PROGRESS;
					toggleMenu(false);
					}
				}
				break;
			}
		}
		
		List<IInput.TouchEvent> touchEvents = game.getInput().getTouchEvents();
		for (int i=0;i<touchEvents.size();i++){
			IInput.TouchEvent e =touchEvents.get(i);
			// Every touch is converted once with the menu holder's camera, and the same touchPos
			// is then passed to both holders.
			object_holder_menu.camera.touchToWorld(touchPos.set(e.x,e.y));
			switch (e.type){
			
				case IInput.TouchEvent.TOUCH_DOWN:
					boolean weapon_touched =  object_holder_weapon.onTouchDown(touchPos, e.pointer);
					// Timing starts only when the first touch after startGame() lands on a weapon
					// object.
					if(game_state == GameState.BEGIN && weapon_touched) game_state = GameState.IN_PROGRESS;
					object_holder_menu.onTouchDown(touchPos, e.pointer);
					break;
				case IInput.TouchEvent.TOUCH_UP:
					
					// Touch-up goes to both holders before the button clicks are checked, and each
					// button is tested in turn on the same event.
					object_holder_weapon.onTouchUp(touchPos, e.pointer);
					object_holder_menu.onTouchUp(touchPos, e.pointer);
					
					if(btn_restart.click())
					{
						startGame();
					}
					if(btn_resume.click())
					{
						
						game_state=GameState.IN_PROGRESS;
						toggleMenu(false);
					}
					if (btn_exit.click())
					{
						
						((MainActivityGL)game).setMainScreen();
					}
					if (btn_in_game_exit.click())
					{
						
						game_state = GameState.PAUSE;
						toggleMenu(true);
					}
					if (btn_records.click())
					{
						
						((MainActivityGL)game).setRecordsScreen();
					}
					break;
				case IInput.TouchEvent.TOUCH_DRAGGED:
					// Drags move weapon parts only while the menu is hidden.
					if(!isMenuShowen)object_holder_weapon.onDragged(touchPos, e.pointer,deltaTime);
					break;
			}
		}
		
		if (game_state==GameState.IN_PROGRESS) {
			if (!isMenuShowen) 
			{
				game_timer+=deltaTime;
				// The display shows the running time rounded half up to 3 decimals, e.g. 1.23456
				// shows as 1.235.
				obj_text_timer.setText(""+BigDecimal.valueOf(game_timer).setScale(3,RoundingMode.HALF_UP).floatValue());
			}
		}
		// The completion icon and message follow the root detail's state each frame; a state other
		// than these three leaves them unchanged.
		if(obj_root.state == RootDetail.State.all_connected)
		{
			work_complete_icon.toggleVisibility(true);
			work_complete_message.setText(game.getString(R.string.txt_assemblin_complete));
			work_complete_message.toggleVisibility(true);
		}
		if (obj_root.state == RootDetail.State.all_disconnected)
		{
			work_complete_icon.toggleVisibility(true);
			work_complete_message.setText(game.getString(R.string.txt_disassemblin_complete));
			work_complete_message.toggleVisibility(true);
		}
		if (obj_root.state == RootDetail.State.medium)
		{
			work_complete_icon.toggleVisibility(false);
			work_complete_message.toggleVisibility(false);
		}
		
		// Logs the frame so fps.fps is current; the text updates even while hidden.
		fps.logFrame();
		obj_text_fps.setText("FPS="+fps.fps);
	}

	@Override
	public void present(float deltaTime) {
		// The color buffer is cleared, then alpha blending with source alpha is enabled for
		// textures before drawing.
		GL10 gl =glGraphics.getGL();
		
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glEnable(GL10.GL_ALPHA_TEST);
		 // enable alpha blending
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        // Weapon, then text, then menu are drawn, so each later holder is painted over the earlier
        // ones.
        object_holder_weapon.draw();
        
        object_holder_text.draw();
        
        object_holder_menu.draw();
        
       
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		((MainActivityGL)game).reloadAllResources();

		
	}

	@Override
	public void dispose() {
		
		
		
	
	}

	@Override
	public float getWorldWidth() {
		// All four getters return values fixed in the constructor; they do not follow later
		// changes to the surface size.
		return WORLD_WIDTH;
		
	}

	@Override
	public float getWorldHeight() {
		return WORLD_HEIGHT;
	}
	@Override
	public float getWorldWidthToPixels() {
		return WORLD_WIDTH_TO_PIXELS;
	}
	@Override
	public float getWorldHeightToPixels() {
		return WORLD_HEIGHT_TO_PIXELS;
	}


}
