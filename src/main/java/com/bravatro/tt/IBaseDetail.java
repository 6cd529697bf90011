/*
 * Contract for a movable part: creating its optional companion sprites, tutorial blinking and help
 * overlays, forwarding assembly progress, and moving it by touch, spring forces or device tilt.
 * The movement methods report their deltas to CheckState.
 */
package com.bravatro.tt;

import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.math.Vector2;
import com.bravatro.tt_game.IInteractiveObject;

import java.util.ArrayList;

public interface IBaseDetail extends IInteractiveObject {
    void postInit();

    ArrayList<IInteractiveObject> GetSubObjects();

    /**
     * A null texture creates no sprite.
     */
    void initObjDown(TextureRegion obj_tex_region, float x, float y, float w, float h);

    void initObjUp(TextureRegion obj_tex_region, float x, float y, float w, float h);

    void initobjHelpAssemble(TextureRegion obj_tex_region,
                             float position_x, float position_y, float w, float h,
                             float angle, boolean isMovable);

    void initobjHelpDisassemble(TextureRegion obj_tex_region,
                                float position_x, float position_y, float w, float h,
                                float angle, boolean isMovable);

    void FullDisconnectAction();

    void FullConnectAction();

    /**
     * Called by the movement methods with that step's translation and rotation; implementations
     * change state here.
     */
    void CheckState(Vector2 moveDelta, float rotateDelta);

    void setTutorialDisassemblingAction(int step);

    void setTutorialAssemblingAction(int step);

    void resetTutorialAction();

    void setHelpDisassemble(boolean isHelp);

    void setHelpAssemble(boolean isHelp);

    void moveFiringProgress();

    void moveAssemblingProgress(int step);

    void moveDisAssemblingProgress(int step);

    void DontMove(Vector2 posSpeed);

    void MovingSpring(float deltaTime, Vector2 movingForce);

    /**
     * from_angle and to_angle bound the rotation applied.
     */
    void RotationSpring(float deltaTime, float rotationForce, float from_angle, float to_angle);

    /**
     * The start percentages are per-axis thresholds in g below which the tilt is ignored.
     */
    void GravityMove(float deltaTime, float gravity_force_x, float gravity_force_y, float X_start_percent, float Y_start_percent);

    void FreeMove(Vector2 posSpeed);

    void FreeRotate(Vector2 posSpeed, float from_angle, float to_angle);
}
