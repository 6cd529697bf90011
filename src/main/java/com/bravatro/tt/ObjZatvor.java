/*
 * Models one draggable part as a state machine with five states: detached, connected, start,
 * reload and zaderzhka, each with its own movable bounds laid out end to end along x. The
 * constructor builds these bounds from the part's own starting position. postInit must run once
 * obj_root's obj_stvol, obj_vtulka and obj_bullet_stvol exist, because it captures their positions
 * as points and zones. CheckState takes each move delta and switches state when the part is pushed
 * near an edge of its current bounds; it also advances tutorial progress, plays sounds and drags
 * obj_vtulka, obj_stvol and obj_kurok along. update applies a spring pull when nothing touches the
 * part, and onTouchDown decides whether a touch belongs to this part or to an overlapping one.
 */
package com.bravatro.tt;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt_game.SoundManager;
import com.bravatro.tt_game.TextureManager;

public class ObjZatvor extends BaseDetail
{
    /**
     * Zones built in postInit from obj_stvol's and obj_vtulka's positions; this class only
     * registers them in getObjectZones and never reads them afterwards.
     */
    Rectangle attachedStvolMovableBounds;
    Rectangle removingStvolMovableBounds;
    Rectangle connectStvolZone;
    Rectangle removingVtulkaMovableBounds;
    Rectangle connectVtulkaZone;
    /**
     * Copies of the positions of obj_stvol, obj_vtulka and obj_bullet_stvol, registered as object
     * points in postInit; CheckState places obj_vtulka at vtulkaPoint and obj_stvol at stvolPoint.
     */
    Vector2 stvolPoint;
    Vector2 vtulkaPoint;
    Vector2 bulletPoint;
    RootDetail obj_root;

    enum State
    {
        zaderzhka, reload,
        start, connected, detached
    }
    public State state;
    /**
     * Set by Fire and cleared in update only once the part is back in zaderzhka past 90%; while it
     * is set, onTouchDown refuses every touch and update pushes toward +x.
     */
    boolean isFireBack;

    /**
     * In pixels from the start x, the bounds chain along x: detached from -594 to -444 (125 px
     * high), connected from -444 to 0, start from 0 to 5, reload from 5 to 212 unblocked or 5 to
     * 20 blocked, and zaderzhka from 212 to 219; all but detached have zero height at the start y.
     */
    Rectangle ZaderzhkaMovableBounds;
    Rectangle ReloadUnblockedByStvolMovableBounds;
    Rectangle ReloadBlockedByStvolMovableBounds;
    /**
     * Holds the same object as one of the two reload rectangles, chosen by
     * setReloadBlockedByStvol; only Reload() passes it to setMovableBounds, so a switch made while
     * already in reload applies from the next Reload().
     */
    Rectangle ReloadMovableBounds; //может быть заблокированным либо разблокированным или что-то по-дороге
    Rectangle StartMovableBounds;
    Rectangle ConnectedMovableBounds;
    Rectangle detachedMovableBounds;

    ObjectZones touchableBounds;

    Vector2 kurokOperatePoint;
    Vector2 zaderzhkaPoint;
    float ZaderzhkaPercent; //вычисляется в CheckState
    /**
     * Starts in start state with StartMovableBounds, no fire return and ZaderzhkaPercent at 0;
     * every rectangle and point is an offset from the initial position scaled by obj_root's
     * pixel-to-world coefficients.
     */
    public ObjZatvor(IScreen screen, RootDetail obj_root_)
    {
        super(screen,obj_root_, TextureManager.tex_region_tt_zatvor,-463f,-50f,1);
        obj_root = obj_root_;
        state = State.start;

        setAllowedToInterractOtherObject(true);
        setZindex(17);

        isFireBack = false; // нет возвратки в начале

        ZaderzhkaMovableBounds = new Rectangle( position.x+212*obj_root.PIXEL_TO_WORLD_COEFF_W, position.y,7*obj_root.PIXEL_TO_WORLD_COEFF_W, 0);
        ReloadUnblockedByStvolMovableBounds = new Rectangle(position.x+5*obj_root.PIXEL_TO_WORLD_COEFF_W, position.y,207*obj_root.PIXEL_TO_WORLD_COEFF_W, 0);
        ReloadBlockedByStvolMovableBounds = new Rectangle(position.x+5*obj_root.PIXEL_TO_WORLD_COEFF_W, position.y,15*obj_root.PIXEL_TO_WORLD_COEFF_W, 0);
        ReloadMovableBounds = ReloadUnblockedByStvolMovableBounds;
        StartMovableBounds = new Rectangle(position.x, position.y,5*obj_root.PIXEL_TO_WORLD_COEFF_W, 0);
        ConnectedMovableBounds = new Rectangle(position.x-444*obj_root.PIXEL_TO_WORLD_COEFF_W, position.y,444*obj_root.PIXEL_TO_WORLD_COEFF_W, 0);

        detachedMovableBounds = new Rectangle(position.x-594*obj_root.PIXEL_TO_WORLD_COEFF_W,position.y,150*obj_root.PIXEL_TO_WORLD_COEFF_W,125*obj_root.PIXEL_TO_WORLD_COEFF_H);

        setMovableBounds(StartMovableBounds);

        // The relative rectangle starts at -0.05 with width 1.1, so the touch area reaches a
        // little past both ends of the texture rect.
        touchableBounds = new ObjectZones(position, getTextureRect(), 0);
        touchableBounds.addRelative(new Rectangle(-0.05f,0,1.1f,1));
        setTouchableBounds(touchableBounds);

        // kurokOperatePoint is compared with obj_kurok's zatvorOperatePoint while in reload; both
        // points are registered as object points.
        kurokOperatePoint = new Vector2(position).add(322*obj_root.PIXEL_TO_WORLD_COEFF_W,11*obj_root.PIXEL_TO_WORLD_COEFF_H);
        zaderzhkaPoint = new Vector2(position).add(27*obj_root.PIXEL_TO_WORLD_COEFF_W,-61*obj_root.PIXEL_TO_WORLD_COEFF_H);
        getObjectPoints().addPoint(kurokOperatePoint);
        getObjectPoints().addPoint(zaderzhkaPoint);
        ZaderzhkaPercent = 0;

        initobjHelpDisassemble(TextureManager.tex_region_menu_help_arrow,position.x-166*obj_root.PIXEL_TO_WORLD_COEFF_W,
                position.y-92*obj_root.PIXEL_TO_WORLD_COEFF_H,TextureManager.tex_region_menu_help_arrow.w_pixels*0.5f*obj_root.PIXEL_TO_WORLD_COEFF_W,
                TextureManager.tex_region_menu_help_arrow.h_pixels*0.5f*obj_root.PIXEL_TO_WORLD_COEFF_H,150,true);

        initobjHelpAssemble(TextureManager.tex_region_menu_help_arrow,position.x-522*obj_root.PIXEL_TO_WORLD_COEFF_W,
                position.y+84*obj_root.PIXEL_TO_WORLD_COEFF_H,TextureManager.tex_region_menu_help_arrow.w_pixels*0.75f*obj_root.PIXEL_TO_WORLD_COEFF_W,
                TextureManager.tex_region_menu_help_arrow.h_pixels*0.75f*obj_root.PIXEL_TO_WORLD_COEFF_H,315,true);
    }
    /**
     * Must run after obj_root has created obj_stvol, obj_vtulka and obj_bullet_stvol; CheckState
     * relies on the stvolPoint and vtulkaPoint set here.
     */
    public void postInit()
    {
        stvolPoint = new Vector2(obj_root.obj_stvol.getPosition());
        vtulkaPoint = new Vector2(obj_root.obj_vtulka.getPosition());
        bulletPoint = new Vector2(obj_root.obj_bullet_stvol.getPosition());
        getObjectPoints().addPoint(stvolPoint);
        getObjectPoints().addPoint(vtulkaPoint);
        getObjectPoints().addPoint(bulletPoint);

        attachedStvolMovableBounds= new Rectangle(obj_root.obj_stvol.getPosition().x,obj_root.obj_stvol.getPosition().y - 60*obj_root.PIXEL_TO_WORLD_COEFF_H,0,60*obj_root.PIXEL_TO_WORLD_COEFF_H);

        removingStvolMovableBounds= new Rectangle(obj_root.obj_stvol.getPosition().x,obj_root.obj_stvol.getPosition().y - 60*obj_root.PIXEL_TO_WORLD_COEFF_H,280*obj_root.PIXEL_TO_WORLD_COEFF_W,0);
        // Turns the removal path by -15 about its lower-left corner, so it starts where obj_stvol
        // sits and leaves at an angle rather than straight along x.
        removingStvolMovableBounds.rotate_over_pivot(-15,removingStvolMovableBounds.lowerLeft);

        connectStvolZone = new Rectangle(getPosition().x-240*obj_root.PIXEL_TO_WORLD_COEFF_W,
                                         getPosition().y-90*obj_root.PIXEL_TO_WORLD_COEFF_H,
                                         55*obj_root.PIXEL_TO_WORLD_COEFF_W,
                                         55*obj_root.PIXEL_TO_WORLD_COEFF_H);

        removingVtulkaMovableBounds = new Rectangle(obj_root.obj_vtulka.getPosition().x-65*obj_root.PIXEL_TO_WORLD_COEFF_W,obj_root.obj_vtulka.getPosition().y,65*obj_root.PIXEL_TO_WORLD_COEFF_W,0);
        connectVtulkaZone = new Rectangle(obj_root.obj_vtulka.getPosition().x-55*obj_root.PIXEL_TO_WORLD_COEFF_W,
                                         obj_root.obj_vtulka.getPosition().y-40*obj_root.PIXEL_TO_WORLD_COEFF_H,
                                         35*obj_root.PIXEL_TO_WORLD_COEFF_W,
                                         75*obj_root.PIXEL_TO_WORLD_COEFF_H);
        getObjectZones().addAbsolute(attachedStvolMovableBounds);
        getObjectZones().addAbsolute(removingStvolMovableBounds);
        getObjectZones().addAbsolute(connectStvolZone);
        getObjectZones().addAbsolute(removingVtulkaMovableBounds);
        getObjectZones().addAbsolute(connectVtulkaZone);
    }

    /**
     * Highlights this part on disassembly tutorial steps 2, 3 and 6; nothing here switches the
     * highlight off on other steps.
     */
    public void setTutorialDisassemblingAction(int step)
    {
        if (step == 2 || step == 3 || step == 6)
        {
            SetBlinking(true);
            SetShowRectangles(true);
        }
    }
    /**
     * Assembly steps 4 and 7 highlight the part, steps 1 and 3 show the disassemble help arrow and
     * step 2 the assemble arrow; as above, nothing is switched off here.
     */
    public void setTutorialAssemblingAction(int step)
    {
        if (step == 4 || step == 7)
        {
            SetBlinking(true);
            SetShowRectangles(true);
        }
        if (step == 1 || step == 3)
        {
            setHelpDisassemble(true);
        }
        if (step == 2)
            setHelpAssemble(true);
    }

    /**
     * Jumps straight to detached without going through CheckState: Detach sets the detached bounds
     * first, the part is then placed at obj_root's disconnect position, and reload is limited to
     * the blocked range.
     */
    public void FullDisconnectAction()
    {
        Detach();
        SetPosition(obj_root.DisconnectPositionTopLeft);
        setReloadBlockedByStvol(true);
    }

    /**
     * Reverse of FullDisconnectAction: enters start, snaps to the left end of StartMovableBounds
     * and restores the full reload range.
     */
    public void FullConnectAction()
    {
        Start();
        SetPosition(StartMovableBounds.lowerLeft);
        setReloadBlockedByStvol(false);
    }

    public void setReloadBlockedByStvol(boolean isBlock)
    {
        if (isBlock) ReloadMovableBounds = ReloadBlockedByStvolMovableBounds;
        else ReloadMovableBounds = ReloadUnblockedByStvolMovableBounds;
    }

    /**
     * Each switch below sets state, swaps the movable bounds, sets obj_spusk's razobshitel and
     * only then calls obj_root.recalcConnectedStatus, after state is already updated.
     */
    private void Detach()
    {
        state = State.detached;
        setMovableBounds(detachedMovableBounds);
        obj_root.obj_spusk.setRazobshitel(false);
        obj_root.recalcConnectedStatus();
    }
    private void Connect()
    {
        state = State.connected;
        setMovableBounds(ConnectedMovableBounds);
        obj_root.obj_spusk.setRazobshitel(false);
        obj_root.recalcConnectedStatus();
    }
    /**
     * Public way into start from outside CheckState: the same as Start plus snapping to the left
     * end of StartMovableBounds; its razobshitel and recalc calls repeat the ones Start has just
     * made.
     */
    public void StartConnectZaderzhka()
    {
        Start();
        SetPosition(StartMovableBounds.lowerLeft);
        if (!obj_root.obj_spusk.isPushed) obj_root.obj_spusk.setRazobshitel(false);
        obj_root.recalcConnectedStatus();
    }

    /**
     * razobshitel is cleared only when obj_spusk is not pushed, whereas Detach and Connect clear
     * it unconditionally; zatvor_back is rearmed here so the reload-to-zaderzhka switch can play
     * it again.
     */
    private void Start()
    {
        state = State.start;
        SoundManager.zatvor_back.setReadyToPlay();
        setMovableBounds(StartMovableBounds);
        if (!obj_root.obj_spusk.isPushed) obj_root.obj_spusk.setRazobshitel(false);
        obj_root.recalcConnectedStatus();
    }
    private void Reload()
    {
        state = State.reload;
        setMovableBounds(ReloadMovableBounds);
        obj_root.obj_spusk.setRazobshitel(true);
        obj_root.recalcConnectedStatus();
    }
    /**
     * Resetting ZaderzhkaPercent keeps a stale value from an earlier pass from ending the fire
     * return in update before CheckState recomputes it.
     */
    private void Zaderzhka()
    {
        state = State.zaderzhka;
        ZaderzhkaPercent = 0;
        setMovableBounds(ZaderzhkaMovableBounds);
        obj_root.obj_spusk.setRazobshitel(true);
        obj_root.recalcConnectedStatus();
    }

    /**
     * onTouchUp at the part's own position drops any finger hold before isFireBack is raised, so
     * update applies the forward spring from the next frame.
     */
    public void Fire()
    {
        onTouchUp(position);
        isFireBack = true; // начинается возвратка
    }

    public void update(float deltaTime)
    {
        super.update(deltaTime);
        if (!isTouchedDown()) // если ничьими пальцами не тронут
        {
            // The push vector is 7 part widths along +x. Without a fire return, the part springs
            // back by -7 widths only while it is right of the start x and obj_vtulka and
            // obj_pruzina are both attached; otherwise it stays where it was released.
            if (isFireBack) // после выстрела всегда возвращается до задержки
            {
                MovingSpring(deltaTime, Vector2.tmpVector.set(7 * getWidth(),0));
                if (state == State.zaderzhka && ZaderzhkaPercent>0.9f)
                    isFireBack = false; // только если возвратился до задержки сбросить возвратку, чтобы уже нельзя было щелкать по задержке
            }
            else if (position.x>StartMovableBounds.lowerLeft.x &&
                    obj_root.obj_vtulka.state == ObjVtulka.State.attached &&
                    obj_root.obj_pruzina.state == ObjPruzina.State.attached
            )
                MovingSpring(deltaTime,Vector2.tmpVector.set(-7 * getWidth(), 0));
        }
    }

    /**
     * The state blocks are separate ifs, not else-ifs, so a switch made in one block is tested
     * again by the later blocks in the same call. Thresholds are margins inside the current bounds
     * (5 px at the detached and connected edges, 1 px elsewhere), and most also need the move to
     * point toward that edge.
     */
    public void CheckState(Vector2 moveDelta, float rotateDelta)
    {
        // Moving from detached to connected needs a rightward move within 5 px of both the right
        // edge (start x -444 px) and the bottom of detachedMovableBounds, and only while obj_stvol
        // is attached.
        if ((state == State.detached && (moveDelta.x > 0) && (position.x > detachedMovableBounds.upperRight.x-5*obj_root.PIXEL_TO_WORLD_COEFF_W) && (position.y < detachedMovableBounds.lowerLeft.y+ 5*obj_root.PIXEL_TO_WORLD_COEFF_H)))
        {
            if  (obj_root.obj_stvol.state == ObjStvol.State.attached)
                {
                    Connect();
                    SoundManager.zatvor_connect.play(1);
                }
        }

        if (state == State.connected)
        {
            // Leaving connected to the left counts as disassembly step 7; reaching its right edge
            // at the start x enters start as assembly step 5.
            if ((moveDelta.x < 0) && (position.x < ConnectedMovableBounds.lowerLeft.x+ 5*obj_root.PIXEL_TO_WORLD_COEFF_W))
            {
                Detach();
                SoundManager.zatvor_disconnect.play(1);
                moveDisAssemblingProgress(7);
            }
            if ((moveDelta.x > 0) && (position.x > ConnectedMovableBounds.upperRight.x-5*obj_root.PIXEL_TO_WORLD_COEFF_W))
            {
                Start();
                moveAssemblingProgress(5);
            }
        }

        // zatvor_blocked_back plays once the part is more than 2 px right of the start x and is
        // rearmed only after it comes back within that margin.
        if (state == State.start)
        {
            if (position.x > StartMovableBounds.lowerLeft.x+2* obj_root.PIXEL_TO_WORLD_COEFF_W)
            {
                SoundManager.zatvor_blocked_back.playIfReady(1);
            }
            else SoundManager.zatvor_blocked_back.setReadyToPlay();

            // Going back from start to connected is allowed only while obj_zaderzhka is detached.
            if ((moveDelta.x < 0) && (position.x < StartMovableBounds.lowerLeft.x+1* obj_root.PIXEL_TO_WORLD_COEFF_W) && (obj_root.obj_zaderzhka.state == ObjZaderzhka.State.detached))
                {
                    Connect();
                }
            // Entering reload needs the right edge of start (4 px and beyond) and obj_kurok off
            // its predohranitel; zatvor_attach_bang is armed so it can sound when the part later
            // returns to start.
            if ((moveDelta.x > 0) && (position.x > StartMovableBounds.upperRight.x-1* obj_root.PIXEL_TO_WORLD_COEFF_W) && (!obj_root.obj_kurok.isOnPredohranitel))
            {
                Reload();
                SoundManager.zatvor_attach_bang.setReadyToPlay();
            }
        }

        if (state == State.reload)
        {
            // On return to start, attach_bang gets argument 1 only when the part is released with
            // obj_zaderzhka attached, otherwise 0; the progress checks move disassembly from 3 to
            // 4 and assembly from -8 to 9.
            if ((moveDelta.x < 0) && (position.x < ReloadMovableBounds.lowerLeft.x + 1*obj_root.PIXEL_TO_WORLD_COEFF_W))
            {
                Start();
                if (!(isTouchedDown()) && (obj_root.obj_zaderzhka.state == ObjZaderzhka.State.attached))
                    SoundManager.zatvor_attach_bang.playIfReady(1);
                else
                    SoundManager.zatvor_attach_bang.playIfReady(0);
                if (obj_root.getMoveProgress() == 3)
                    moveDisAssemblingProgress(4);
                if (obj_root.getMoveProgress() == -8)
                    moveAssemblingProgress(9);
            }
            // This threshold always uses the unblocked right edge at 212 px: with the blocked
            // bounds ending at 20 px, the needed 211 px lies outside the active bounds.
            if ((moveDelta.x > 0) && (position.x > ReloadUnblockedByStvolMovableBounds.upperRight.x-1*obj_root.PIXEL_TO_WORLD_COEFF_W))
            {
                Zaderzhka();
                SoundManager.zatvor_back.playIfReady(1);
                moveDisAssemblingProgress(3);
                moveAssemblingProgress(8);
            }
            // While obj_kurok is not at boevoy_vzvod and obj_usm is attached, a leftward move
            // always turns obj_kurok, but a rightward move turns it only once kurokOperatePoint
            // has passed obj_kurok's zatvorOperatePoint.
            if ((obj_root.obj_kurok.state != ObjKurok.State.boevoy_vzvod) && (obj_root.obj_usm.state == ObjUSM.State.attached))
            {
                if ((moveDelta.x > 0) && (kurokOperatePoint.x > obj_root.obj_kurok.zatvorOperatePoint.x)) // если с нижней части -- проверка нет задержки бойка
                    obj_root.obj_kurok.RotateByZatvor(moveDelta);
                if (moveDelta.x < 0) // необходимо сразу взвести курок каким-то способом
                    obj_root.obj_kurok.RotateByZatvor(moveDelta);
            }
        }

        if (state == State.zaderzhka)
        {
            // Fraction of the 7 px zaderzhka range: 6.3 px past its left edge gives 6.3 / 7 = 0.9,
            // the level update has to exceed before ending the fire return.
            ZaderzhkaPercent = (position.x-ZaderzhkaMovableBounds.lowerLeft.x)/ZaderzhkaMovableBounds.width;

            // Dragging back within 1 px of the range's left edge returns to reload only when
            // obj_zaderzhka's isZaderzhkaOn is false; otherwise the part stays in zaderzhka.
            if ((moveDelta.x < 0) && !(obj_root.obj_zaderzhka.isZaderzhkaOn))
                if (position.x < ZaderzhkaMovableBounds.lowerLeft.x + 1*obj_root.PIXEL_TO_WORLD_COEFF_W)
                    Reload();
        }

        // Runs in every state after the switches: obj_vtulka follows vtulkaPoint unless it is
        // detached, an attached obj_stvol is snapped or moved with AttachedMove depending on
        // obj_zaderzhka, and an obj_stvol that is neither attached nor detached gets FreeMove with
        // the same delta.
        if (obj_root.obj_vtulka.state != ObjVtulka.State.detached) obj_root.obj_vtulka.SetPosition(vtulkaPoint);
        if (obj_root.obj_stvol.state == ObjStvol.State.attached)
        {
            if (obj_root.obj_zaderzhka.state == ObjZaderzhka.State.detached)
                obj_root.obj_stvol.SetPosition(stvolPoint); // ставим в стандартное местоположение
            else
                obj_root.obj_stvol.AttachedMove(stvolPoint); // или двигаем на растояние вместе с другими деталями. Зависит от задержки, detached детали сами между собой двигаются
        }
        else if (obj_root.obj_stvol.state != ObjStvol.State.detached)
        {
            obj_root.obj_stvol.FreeMove(moveDelta);
        }
    }

    /**
     * A touch is taken only with no fire return running and no overlapping part claiming it:
     * obj_kurok gets it unless in reload or zaderzhka. While detached, touches on obj_stvol (if
     * obj_pruzina is detached), on obj_pruzina, or on obj_vtulka go to those parts; the obj_vtulka
     * exception needs obj_pruzina not detached and obj_vtulka attached, since && binds tighter
     * than ||.
     */
    public boolean onTouchDown(Vector2 touchPos)
    {
        if (!isFireBack)
            if ((state == State.reload) || (state == State.zaderzhka) ||
                    (!obj_root.obj_kurok.getTouchableBounds().contains(touchPos))) // курок не перекрывает

                if ( (state != State.detached) || // пружина рядом
                        (!obj_root.obj_stvol.getTouchableBounds().contains(touchPos)) ||
                        (obj_root.obj_pruzina.state != ObjPruzina.State.detached)
                        )
                    if ( (state != State.detached) || // пружина рядом
                            (!obj_root.obj_pruzina.getTouchableBounds().contains(touchPos))
                            )

                        if ( (state != State.detached) || // пружина и стволик на своих местах
                                (!obj_root.obj_vtulka.getTouchableBounds().contains(touchPos)) ||
                                (obj_root.obj_pruzina.state != ObjPruzina.State.detached) &&
                                        (obj_root.obj_vtulka.state == ObjVtulka.State.attached)
                                )
                            return super.onTouchDown(touchPos);

        return false;
    }

    /**
     * Moves the part by the given delta only while a finger holds it.
     */
    public void Move(Vector2 posSpeed)
    {
        if (isTouchedDown()) // щас будет ручками двигать
        {
            FreeMove(posSpeed);
        }
    }

}
