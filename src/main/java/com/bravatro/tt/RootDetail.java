/*
 * Builds a draggable frame assembly on a game screen: the frame sprite with separate top and
 * bottom sprites, a hold-and-move dummy, and fifteen detail objects kept in details_list, and it
 * tracks how far the user has taken them through a step sequence. Disassembly steps count upward
 * from 0 to the number of disassembling tutorial strings, and assembly steps count downward from 0
 * to minus the number of assembling strings. moveProgress receives a target step, checks the
 * required detail states through checkProgress, and then advances progress_step, refreshes
 * tutorial tips, or ends the round with the happy or bad menu. recalcConnectedStatus reduces the
 * detail states to the three-value State.
 */
package com.bravatro.tt;

import android.util.Log;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt_game.R;
import com.bravatro.tt_game.ScreenGL_Game;
import com.bravatro.tt_game.ScreenObjectGL;
import com.bravatro.tt_game.SoundManager;
import com.bravatro.tt_game.TextureManager;

import java.util.ArrayList;

public class RootDetail extends ScreenObjectGL {

    /**
     * Cast once in the constructor from the IScreen argument, so constructing this with any other
     * screen type throws ClassCastException; used for the game mode, resources, tip texts and end
     * menus.
     */
    ScreenGL_Game screenGame;

    /**
     * Summary of the detail states, recomputed only by recalcConnectedStatus and by the two bulk
     * connect and disconnect methods that call it.
     */
    public enum State {
        all_connected,
        medium,
        all_disconnected
    }

    public State state;

    /**
     * World units per texture pixel of the frame region, fixed in the constructor. Multiplying a
     * pixel offset measured on the frame texture by these gives a world offset that scales with
     * the requested frame width.
     */
    public final float PIXEL_TO_WORLD_COEFF_W;
    public final float PIXEL_TO_WORLD_COEFF_H;

    public ScreenObjectGL objUp;
    public ScreenObjectGL objDown;
    public ObjHoldMoveDummy  obj_hold_move_dummy;


    /**
     * Four corners of a rectangle the size of the screen's world, centred on the frame's starting
     * centre, computed once and never updated when the frame moves.
     */
    Vector2 DisconnectPositionTopLeft;
    Vector2 DisconnectPositionTopRight;
    Vector2 DisconnectPositionBottomLeft;
    Vector2 DisconnectPositionBottomRight;

    public ObjFlame  obj_flame;
    public ObjMagazinZashyolka obj_zashyolka;
    public ObjSpusk  obj_spusk;
    public ObjUSM    obj_usm;
    public ObjKurok  obj_kurok;
    public ObjMagazin obj_magazin;
    public ObjBulletMagazin obj_bullet_magazin;
    public ObjBulletBox     obj_bullet_box;
    public ObjZatvor        obj_zatvor;
    public ObjZaderzhka     obj_zaderzhka;
    public ObjStvol         obj_stvol;
    public ObjVtulka        obj_vtulka;
    public ObjPruzina       obj_pruzina;
    public ObjBulletStvol   obj_bullet_stvol;
    public ObjBulletRemoving obj_bullet_removing;

    /**
     * Holds the same fifteen objects as the fields above. Every bulk operation (postInit, tutorial
     * resets and actions, full connect and disconnect) walks this list in insertion order.
     */
    public ArrayList<IBaseDetail> details_list;

    /**
     * Zero at the start, positive during disassembly (1, 2, …) and negative during assembly (-1,
     * -2, …). It is changed only by startGame and moveProgress.
     */
    int progress_step;

    /**
     * Step totals taken from the lengths of the two tutorial string arrays. moveProgress treats
     * reaching these values as the end of a run, so adding or removing a string changes when a run
     * finishes.
     */
    int aseembling_steps_num;
    int disaseembling_steps_num;

    Rectangle zaderzhkaConnectZone;

    /**
     * _x and _y act as the frame's centre: the sprite offsets below subtract half the width and
     * height to reach its edges. Only the width is given, and the height follows from the
     * texture's width_to_height ratio.
     */
    public RootDetail( IScreen _screen,float _x, float _y, float _width_world) {
        super(_screen);

        screenGame = (ScreenGL_Game) _screen;

        progress_step = 0;

        // Only the array lengths are kept; setTutorialTips fetches the arrays again when it needs
        // the text.
        aseembling_steps_num = screenGame.game.getResources().getStringArray(R.array.txt_tutorial_assembling_steps).length;
        disaseembling_steps_num = screenGame.game.getResources().getStringArray(R.array.txt_tutorial_disassembling_steps).length;

        state = State.all_connected;

        texture_region = TextureManager.tex_region_tt_rama;
        // Example: a world width of 10 with a width_to_height of 2 gives a height of 5, and if the
        // texture is 1000 pixels wide, PIXEL_TO_WORLD_COEFF_W becomes 0.01.
        float _height_world = _width_world/ texture_region.width_to_height;

        PIXEL_TO_WORLD_COEFF_W = _width_world/ texture_region.w_pixels;
        PIXEL_TO_WORLD_COEFF_H = _height_world/ texture_region.h_pixels;

        // Must run before zaderzhkaConnectZone is built, since that rectangle is placed from
        // position.
        init(_x,_y,_width_world,_height_world);

        // The frame is disabled and its own touch bounds are emptied, so the frame sprite itself
        // receives no touch area here. Handling of holding and moving is left to
        // obj_hold_move_dummy.
        isEnabled = false;
        getTouchableBounds().clear();
        setZindex(12);

        // верх
        objUp = new ScreenObjectGL(_screen,
                _x - (_width_world/2.0f + 250.0f* PIXEL_TO_WORLD_COEFF_W)
                        + TextureManager.tex_region_tt_rama_up.w_pixels/2.0f*PIXEL_TO_WORLD_COEFF_W,

                _y - (_height_world/2.0f + 445.0f*PIXEL_TO_WORLD_COEFF_H)
                        + TextureManager.tex_region_tt_rama_up.h_pixels/2.0f*PIXEL_TO_WORLD_COEFF_H,

                TextureManager.tex_region_tt_rama_up.w_pixels * PIXEL_TO_WORLD_COEFF_W,
                TextureManager.tex_region_tt_rama_up.h_pixels * PIXEL_TO_WORLD_COEFF_H
                );
        // The top sprite's centre is the frame's left and bottom edges shifted by 250 and 445
        // frame pixels, plus half the top texture's size, which turns the edge position into a
        // centre. Its z index of 18 is above the frame's 12.
        objUp.texture_region = TextureManager.tex_region_tt_rama_up;
        objUp.getTouchableBounds().clear();
        objUp.setZindex(18);

        // низ
        objDown = new ScreenObjectGL(_screen,
                _x - (_width_world/2.0f + 9.0f* PIXEL_TO_WORLD_COEFF_W)
                        + TextureManager.tex_region_tt_rama_down.w_pixels/2.0f* PIXEL_TO_WORLD_COEFF_W,

                _y - (_height_world/2.0f + 446.0f*PIXEL_TO_WORLD_COEFF_H)
                        + TextureManager.tex_region_tt_rama_down.h_pixels/2.0f*PIXEL_TO_WORLD_COEFF_H,

                TextureManager.tex_region_tt_rama_down.w_pixels * PIXEL_TO_WORLD_COEFF_W,
                TextureManager.tex_region_tt_rama_down.h_pixels * PIXEL_TO_WORLD_COEFF_H
        );
        // It is placed the same way as the top sprite, with offsets of 9 and 446 frame pixels, and
        // gets a z index of 1, below the frame.
        objDown.texture_region = TextureManager.tex_region_tt_rama_down;
        objDown.getTouchableBounds().clear();
        objDown.setZindex(1);


        // It gets a z index of -99, the lowest value set in this constructor.
        obj_hold_move_dummy = new ObjHoldMoveDummy(_screen,this);
        obj_hold_move_dummy.setZindex(-99);


        // Y grows upward here: the top corners add half the world height and the bottom corners
        // subtract it.
        DisconnectPositionTopLeft = new Vector2( _x - _screen.getWorldWidth()/2.0f , _y +_screen.getWorldHeight()/2.0f);
        DisconnectPositionTopRight = new Vector2( _x + _screen.getWorldWidth()/2.0f , _y +_screen.getWorldHeight()/2.0f);
        DisconnectPositionBottomLeft = new Vector2( _x - _screen.getWorldWidth()/2.0f , _y -_screen.getWorldHeight()/2.0f);
        DisconnectPositionBottomRight = new Vector2( _x + _screen.getWorldWidth()/2.0f , _y - _screen.getWorldHeight()/2.0f);

        // Each detail receives this root in its constructor. Cross-references between details are
        // set up later by postInit, because at this point the fields of details created afterwards
        // are still null.
        obj_flame = new ObjFlame( _screen , this);
        obj_zashyolka = new ObjMagazinZashyolka( _screen , this);
        obj_spusk = new ObjSpusk( _screen , this);
        obj_usm = new ObjUSM( _screen , this);
        obj_kurok = new ObjKurok( _screen , this);
        obj_magazin = new ObjMagazin( _screen , this);
        obj_bullet_magazin = new ObjBulletMagazin( _screen , this);
        obj_bullet_box = new ObjBulletBox( _screen , this);
        obj_zatvor = new ObjZatvor( _screen , this);
        obj_zaderzhka = new ObjZaderzhka( _screen , this);
        obj_stvol = new ObjStvol( _screen , this);
        obj_vtulka = new ObjVtulka( _screen , this);
        obj_pruzina = new ObjPruzina( _screen , this);
        obj_bullet_stvol = new ObjBulletStvol( _screen , this);
        obj_bullet_removing = new ObjBulletRemoving( _screen , this);

        // The order of the adds below fixes the order in which every loop over the details runs.
        details_list = new ArrayList<IBaseDetail>();

        details_list.add(obj_flame);
        details_list.add(obj_zashyolka);
        details_list.add(obj_spusk);
        details_list.add(obj_usm);
        details_list.add(obj_kurok);
        details_list.add(obj_magazin);
        details_list.add(obj_bullet_magazin);
        details_list.add(obj_bullet_box);
        details_list.add(obj_zatvor);
        details_list.add(obj_zaderzhka);
        details_list.add(obj_stvol);
        details_list.add(obj_vtulka);
        details_list.add(obj_pruzina);
        details_list.add(obj_bullet_stvol);
        details_list.add(obj_bullet_removing);

        // The rectangle is a 42 by 42 frame-pixel area, offset 221 pixels left and 56 pixels down
        // from the frame position. It is registered as an absolute object zone, so it keeps the
        // world coordinates computed here.
        zaderzhkaConnectZone = new Rectangle(position.x - 221.0f*PIXEL_TO_WORLD_COEFF_W,
                                                position.y - 56.0f*PIXEL_TO_WORLD_COEFF_H,
                                                PIXEL_TO_WORLD_COEFF_W*42.0f,
                                                PIXEL_TO_WORLD_COEFF_H*42.0f
                );
        getObjectZones().addAbsolute(zaderzhkaConnectZone);

        // This runs only after every detail field is assigned and the list is complete, so any
        // detail that reaches a sibling through the root finds it set.
        for (IBaseDetail detail : details_list) {
            detail.postInit();
        }
    }

    /**
     * Delegates to the screen so details can request a re-sort after changing their z index.
     */
    public void sortZIndex(){
        screenGame.sortZIndex();
    }

    /**
     * Resets the step counter and every detail's tutorial action, then shows the first tip for the
     * current mode. Tutorial modes get step 0 text and actions, and FIRING gets firing tip 0.
     * Other modes only get the reset.
     */
    public void startGame(){
        progress_step = 0;

        for (IBaseDetail detail : details_list) {
            detail.resetTutorialAction();
        }

        if( screenGame.game_mode== ScreenGL_Game.GameMode.TUTORIAL_ASSEMBLING
                || screenGame.game_mode==ScreenGL_Game.GameMode.TUTORIAL_DISASSEMBLING){
            setTutorialTips(progress_step);
        }

        if( screenGame.game_mode==ScreenGL_Game.GameMode.FIRING ){
            screenGame.SetFiringTipTxt(progress_step);
        }

    }

    /**
     * Clears all tutorial actions before setting new ones, so only the actions for _step stay
     * active. Example: in assembling, _step -3 reads string index 3 and passes 3 to each detail.
     */
    private void setTutorialTips( int _step ){
        for (IBaseDetail detail : details_list) {
            detail.resetTutorialAction();
        }

        if( screenGame.game_mode== ScreenGL_Game.GameMode.TUTORIAL_DISASSEMBLING) {
            // At the final disassembly step, _step equals the array length and no text is set, but
            // the details still receive the step number.
            if (_step >= 0 && _step < disaseembling_steps_num)
                screenGame.SetTutorialStepTxt(screenGame.game.getResources().getStringArray(R.array.txt_tutorial_disassembling_steps)[_step]);

            for (IBaseDetail detail : details_list) {
                detail.setTutorialDisassemblingAction(_step);
            }
        }

        if( screenGame.game_mode== ScreenGL_Game.GameMode.TUTORIAL_ASSEMBLING) {
            // Assembling steps are zero or negative, so the index is -_step. The range test keeps
            // the array index between 0 and aseembling_steps_num - 1.
            if (_step <=0 && _step > -aseembling_steps_num)
                screenGame.SetTutorialStepTxt(screenGame.game.getResources().getStringArray(R.array.txt_tutorial_assembling_steps)[-_step]);

            for (IBaseDetail detail : details_list) {
                detail.setTutorialAssemblingAction(-_step);
            }
        }
    }

    /**
     * Each target step has its own snapshot of the required detail states, and only the clause for
     * _to_step can match. Unlisted steps, and any mode other than DISASSEMBLING or ASSEMBLING,
     * return false. The test reads current states only and ignores the route taken: for example,
     * reaching 7 needs zaderzhka and zatvor detached while pruzina is still attached.
     */
    private boolean checkProgress(ScreenGL_Game.GameMode _game_mode ,int _to_step){

        boolean out = false;

        if( _game_mode == ScreenGL_Game.GameMode.DISASSEMBLING ){

            // Steps 1 and 2 differ only in obj_kurok: step 1 needs predohr_vzvod and step 2 needs
            // any other state. Steps 3 and 4 then need zatvor in zaderzhka and back at start, and
            // step 5 needs obj_spusk pushed.
            out = (_to_step==1 && obj_magazin.state== ObjMagazin.State.detached && obj_pruzina.state== ObjPruzina.State.attached && obj_stvol.state== ObjStvol.State.attached && obj_usm.state== ObjUSM.State.attached && obj_vtulka.state== ObjVtulka.State.attached && obj_zaderzhka.state== ObjZaderzhka.State.attached && obj_zatvor.state== ObjZatvor.State.start && obj_kurok.state== ObjKurok.State.predohr_vzvod)
                    || (_to_step==2 && obj_magazin.state== ObjMagazin.State.detached && obj_pruzina.state== ObjPruzina.State.attached && obj_stvol.state== ObjStvol.State.attached && obj_usm.state== ObjUSM.State.attached && obj_vtulka.state== ObjVtulka.State.attached && obj_zaderzhka.state== ObjZaderzhka.State.attached && obj_zatvor.state== ObjZatvor.State.start && obj_kurok.state!= ObjKurok.State.predohr_vzvod)
                    || (_to_step==3 && obj_magazin.state== ObjMagazin.State.detached && obj_pruzina.state== ObjPruzina.State.attached && obj_stvol.state== ObjStvol.State.attached && obj_usm.state== ObjUSM.State.attached && obj_vtulka.state== ObjVtulka.State.attached && obj_zaderzhka.state== ObjZaderzhka.State.attached && obj_zatvor.state== ObjZatvor.State.zaderzhka && obj_kurok.state!= ObjKurok.State.predohr_vzvod)
                    || (_to_step==4 && obj_magazin.state== ObjMagazin.State.detached && obj_pruzina.state== ObjPruzina.State.attached && obj_stvol.state== ObjStvol.State.attached && obj_usm.state== ObjUSM.State.attached && obj_vtulka.state== ObjVtulka.State.attached && obj_zaderzhka.state== ObjZaderzhka.State.attached && obj_zatvor.state== ObjZatvor.State.start && obj_kurok.state!= ObjKurok.State.predohr_vzvod)
                    || (_to_step==5 && obj_magazin.state== ObjMagazin.State.detached && obj_pruzina.state== ObjPruzina.State.attached && obj_stvol.state== ObjStvol.State.attached && obj_usm.state== ObjUSM.State.attached && obj_vtulka.state== ObjVtulka.State.attached && obj_zaderzhka.state== ObjZaderzhka.State.attached && obj_zatvor.state== ObjZatvor.State.start && obj_spusk.isPushed)
                    || (_to_step==6 && obj_magazin.state== ObjMagazin.State.detached && obj_pruzina.state== ObjPruzina.State.attached && obj_stvol.state== ObjStvol.State.attached && obj_usm.state== ObjUSM.State.attached && obj_vtulka.state== ObjVtulka.State.attached && obj_zaderzhka.state== ObjZaderzhka.State.detached && obj_zatvor.state== ObjZatvor.State.start && obj_kurok.state!= ObjKurok.State.boevoy_vzvod)
                    || (_to_step==7 && obj_magazin.state== ObjMagazin.State.detached && obj_pruzina.state== ObjPruzina.State.attached && obj_stvol.state== ObjStvol.State.attached && obj_usm.state== ObjUSM.State.attached && obj_vtulka.state== ObjVtulka.State.attached && obj_zaderzhka.state== ObjZaderzhka.State.detached && obj_zatvor.state== ObjZatvor.State.detached && obj_kurok.state!= ObjKurok.State.boevoy_vzvod)
                    || (_to_step==8 && obj_magazin.state== ObjMagazin.State.detached && obj_pruzina.state== ObjPruzina.State.detached && obj_stvol.state== ObjStvol.State.attached && obj_usm.state== ObjUSM.State.attached && obj_vtulka.state== ObjVtulka.State.attached && obj_zaderzhka.state== ObjZaderzhka.State.detached && obj_zatvor.state== ObjZatvor.State.detached && obj_kurok.state!= ObjKurok.State.boevoy_vzvod)
                    || (_to_step==9 && obj_magazin.state== ObjMagazin.State.detached && obj_pruzina.state== ObjPruzina.State.detached && obj_stvol.state== ObjStvol.State.attached && obj_usm.state== ObjUSM.State.attached && obj_vtulka.state== ObjVtulka.State.detached && obj_zaderzhka.state== ObjZaderzhka.State.detached && obj_zatvor.state== ObjZatvor.State.detached && obj_kurok.state!= ObjKurok.State.boevoy_vzvod)
                    || (_to_step==10 && obj_magazin.state== ObjMagazin.State.detached && obj_pruzina.state== ObjPruzina.State.detached && obj_stvol.state== ObjStvol.State.detached && obj_usm.state== ObjUSM.State.attached && obj_vtulka.state== ObjVtulka.State.detached && obj_zaderzhka.state== ObjZaderzhka.State.detached && obj_zatvor.state== ObjZatvor.State.detached && obj_kurok.state!= ObjKurok.State.boevoy_vzvod)
                    || (_to_step==11 && obj_magazin.state== ObjMagazin.State.detached && obj_pruzina.state== ObjPruzina.State.detached && obj_stvol.state== ObjStvol.State.detached && obj_usm.state== ObjUSM.State.detached && obj_vtulka.state== ObjVtulka.State.detached && obj_zaderzhka.state== ObjZaderzhka.State.detached && obj_zatvor.state== ObjZatvor.State.detached && obj_kurok.state!= ObjKurok.State.boevoy_vzvod)
            ;

        }

        if( _game_mode == ScreenGL_Game.GameMode.ASSEMBLING ){

            // Here the clause for -1 matches the disassembly step 11 snapshot with the usm
            // attached. The later clauses relax the checks: -6 ignores zatvor, -5 through -10
            // ignore kurok, and -11 needs kurok back in predohr_vzvod.
            out = (_to_step==-1 && obj_magazin.state== ObjMagazin.State.detached && obj_pruzina.state== ObjPruzina.State.detached && obj_stvol.state== ObjStvol.State.detached && obj_usm.state== ObjUSM.State.attached && obj_vtulka.state== ObjVtulka.State.detached && obj_zaderzhka.state== ObjZaderzhka.State.detached && obj_zatvor.state== ObjZatvor.State.detached && obj_kurok.state!= ObjKurok.State.boevoy_vzvod)
                    || (_to_step==-2 && obj_magazin.state== ObjMagazin.State.detached && obj_pruzina.state== ObjPruzina.State.detached && obj_stvol.state== ObjStvol.State.attached && obj_usm.state== ObjUSM.State.attached && obj_vtulka.state== ObjVtulka.State.detached && obj_zaderzhka.state== ObjZaderzhka.State.detached && obj_zatvor.state== ObjZatvor.State.detached && obj_kurok.state!= ObjKurok.State.boevoy_vzvod)
                    || (_to_step==-3 && obj_magazin.state== ObjMagazin.State.detached && obj_pruzina.state== ObjPruzina.State.detached && obj_stvol.state== ObjStvol.State.attached && obj_usm.state== ObjUSM.State.attached && obj_vtulka.state== ObjVtulka.State.attached && obj_zaderzhka.state== ObjZaderzhka.State.detached && obj_zatvor.state== ObjZatvor.State.detached && obj_kurok.state!= ObjKurok.State.boevoy_vzvod)
                    || (_to_step==-4 && obj_magazin.state== ObjMagazin.State.detached && obj_pruzina.state== ObjPruzina.State.attached && obj_stvol.state== ObjStvol.State.attached && obj_usm.state== ObjUSM.State.attached && obj_vtulka.state== ObjVtulka.State.attached && obj_zaderzhka.state== ObjZaderzhka.State.detached && obj_zatvor.state== ObjZatvor.State.detached && obj_kurok.state!= ObjKurok.State.boevoy_vzvod)
                    || (_to_step==-5 && obj_magazin.state== ObjMagazin.State.detached && obj_pruzina.state== ObjPruzina.State.attached && obj_stvol.state== ObjStvol.State.attached && obj_usm.state== ObjUSM.State.attached && obj_vtulka.state== ObjVtulka.State.attached && obj_zaderzhka.state== ObjZaderzhka.State.detached && obj_zatvor.state== ObjZatvor.State.start)
                    || (_to_step==-6 && obj_magazin.state== ObjMagazin.State.detached && obj_pruzina.state== ObjPruzina.State.attached && obj_stvol.state== ObjStvol.State.attached && obj_usm.state== ObjUSM.State.attached && obj_vtulka.state== ObjVtulka.State.attached && obj_zaderzhka.state== ObjZaderzhka.State.attached)
                    || (_to_step==-7 && obj_magazin.state== ObjMagazin.State.attached && obj_pruzina.state== ObjPruzina.State.attached && obj_stvol.state== ObjStvol.State.attached && obj_usm.state== ObjUSM.State.attached && obj_vtulka.state== ObjVtulka.State.attached && obj_zaderzhka.state== ObjZaderzhka.State.attached && obj_zatvor.state== ObjZatvor.State.start)
                    || (_to_step==-8 && obj_magazin.state== ObjMagazin.State.attached && obj_pruzina.state== ObjPruzina.State.attached && obj_stvol.state== ObjStvol.State.attached && obj_usm.state== ObjUSM.State.attached && obj_vtulka.state== ObjVtulka.State.attached && obj_zaderzhka.state== ObjZaderzhka.State.attached && obj_zatvor.state== ObjZatvor.State.zaderzhka)
                    || (_to_step==-9 && obj_magazin.state== ObjMagazin.State.attached && obj_pruzina.state== ObjPruzina.State.attached && obj_stvol.state== ObjStvol.State.attached && obj_usm.state== ObjUSM.State.attached && obj_vtulka.state== ObjVtulka.State.attached && obj_zaderzhka.state== ObjZaderzhka.State.attached && obj_zatvor.state== ObjZatvor.State.start)
                    || (_to_step==-10 && obj_magazin.state== ObjMagazin.State.attached && obj_pruzina.state== ObjPruzina.State.attached && obj_stvol.state== ObjStvol.State.attached && obj_usm.state== ObjUSM.State.attached && obj_vtulka.state== ObjVtulka.State.attached && obj_zaderzhka.state== ObjZaderzhka.State.attached && obj_zatvor.state== ObjZatvor.State.start && obj_spusk.isPushed)
                    || (_to_step==-11 && obj_magazin.state== ObjMagazin.State.attached && obj_pruzina.state== ObjPruzina.State.attached && obj_stvol.state== ObjStvol.State.attached && obj_usm.state== ObjUSM.State.attached && obj_vtulka.state== ObjVtulka.State.attached && obj_zaderzhka.state== ObjZaderzhka.State.attached && obj_zatvor.state== ObjZatvor.State.start && obj_kurok.state== ObjKurok.State.predohr_vzvod);
        }

        return out;
    }

    /**
     * The result is positive during disassembly, negative during assembly and 0 before the first
     * accepted move.
     */
    public int getMoveProgress(){
        return progress_step;
    }

    /**
     * A target equal to progress_step is ignored. In FIRING and TRAINING, targets other than 666
     * change nothing, because neither mode appears in the forward or backward branches.
     */
    public void moveProgress(int _move_to_step){

        // In FIRING, the value 666 only counts up, and the firing tip follows each increment.
        // Example: the 30th such call moves progress_step from 29 to 30, which opens the happy end
        // menu.
        if( screenGame.game_mode == ScreenGL_Game.GameMode.FIRING
                && _move_to_step==666 ){
            progress_step++;
            screenGame.SetFiringTipTxt(progress_step);

            if( progress_step==30) {
                screenGame.showHappyEndMenu();
                SoundManager.ding.play(1.0f);
            }
            return;
        }

        // The FIRING case has already returned, so here 666 ends the round with the bad menu in
        // every mode except TRAINING.
        if( _move_to_step==666
            && screenGame.game_mode!= ScreenGL_Game.GameMode.TRAINING ){
            screenGame.showBadEndMenu();
            SoundManager.error.play(1.0f);
            return;
        }

        // A forward move only counts in the disassembling modes, and a backward move only in the
        // assembling modes. Otherwise the call is ignored without a penalty.
        if (_move_to_step>progress_step) {
            if (screenGame.game_mode==ScreenGL_Game.GameMode.DISASSEMBLING ||
                    screenGame.game_mode==ScreenGL_Game.GameMode.DISASSEMBLING_ASSEMBLING1 ||
                    screenGame.game_mode==ScreenGL_Game.GameMode.TUTORIAL_DISASSEMBLING) {

                if( (_move_to_step-progress_step) > 1 ){ //больше 1го шага, плохая концовка
                    screenGame.showBadEndMenu();
                    SoundManager.error.play(1.0f);
                    return;
                }

                // All three disassembling modes are checked against the DISASSEMBLING table, so a
                // combined run uses the same step snapshots as a plain one.
                if (checkProgress( ScreenGL_Game.GameMode.DISASSEMBLING ,_move_to_step)) {
                    progress_step = _move_to_step;
                    if( screenGame.game_mode== ScreenGL_Game.GameMode.TUTORIAL_DISASSEMBLING) {
                        setTutorialTips(progress_step);
                    }
                    if (_move_to_step == disaseembling_steps_num) {
                        if( screenGame.game_mode==ScreenGL_Game.GameMode.DISASSEMBLING
                            ||screenGame.game_mode==ScreenGL_Game.GameMode.TUTORIAL_DISASSEMBLING)
                            screenGame.showHappyEndMenu();
                        else if (screenGame.game_mode==ScreenGL_Game.GameMode.DISASSEMBLING_ASSEMBLING1) {
                            // A combined run does not finish here: progress returns to 0 and the
                            // mode becomes DISASSEMBLING_ASSEMBLING2. The following targets (-1,
                            // -2, …) then take the assembling branch below.
                            progress_step = 0;
                            screenGame.game_mode=ScreenGL_Game.GameMode.DISASSEMBLING_ASSEMBLING2;
                        }
                        // The ding plays on every completed disassembly, including the switch to
                        // the assembling half.
                        SoundManager.ding.play(1.0f);
                    }
                }else{
                    screenGame.showBadEndMenu();
                    SoundManager.error.play(1.0f);
                }
            }
        }
        else if (_move_to_step<progress_step){


            if( screenGame.game_mode==ScreenGL_Game.GameMode.ASSEMBLING ||
                    screenGame.game_mode==ScreenGL_Game.GameMode.DISASSEMBLING_ASSEMBLING2||
                    screenGame.game_mode==ScreenGL_Game.GameMode.TUTORIAL_ASSEMBLING) {

                // Logs each backward target under the tag DEBUG.
                Log.d("DEBUG",""+_move_to_step);

                // Example: from -2, a target of -4 gives -2, which is below -1 and ends the round.
                // A target of -3 gives -1 and goes on to the state check.
                if( (_move_to_step-progress_step) < -1 ){ //больше 1го шага, плохая концовка
                    screenGame.showBadEndMenu();
                    SoundManager.error.play(1.0f);
                    return;
                }

                // The assembling modes use the ASSEMBLING table, checked for the negative target
                // step.
                if (checkProgress( ScreenGL_Game.GameMode.ASSEMBLING ,_move_to_step)) {
                    progress_step = _move_to_step;

                    if( screenGame.game_mode== ScreenGL_Game.GameMode.TUTORIAL_ASSEMBLING) {
                        setTutorialTips(progress_step);
                    }

                    // Only here does assembly finish, once progress reaches minus the number of
                    // assembling strings, and this applies to both the plain and combined runs.
                    if (_move_to_step ==  - aseembling_steps_num) {
                        screenGame.showHappyEndMenu();
                        SoundManager.ding.play(1.0f);
                    }
                }else{
                    screenGame.showBadEndMenu();
                    SoundManager.error.play(1.0f);
                }
            }
        }


    }

    /**
     * all_connected is tested first and needs eight detail states plus an unpushed obj_spusk.
     * all_disconnected checks only seven details, ignoring kurok and spusk. Any other mix is
     * medium.
     */
    public void recalcConnectedStatus(){

        if(     obj_magazin.state== ObjMagazin.State.attached
                &&  obj_pruzina.state== ObjPruzina.State.attached
                &&  obj_stvol.state== ObjStvol.State.attached
                &&  obj_usm.state== ObjUSM.State.attached
                &&  obj_vtulka.state== ObjVtulka.State.attached
                &&  obj_zaderzhka.state== ObjZaderzhka.State.attached
                &&  obj_zatvor.state== ObjZatvor.State.start
                &&  obj_kurok.state== ObjKurok.State.predohr_vzvod
                &&  obj_spusk.isPushed==false
                ){
            state= State.all_connected;
        }else
        if(     obj_magazin.state== ObjMagazin.State.detached
                &&  obj_pruzina.state== ObjPruzina.State.detached
                &&  obj_stvol.state== ObjStvol.State.detached
                &&  obj_usm.state== ObjUSM.State.detached
                &&  obj_vtulka.state== ObjVtulka.State.detached
                &&  obj_zaderzhka.state== ObjZaderzhka.State.detached
                &&  obj_zatvor.state== ObjZatvor.State.detached
                ){
            state= State.all_disconnected;
        }else{
            state= State.medium;
        }
    }

    /**
     * The loop changes detail states without touching state, so the recalculation after it keeps
     * state in line with the details.
     */
    public void DisconnectAll(){

        for (IBaseDetail detail : details_list) {
            detail.FullDisconnectAction();
        }

        recalcConnectedStatus();
    }

    /**
     * Like DisconnectAll, this applies each detail's full connect action in list order and then
     * recomputes state.
     */
    public void ConnectAll(){

        for (IBaseDetail detail : details_list) {
            detail.FullConnectAction();
        }

        recalcConnectedStatus();
    }

}
