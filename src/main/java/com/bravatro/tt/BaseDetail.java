/*
 * Part of an assembled object that sizes and places itself inside a RootDetail from pixel offsets.
 * It keeps up to four companion sprites aligned with it as it is moved, rotated, tilted or set
 * directly: a layer below, a layer above and two help overlays. The movement methods end by
 * calling CheckState with that step's move and rotation deltas; SetAngle and SetPosition do not.
 * CheckState is an empty hook here that subclasses override, and assembly progress is forwarded to
 * the root. The companion init methods must run after construction, because the position vectors
 * they overwrite are created and registered as object points in Init.
 */
package com.bravatro.tt;

import com.bravatro.gameframework.IInput;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt_game.IInteractiveObject;
import com.bravatro.tt_game.MainActivityGL;
import com.bravatro.tt_game.ScreenObjectGL;

import java.util.ArrayList;

public class BaseDetail extends ScreenObjectGL implements IBaseDetail {
    /**
     * Parent whose center, texture rectangle and pixel-to-world coefficients anchor this detail,
     * and which receives progress changes.
     */
    RootDetail root_detail;
    /**
     * Companion sprites created by the init methods; subclasses may append more through
     * GetSubObjects.
     */
    ArrayList<IInteractiveObject> subObjects;
    /**
     * Last touch point relative to the pivot. Rotation is the angle between it and the next point,
     * so onTouchDown must set it before a drag; nextTouchPos is scratch for that next point.
     */
    Vector2 prevTouchPos;
    Vector2 nextTouchPos;
    IInput input;

    /**
     * Optional companion sprites. Each stays null unless its init method gets a non-null texture,
     * so every use is null-checked.
     */
    ScreenObjectGL objDown = null;
    ScreenObjectGL objUp = null;
    ScreenObjectGL objHelpDisassemble = null;
    ScreenObjectGL objHelpAssemble = null;

    /**
     * Registered as object points in Init and afterwards only changed with set(), so the
     * registered references remain the ones the sprites are repositioned from.
     */
    Vector2 objDownPosition;
    Vector2 objUpPosition;
    Vector2 objHelpDisassemblePosition;
    Vector2 objHelpAssemblePosition;
    /**
     * Angle offsets added to the detail's angle for the help overlays. The movable flags decide
     * whether FreeMove, FreeRotate, SetAngle and SetPosition carry an overlay along;
     * RotationSpring always does.
     */
    float objHelpDisassembleAngle;
    boolean isHelpDisassembleMovable;
    float objHelpAssembleAngle;
    boolean isHelpAssembleMovable;

    @Override
    public void postInit() {
    }

    /**
     * Unscaled: the texture's pixel size maps to world size through the root's coefficients alone.
     */
    public BaseDetail(IScreen current_screen, RootDetail rootDtl, TextureRegion obj_tex_region,
                      float x_lowerleft_pixel_root_intent, float y_lowerleft_pixel_root_intent) {

        super(current_screen);
        Init(rootDtl, obj_tex_region,
                x_lowerleft_pixel_root_intent, y_lowerleft_pixel_root_intent,
                1.0f, 1.0f);
    }

    /**
     * Applies the same scale to both axes.
     */
    public BaseDetail(IScreen current_screen, RootDetail rootDtl, TextureRegion obj_tex_region,
                      float x_lowerleft_pixel_root_intent, float y_lowerleft_pixel_root_intent, float scale) {

        super(current_screen);
        Init(rootDtl, obj_tex_region,
                x_lowerleft_pixel_root_intent, y_lowerleft_pixel_root_intent,
                scale, scale);
    }

    public BaseDetail(IScreen current_screen, RootDetail rootDtl, TextureRegion obj_tex_region,
                      float x_lowerleft_pixel_root_intent, float y_lowerleft_pixel_root_intent,
                      float scale_x, float scale_y) {

        super(current_screen);
        Init(rootDtl, obj_tex_region,
                x_lowerleft_pixel_root_intent, y_lowerleft_pixel_root_intent,
                scale_x, scale_y);
    }


    /**
     * Converts the offset of this detail's lower-left corner inside the root texture, given in
     * pixels, into a world-space center. Example: a root centered at x 0 with texture width 10 and
     * coefficient 0.01, an offset of 100 px and a 200 px wide texture at scale 1 give w = 2 and x
     * = (0 - 5) + 1 + 1 = -3.
     */
    private void Init(RootDetail rootDtl, TextureRegion obj_tex_region,
                      float x_lowerleft_pixel_root_intent, float y_lowerleft_pixel_root_intent,
                      float scale_x, float scale_y) {

        subObjects = new ArrayList<>();

        // get input for handle all events (touch, keys...)
        input = screen.game.getInput();

        // root_detail it is mount root_detail
        this.root_detail = rootDtl;

        // detail special touch position
        prevTouchPos = new Vector2();
        nextTouchPos = new Vector2();

        // set texture
        texture_region = obj_tex_region;

        float w = root_detail.PIXEL_TO_WORLD_COEFF_W * texture_region.w_pixels * scale_x;
        float h = root_detail.PIXEL_TO_WORLD_COEFF_H * texture_region.h_pixels * scale_y;

        // root_detail.getPosition() - center coordinates
        float x = (root_detail.getPosition().x - root_detail.getTextureRect().width / 2)
                + root_detail.PIXEL_TO_WORLD_COEFF_W * x_lowerleft_pixel_root_intent + w / 2;
        float y = (root_detail.getPosition().y - root_detail.getTextureRect().height / 2) +
                root_detail.PIXEL_TO_WORLD_COEFF_H * y_lowerleft_pixel_root_intent + h / 2;

        // All four companion points below start at this computed center, so a companion that is
        // never initialised still has a defined point.
        init(x, y, w, h);

        objDownPosition = new Vector2(x, y);
        objUpPosition = new Vector2(x, y);
        objHelpDisassemblePosition = new Vector2(x, y);
        objHelpAssemblePosition = new Vector2(x, y);

        // points for connection or fix position on scene
        getObjectPoints().addPoint(objDownPosition);
        getObjectPoints().addPoint(objUpPosition);
        getObjectPoints().addPoint(objHelpDisassemblePosition);
        getObjectPoints().addPoint(objHelpAssemblePosition);
    }

    public ArrayList<IInteractiveObject> GetSubObjects() {
        return subObjects;
    }

    /**
     * Does nothing when the texture is null. The sprite is left with no touchable zones, and its
     * z-index two below the detail draws it underneath; initObjUp mirrors this at two above.
     */
    public void initObjDown(TextureRegion obj_tex_region, float x, float y, float w, float h) {

        if (obj_tex_region != null) {
            // set() rather than a new vector, so the point registered in Init is updated in place.
            objDownPosition.set(x, y);

            objDown = new ScreenObjectGL(screen, x, y, w, h);
            objDown.texture_region = obj_tex_region;
            objDown.getTouchableBounds().clear();
            objDown.setZindex(getZindex() - 2);

            subObjects.add(objDown);
        }
    }

    public void initObjUp(TextureRegion obj_tex_region, float x, float y, float w, float h) {

        if (obj_tex_region != null) {
            objUpPosition.set(x, y);

            objUp = new ScreenObjectGL(screen, x, y, w, h);
            objUp.texture_region = obj_tex_region;
            objUp.getTouchableBounds().clear();
            objUp.setZindex(getZindex() + 2);

            subObjects.add(objUp);
        }
    }

    /**
     * Help overlays are drawn at z-index 100 and turned by the detail's current angle plus their
     * own offset. isMovable decides whether later moves carry them along.
     */
    public void initobjHelpDisassemble(TextureRegion obj_tex_region,
                                      float position_x, float position_y, float w, float h,
                                      float angle, boolean isMovable) {

        if (obj_tex_region != null) {
            objHelpDisassemblePosition.set(position_x, position_y);

            objHelpDisassembleAngle = angle;

            objHelpDisassemble = new ScreenObjectGL(screen,
                    position_x, position_y, w, h);

            isHelpDisassembleMovable = isMovable;
            objHelpDisassemble.texture_region = obj_tex_region;

            objHelpDisassemble.SetAngle(getAngle() + objHelpDisassembleAngle);
            objHelpDisassemble.getTouchableBounds().clear();
            objHelpDisassemble.setZindex(100);

            subObjects.add(objHelpDisassemble);
        }
    }

    public void initobjHelpAssemble(TextureRegion obj_tex_region,
                                    float position_x, float position_y, float w, float h,
                                    float angle, boolean isMovable) {

        if (obj_tex_region != null) {
            objHelpAssemblePosition.set(position_x, position_y);

            objHelpAssembleAngle = angle;

            objHelpAssemble = new ScreenObjectGL(screen,
                    position_x, position_y, w, h);

            isHelpAssembleMovable = isMovable;
            objHelpAssemble.texture_region = obj_tex_region;

            objHelpAssemble.SetAngle(getAngle() + objHelpAssembleAngle);
            objHelpAssemble.getTouchableBounds().clear();
            objHelpAssemble.setZindex(100);

            subObjects.add(objHelpAssemble);
        }
    }

    public void FullDisconnectAction() {
    }

    public void FullConnectAction() {
    }

    /**
     * Empty hooks for subclasses. CheckState receives the move vector and rotation delta at the
     * end of each movement method.
     */
    public void CheckState(Vector2 moveDelta, float rotateDelta) {
    }

    @Override
    public void setTutorialDisassemblingAction(int step) { }

    @Override
    public void setTutorialAssemblingAction(int step) { }

    /**
     * Hides both help overlays and stops blinking and rectangle display. The help calls do nothing
     * for overlays that were never created.
     */
    @Override
    public void resetTutorialAction() {
        setHelpDisassemble(false);
        setHelpAssemble(false);
        SetBlinking(false);
        SetShowRectangles(false);
    }

    /**
     * Propagates blinking to every companion that exists, so the whole detail flashes together.
     */
    @Override
    public void SetBlinking(boolean isBlinking) {
        super.SetBlinking(isBlinking);

        if (objDown != null)
            objDown.SetBlinking(isBlinking);
        if (objUp != null)
            objUp.SetBlinking(isBlinking);
        if (objHelpDisassemble != null)
            objHelpDisassemble.SetBlinking(isBlinking);
        if (objHelpAssemble != null)
            objHelpAssemble.SetBlinking(isBlinking);
    }

    @Override
    public void setHelpDisassemble(boolean isHelp) {
        if (objHelpDisassemble != null)
            objHelpDisassemble.changeVisible(isHelp);
    }

    @Override
    public void setHelpAssemble(boolean isHelp) {
        if (objHelpAssemble != null)
            objHelpAssemble.changeVisible(isHelp);
    }

    @Override
    public void moveFiringProgress() {
        root_detail.moveProgress(666);
    }

    @Override
    public void moveAssemblingProgress(int step) {
        root_detail.moveProgress(-step);
    }

    @Override
    public void moveDisAssemblingProgress(int step) {
        root_detail.moveProgress(step);
    }

    @Override
    public boolean onTouchDown(Vector2 touchPos) {
        // Only a touch the base class accepts resets the rotation reference; a rejected touch
        // leaves the previous reference in place.
        boolean on_touch_down = super.onTouchDown(touchPos);

        if (on_touch_down) {
            prevTouchPos.set(touchPos).sub(getPivot()); // convert touch coordinates to relative own coordinates
        }

        return on_touch_down;
    }

    @Override
    public void DontMove(Vector2 posSpeed) {
        nextTouchPos.set(prevTouchPos).add(posSpeed);
        float rotateDelta = nextTouchPos.deltaAngle(prevTouchPos);

        prevTouchPos.set(nextTouchPos);
        CheckState(posSpeed, rotateDelta);
    }

    @Override
    public void MovingSpring(float deltaTime, Vector2 movingForce) {
        movingForce.mul(deltaTime);
        FreeMove(movingForce);
    }

    /**
     * Rotation for the frame is rotationForce times deltaTime, handed to Rotate with the angle
     * limits; for example, 90 at 0.02 s gives 1.8. Unlike FreeRotate, the help overlays are
     * realigned even when not movable.
     */
    public void RotationSpring(float deltaTime, float rotationForce, float from_angle, float to_angle) {
        float rotateDelta = rotationForce * deltaTime;
        Rotate(rotateDelta, from_angle, to_angle);

        if(objDown != null) {
            objDown.SetAngle(angle);
            objDown.SetPosition(objDownPosition);
        }

        if(objUp != null) {
            objUp.SetAngle(angle);
            objUp.SetPosition(objUpPosition);
        }

        if (objHelpDisassemble != null) {
            objHelpDisassemble.SetAngle(getAngle() + objHelpDisassembleAngle);
            objHelpDisassemble.SetPosition(objHelpDisassemblePosition);
        }
        if (objHelpAssemble != null) {
            objHelpAssemble.SetAngle(getAngle() + objHelpAssembleAngle);
            objHelpAssemble.SetPosition(objHelpAssemblePosition);
        }

        // The zero move is written into the shared Vector2.tmpVector, so an override should copy
        // it if it needs the value later.
        CheckState(Vector2.tmpVector.set(0, 0), rotateDelta);
    }

    /**
     * Reads the accelerometer axes chosen in the settings, divides by 9.8 to express them in g and
     * applies the per-axis multiplier. An axis moves the detail only when its magnitude exceeds
     * its start threshold. Example: 4.9 on x with multiplier 1 gives 0.5, which is above a 0.3
     * threshold, so x moves by gravity_force_x times deltaTime times 0.5; a y value below its
     * threshold adds nothing.
     */
    public void GravityMove(float deltaTime, float gravity_force_x, float gravity_force_y, float X_start_percent, float Y_start_percent) {
        float accelX = input.getAccelN(((MainActivityGL) root_detail.screenGame.game).getSettings().x_axis_num) / 9.8f;
        accelX *= ((MainActivityGL) screen.game).getSettings().x_axis_multiplier;
        float accelY = input.getAccelN(((MainActivityGL) root_detail.screenGame.game).getSettings().y_axis_num) / 9.8f;
        accelY *= ((MainActivityGL) screen.game).getSettings().y_axis_multiplier;

        Vector2.tmpVector.set(0, 0);

        if (Math.abs(accelX) > X_start_percent)
            Vector2.tmpVector.add(gravity_force_x * deltaTime * accelX, 0);

        if (Math.abs(accelY) > Y_start_percent)
            Vector2.tmpVector.add(0, gravity_force_y * deltaTime * accelY);

        FreeMove(Vector2.tmpVector);
    }

    /**
     * Calls super.Move directly, so a subclass whose Move delegates here does not recurse. The
     * down and up sprites always follow; the help overlays follow only when their movable flag is
     * set.
     */
    public void FreeMove(Vector2 posSpeed) {
        super.Move(posSpeed);

        if (objDown != null)
            objDown.SetPosition(objDownPosition);
        if (objUp != null)
            objUp.SetPosition(objUpPosition);

        if (objHelpDisassemble != null && isHelpDisassembleMovable)
            objHelpDisassemble.SetPosition(objHelpDisassemblePosition);
        if (objHelpAssemble != null && isHelpAssembleMovable)
            objHelpAssemble.SetPosition(objHelpAssemblePosition);

        CheckState(posSpeed, 0);
    }

    /**
     * The rotation is the angle between the previous and new touch points, both relative to the
     * pivot, so dragging around the pivot turns the detail. prevTouchPos is advanced only after
     * the companions are realigned.
     */
    public void FreeRotate(Vector2 posSpeed, float from_angle, float to_angle) {
        nextTouchPos.set(prevTouchPos).add(posSpeed);
        float rotateDelta = nextTouchPos.deltaAngle(prevTouchPos);

        Rotate(rotateDelta, from_angle, to_angle);

        if (objDown != null) {
            objDown.SetAngle(angle);
            objDown.SetPosition(objDownPosition);
        }
        if (objUp != null) {
            objUp.SetAngle(angle);
            objUp.SetPosition(objUpPosition);
        }
        if (objHelpDisassemble != null && isHelpDisassembleMovable) {
            objHelpDisassemble.SetAngle(getAngle() + objHelpDisassembleAngle);
            objHelpDisassemble.SetPosition(objHelpDisassemblePosition);
        }
        if (objHelpAssemble != null && isHelpAssembleMovable) {
            objHelpAssemble.SetAngle(getAngle() + objHelpAssembleAngle);
            objHelpAssemble.SetPosition(objHelpAssemblePosition);
        }

        prevTouchPos.set(nextTouchPos);
        CheckState(posSpeed, rotateDelta);
    }

    @Override
    public void SetAngle(float new_angle) {
        super.SetAngle(new_angle);

        if (objDown != null) {
            objDown.SetAngle(angle);
            objDown.SetPosition(objDownPosition);
        }

        if (objUp != null) {
            objUp.SetAngle(angle);
            objUp.SetPosition(objUpPosition);
        }

        if (objHelpDisassemble != null && isHelpDisassembleMovable) {
            objHelpDisassemble.SetAngle(getAngle() + objHelpDisassembleAngle);
            objHelpDisassemble.SetPosition(objHelpDisassemblePosition);
        }

        if (objHelpAssemble != null && isHelpAssembleMovable) {
            objHelpAssemble.SetAngle(getAngle() + objHelpAssembleAngle);
            objHelpAssemble.SetPosition(objHelpAssemblePosition);
        }
    }

    @Override
    public void SetPosition(Vector2 new_pos) {
        super.SetPosition(new_pos);

        if (objDown != null)
            objDown.SetPosition(objDownPosition);

        if (objUp != null)
            objUp.SetPosition(objUpPosition);

        if (objHelpDisassemble != null && isHelpDisassembleMovable)
            objHelpDisassemble.SetPosition(objHelpDisassemblePosition);
        if (objHelpAssemble != null && isHelpAssembleMovable)
            objHelpAssemble.SetPosition(objHelpAssemblePosition);
    }
}
