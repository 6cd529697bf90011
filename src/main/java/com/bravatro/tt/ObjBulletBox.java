package com.bravatro.tt;

import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.math.ObjectZones;
import com.bravatro.gameframework.math.Rectangle;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt_game.ScreenObjectGL;
import com.bravatro.tt_game.SoundManager;
import com.bravatro.tt_game.TextureManager;

/**
 * A loose bullet with its box. Dragging it right into the slide zone of a detached magazin with
 * fewer than 8 rounds loads it; dragging it back left unloads it.
 */
public class ObjBulletBox extends BaseDetail {
    enum State {
        release, hold
    }

    public ScreenObjectGL objBox;
    Vector2 connect_point;
    Vector2 startPosition;
    Rectangle movableBounds;
    ObjectZones touchableBounds;
    RootDetail obj_root;

    public ObjBulletBox.State state;

    public ObjBulletBox(IScreen current_screen, RootDetail root) {
        super(current_screen, root,
                TextureManager.tex_region_tt_bullet,
                -150.0f,
                -600.0f,
                1.0f);

        obj_root = root;
        state = ObjBulletBox.State.release;

        setZindex(30);

        // init box
        float w = root.PIXEL_TO_WORLD_COEFF_W * TextureManager.tex_region_tt_bullet_box.w_pixels;
        float h = root.PIXEL_TO_WORLD_COEFF_H * TextureManager.tex_region_tt_bullet_box.h_pixels;

        // The box starts centered on the bullet and is drawn at z-index 0 under it.
        objBox = new ScreenObjectGL(current_screen, position.x, position.y, w, h);
        objBox.texture_region = TextureManager.tex_region_tt_bullet_box;
        objBox.getTouchableBounds().clear();
        objBox.setZindex(0);
        GetSubObjects().add(objBox);

        // coordinates edge bullet for check neighbour objects
        connect_point = new Vector2(position.x + getWidth() / 2, position.y);

        // start position of bullet for release
        startPosition = new Vector2(position.x, position.y);

        // points for connection or fix position on scene
        getObjectPoints().addPoint(connect_point);

        // connect_point, at the bullet's right-edge middle, is registered as an object point and
        // tested against the slide zone. startPosition is not registered and keeps the spawn point
        // that onTouchUp returns to. movableBounds is a copy so the bullet's own bounds can be
        // restored after the magazin's were applied.
        movableBounds = new Rectangle(getMovableBounds());
        setMovableBounds(movableBounds);

        touchableBounds = new ObjectZones(position, getTextureRect(), 0f);
        touchableBounds.addRelative(new Rectangle(-0.4f, -2.5f, 1.8f, 6.0f));
        setTouchableBounds(touchableBounds);

        // Starts at transparency 0; onTouchDown raises it to 1, and onTouchUp sets 0 again.
        setTransparent(0.0f);
    }

    @Override
    public void changeVisible(boolean isvisible) {
        super.changeVisible(isvisible);
        objBox.changeVisible(isvisible);
    }

    @Override
    public boolean onTouchDown(Vector2 touchPos) {
        boolean on_touch_down = super.onTouchDown(touchPos);

        if (on_touch_down) {
            setTransparent(1.0f);

            SetAngle(-10.0f);
        }

        return on_touch_down;
    }

    @Override
    public boolean onTouchUp(Vector2 touchPos) {
        boolean on_touch_up = super.onTouchUp(touchPos);

        // Requires at least one entry in objsBullets.
        obj_root.obj_magazin.objsBullets.get(0).setTransparent(1f);

        // Release always returns the bullet to its start. A loaded round stays counted in
        // ammo_size, since only CheckState's pull-out branch decrements it.
        state = ObjBulletBox.State.release;

        setZindex(30);

        // sort zindex for correct make dependencies
        obj_root.sortZIndex();

        // Own bounds are restored before the jump back, so SetPosition runs under them rather than
        // the magazin's.
        setMovableBounds(movableBounds);
        SetPosition(startPosition);

        setTransparent(0.0f);

        return on_touch_up;
    }

    /**
     * A pure turn passes moveDelta.x = 0, which matches neither branch.
     */
    @Override
    public void CheckState(Vector2 moveDelta, float rotateDelta) {
        // if released bullet is pushed into the slide zone of the detached, not full magazin
        if (state == ObjBulletBox.State.release &&
                moveDelta.x > 0.0f &&
                obj_root.obj_magazin.firstBulletRemoveSlideZone.contains(connect_point) &&
                obj_root.obj_magazin.ammo_size < 8 &&
                obj_root.obj_magazin.state == ObjMagazin.State.detached) {
            // bullet goes into the magazin and is held there
            state = ObjBulletBox.State.hold;

            setZindex(6);

            // sort zindex for correct make dependencies
            obj_root.sortZIndex();

            // Counted once per load; the hold state blocks a second increment until the bullet is
            // pulled out.
            obj_root.obj_magazin.incAmmoSize(1);

            SetAngle(4.0f);

            obj_root.obj_magazin.objsBullets.get(0).setTransparent(0.0f);

            setMovableBounds(obj_root.obj_magazin.firstBulletRemovingMovableBounds);

            SoundManager.bulletin.play(1.0f);
        }

        // if held bullet is pulled back out of the slide zone
        if (state == ObjBulletBox.State.hold &&
                moveDelta.x < 0.0f &&
                !obj_root.obj_magazin.firstBulletRemoveSlideZone.contains(connect_point) &&
                obj_root.obj_magazin.state == ObjMagazin.State.detached) {
            // bullet leaves the magazin and is released
            state = ObjBulletBox.State.release;

            setZindex(30);

            // sort zindex for correct make dependencies
            obj_root.sortZIndex();

            SetAngle(-10.0f);

            obj_root.obj_magazin.incAmmoSize(-1); // off bullet from magazin

            obj_root.obj_magazin.objsBullets.get(0).setTransparent(1.0f);

            setMovableBounds(movableBounds);

            SoundManager.bulletout.play(1.0f);
        }
    }

    @Override
    public void Move(Vector2 posSpeed) {
        // Routed through FreeMove so the box and sub objects follow and CheckState runs on every
        // move.
        FreeMove(posSpeed);
    }
}
