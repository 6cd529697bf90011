package com.bravatro.tt_game;

import android.view.KeyEvent;

import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.IInput;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.impl.GLGameActivity;
import com.bravatro.gameframework.impl.GLGraphics;
import com.bravatro.gameframework.math.Vector2;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class defines behavior and appearance of the Calibration screen
 */
public class ScreenGL_Calibration extends IScreen
{
	// Some variables and objects

	/**
	 * reference to the GLGame class
	 */
	public GLGameActivity game;

	/**
	 * reference to Touch and Accelerometer info
	 */
	IInput input;

	/**
	 * reference to the OpenGL class
	 */
	GLGraphics glGraphics;

	/**
	 * width of the ingame "world"
	 */
	float WORLD_WIDTH;

	/**
	 * height of the ingame "world"
	 */
	float WORLD_HEIGHT;

	/**
	 * pixels per unit of the "world" width
	 */
	float WORLD_WIDTH_TO_PIXELS;

	/**
	 * pixels per unit of the "world" height
	 */
	float WORLD_HEIGHT_TO_PIXELS;

	/**
	 * Object for background 
	 */
	ScreenObjectGL obj_menu_background;
	
	/**
	 * Object for axis X
	 */
	ScreenObjectGL obj_x;
	/**
	 * Object for axis Y
	 */
	ScreenObjectGL obj_y;
	
	/**
	 * Object for back button
	 */
	ScreenObjectButtonGL obj_button_back_to_menu;
	
	/**
	 * Object for "next step" button
	 */
	ScreenObjectButtonGL btn_next_step;
	
	/**
	 * Object for "Show FPS" toggle
	 */
	ScreenObjectToggleGL obj_checkbox_show_fps;
	/**
	 * Object for "Inverted 1 finger pan" toggle
	 */
	ScreenObjectToggleGL obj_checkbox_invert_1finger_move;
	/**
	 * Object for "Inverted 2 fingers pan" toggle
	 */
	ScreenObjectToggleGL obj_checkbox_invert_2finger_move;
	/**
	 * Object for "Field shift with 2 fingers " toggle
	 */
	ScreenObjectToggleGL obj_checkbox_two_fingers_move;
	
	/** 
	 * Object for text describing the screen
	 */
	ScreenObjectTextGL obj_text_prefs;
	
    /**
     * This holder keeps all GUI objects.
     */
	ObjectHolder object_holder_controls;
	
	/**
	 * A temporary vector object to store x and y screen coordinates of touch
	 */
    Vector2 touchPos = new Vector2();

	// Variables for determining which accelerometer axis the device is tilted along
    /**
     * Current step
     * 0 - start
     * 1 - axis X
     * 2 - axis Y
     */
	int step = 0;
	/**
	 * Info about up-down direction for axis X
	 */
	int x_multiplier = 1;
	/**
	 * Axis X num
	 * 0 - first axis
     * 1 - second axis
     * 2 - third axis
	 */
	int real_x_num = 0;
	/**
	 * Info about up-down direction for axis Y
	 */
	int y_multiplier = 1;
	/**
	 * Axis Y num
	 * 0 - first axis
     * 1 - second axis
     * 2 - third axis
	 */
	int real_y_num = 1;
	
	/**
	 * Constructor
	 * @param game IGame - reference to the Game object
	 */
	public ScreenGL_Calibration(IGame game)
	{
		super(game);
		this.game = (GLGameActivity) game;
		input = game.getInput();
		this.glGraphics = game.getGLGraphics();

		// The world is always one unit wide and as tall as the screen's aspect ratio; an 800x480
		// screen gives a height of 0.6. The float cast keeps the division from truncating to zero.
		WORLD_WIDTH = 1;
		WORLD_HEIGHT = ((float)glGraphics.getHeight()) / glGraphics.getWidth();

		// Both ratios come out equal to the screen width in pixels: 800 / 1 = 800 and 480 / 0.6 =
		// 800.
		WORLD_WIDTH_TO_PIXELS = glGraphics.getWidth() / WORLD_WIDTH;
		WORLD_HEIGHT_TO_PIXELS = glGraphics.getHeight() / WORLD_HEIGHT;

		obj_menu_background = new ScreenObjectGL(this, TextureManager.tex_region_menu_background, 0.5f*WORLD_WIDTH, 0.5f*WORLD_HEIGHT, WORLD_WIDTH, WORLD_WIDTH);

		obj_text_prefs = new ScreenObjectTextGL(this, WORLD_WIDTH/2, 19*WORLD_HEIGHT/20, 0.6f, WORLD_HEIGHT/10);
		
		obj_text_prefs.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.CENTER;
		obj_text_prefs.setText(((GLGameActivity) game).getString(R.string.txt_preferences));
		
		// With a 0.10 size at 0.95 and height - 0.05, the button's edges meet the right and top
		// edges of the world.
		obj_button_back_to_menu = new ScreenObjectButtonGL(this, TextureManager.tex_region_menu_exit, 0.95f, WORLD_HEIGHT - 0.05f, 0.10f, 0.10f);
		
		// Controls are spaced in twentieths of the world height (17, 14, 11, 8 and 5) so the
		// layout scales with the aspect ratio.
		btn_next_step = new ScreenObjectButtonGL(this, TextureManager.tex_region_menu_next, 0.1f, 17*WORLD_HEIGHT/20, 0.20f*WORLD_HEIGHT, 0.20f*WORLD_HEIGHT);
		btn_next_step.text.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.RIGHT_OUT;
		btn_next_step.text.setText(((GLGameActivity) game).getString(R.string.txt_start_calibration));
		btn_next_step.isVisible = true;

		obj_checkbox_show_fps = new ScreenObjectToggleGL(this, TextureManager.tex_region_menu_ok, TextureManager.tex_region_menu_not_ok, 0.2f, 14*WORLD_HEIGHT/20, 0.15f*WORLD_HEIGHT, 0.15f*WORLD_HEIGHT, 0.5f);
		// Toggles start from the stored settings, so the screen shows what is already saved.
		obj_checkbox_show_fps.toggle(((MainActivityGL) game).getSettings().show_fps);
		obj_checkbox_show_fps.text.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.RIGHT_OUT;
		obj_checkbox_show_fps.text.setText(((GLGameActivity) game).getString(R.string.txt_show_fps));
		obj_checkbox_show_fps.isVisible = true;
		
		obj_checkbox_invert_1finger_move = new ScreenObjectToggleGL(this, TextureManager.tex_region_menu_ok, TextureManager.tex_region_menu_not_ok, 0.2f, 11*WORLD_HEIGHT/20, 0.15f*WORLD_HEIGHT, 0.15f*WORLD_HEIGHT, 0.5f);
		obj_checkbox_invert_1finger_move.toggle(((MainActivityGL) game).getSettings().invert_move_1fingerMove);
		obj_checkbox_invert_1finger_move.text.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.RIGHT_OUT;
		obj_checkbox_invert_1finger_move.text.setText(((GLGameActivity) game).getString(R.string.txt_invert_1fingers_move));
		obj_checkbox_invert_1finger_move.isVisible = true;
		
		obj_checkbox_invert_2finger_move = new ScreenObjectToggleGL(this, TextureManager.tex_region_menu_ok, TextureManager.tex_region_menu_not_ok, 0.2f, 8*WORLD_HEIGHT/20, 0.15f*WORLD_HEIGHT, 0.15f*WORLD_HEIGHT, 0.5f);
		obj_checkbox_invert_2finger_move.toggle(((MainActivityGL) game).getSettings().invert_move_2fingerMove);
		obj_checkbox_invert_2finger_move.text.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.RIGHT_OUT;
		obj_checkbox_invert_2finger_move.text.setText(((GLGameActivity) game).getString(R.string.txt_invert_2fingers_move));
		obj_checkbox_invert_2finger_move.isVisible = true;
		
		obj_checkbox_two_fingers_move = new ScreenObjectToggleGL(this, TextureManager.tex_region_menu_ok, TextureManager.tex_region_menu_not_ok, 0.2f, 5*WORLD_HEIGHT/20, 0.15f*WORLD_HEIGHT, 0.15f*WORLD_HEIGHT, 0.5f);
		obj_checkbox_two_fingers_move.toggle(((MainActivityGL) game).getSettings().two_fingers_move);
		obj_checkbox_two_fingers_move.text.horizontal_alignment = ScreenObjectTextGL.HorizontalAlignment.RIGHT_OUT;
		obj_checkbox_two_fingers_move.text.setText(((GLGameActivity) game).getString(R.string.txt_two_fingers_move));
		obj_checkbox_two_fingers_move.isVisible = true;

		// Axis images are sized from 80% of the world height and keep their texture's
		// width-to-height ratio.
		obj_x = new ScreenObjectGL(this, TextureManager.tex_region_menu_calibration_x_axis, WORLD_WIDTH/2, WORLD_HEIGHT/2, 0.8f * WORLD_HEIGHT , 0.8f * WORLD_HEIGHT * TextureManager.tex_region_menu_calibration_x_axis.width_to_height);
		obj_y = new ScreenObjectGL(this, TextureManager.tex_region_menu_calibration_y_axis, WORLD_WIDTH/2, WORLD_HEIGHT/2, 0.8f * WORLD_HEIGHT , 0.8f * WORLD_HEIGHT * TextureManager.tex_region_menu_calibration_y_axis.width_to_height);

		// The axis hints stay hidden until calibration starts.
		obj_x.isVisible = false;
		obj_y.isVisible = false;

		object_holder_controls = new ObjectHolder(this);
		object_holder_controls.addObj(obj_menu_background);
		object_holder_controls.addObj(obj_x);
		object_holder_controls.addObj(obj_y);
		object_holder_controls.addObj(obj_button_back_to_menu);
		object_holder_controls.addObj(btn_next_step);
		object_holder_controls.addObj(obj_checkbox_show_fps);
		object_holder_controls.addObj(obj_checkbox_invert_2finger_move);
		object_holder_controls.addObj(obj_checkbox_two_fingers_move);
		object_holder_controls.addObj(obj_checkbox_invert_1finger_move);
		object_holder_controls.addObj(obj_text_prefs);
	}
	
	/**
	 * This function runs on hit of calibration "Start" button
	 */
	private void btnStartAction()
	{
		obj_x.isVisible = true;
		obj_y.isVisible = false;
		btn_next_step.isVisible = true;
		obj_checkbox_show_fps.isVisible = false;
		obj_checkbox_invert_2finger_move.isVisible = false;
		obj_checkbox_two_fingers_move.isVisible = false;
		obj_checkbox_invert_1finger_move.isVisible = false;
		
		// Moves to step 1, so the next press of btn_next_step runs btnXAction.
		step = 1;
		btn_next_step.text.setText(game.getString(R.string.txt_calibration_next_step));
	}
	/**
	 * This function runs on hit of calibration "Next Step" button in the middle of the calibration process
	 */
	private void btnXAction()
	{
		obj_x.isVisible = false;
		obj_y.isVisible = true;
		btn_next_step.isVisible = true;
		obj_checkbox_show_fps.isVisible = false;
		obj_checkbox_invert_2finger_move.isVisible = false;
		obj_checkbox_two_fingers_move.isVisible = false;
		obj_checkbox_invert_1finger_move.isVisible = false;
		
		// The axis with the largest absolute reading becomes the X axis. Ties keep the first axis.
		float x = input.getAccelX();
		float y = input.getAccelY();
		float z = input.getAccelZ();
		
		x_multiplier = -1;
		real_x_num = 0;
		
		if (Math.abs(y) > Math.abs(x)) {real_x_num = 1;}
		if (Math.abs(z) > Math.max(Math.abs(x), Math.abs(y))) {real_x_num = 2;}
		
		// The sign is read again for the chosen axis. A negative reading gives 1 and any other
		// reading gives -1, the reverse of the Y rule below.
		if(input.getAccelN(real_x_num) < 0.0f) {x_multiplier = 1;}
		
		// Results stay in fields only. Settings are not written until btnYAction finishes step 2.
		step = 2;
		btn_next_step.text.setText(game.getString(R.string.txt_end_calibration));
	}
	/**
	 * This function runs on hit of calibration "Next Step" button in the end of the calibration process
	 */
	private void btnYAction()
	{
		obj_x.isVisible = false;
		obj_y.isVisible = false;
		btn_next_step.isVisible = true;
		obj_checkbox_show_fps.isVisible = true;
		obj_checkbox_invert_2finger_move.isVisible = true;
		obj_checkbox_two_fingers_move.isVisible = true;
		obj_checkbox_invert_1finger_move.isVisible = true;
		
		// Back to step 0, so the next press starts a new calibration.
		step = 0;
		
		float x = input.getAccelX();
		float y = input.getAccelY();
		float z = input.getAccelZ();
		
		y_multiplier = 1;
		real_y_num = 1;
		
		// Same dominant-axis rule as for X, with the second axis as the default. Here a negative
		// reading gives -1.
		if (Math.abs(x) > Math.abs(y)) {real_y_num = 0;}
		if (Math.abs(z) > Math.max(Math.abs(x), Math.abs(y))) {real_y_num = 2;}
		
		if(input.getAccelN(real_y_num) < 0.0f) {y_multiplier = -1;}
		
		((MainActivityGL)game).getSettings().x_axis_multiplier = x_multiplier;
		((MainActivityGL)game).getSettings().x_axis_num = real_x_num;
		((MainActivityGL)game).getSettings().y_axis_multiplier = y_multiplier;
		((MainActivityGL)game).getSettings().y_axis_num = real_y_num;
		
		((MainActivityGL)game).getSettings().savePrefs();

		// The settings are written above, then the button label returns to "start".
		btn_next_step.text.setText(game.getString(R.string.txt_start_calibration));
	}
	
    /* (non-Javadoc)
     * @see com.bravatro.gameframework.IScreen#update(float)
     * Runs regularly, handles input and does game logic
     */
    @Override
    public void update (float deltaTime)
    {
        object_holder_controls.update(deltaTime);

        // Both lists are read once per update, and their sizes are cached for the loops below.
        List<IInput.TouchEvent> touchEvents = game.getInput().getTouchEvents();
        List<IInput.KeyEvent> keyEvents  = game.getInput().getKeyEvents();

        int len = keyEvents.size();
        for(int i = 0; i < len; i++)
        {
            IInput.KeyEvent keyEvent = keyEvents.get(i);
            switch (keyEvent.type)
            {
            // Back on key up returns to the main screen. A calibration in progress is left
            // unsaved.
            case IInput.KeyEvent.KEY_UP:
            	if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK)
            	{
            		((MainActivityGL)game).setMainScreen();
            	}
                break;
            default:
                break;
            }
        }

        len = touchEvents.size();
        for(int i = 0; i < len; i++)
        {
            IInput.TouchEvent event = touchEvents.get(i);
            // Touches are converted to world coordinates before the holder and buttons see them.
            object_holder_controls.camera.touchToWorld(touchPos.set(event.x, event.y));

            switch(event.type)
            {
            case IInput.TouchEvent.TOUCH_DOWN:
                object_holder_controls.onTouchDown(touchPos, event.pointer);
                break;

            case IInput.TouchEvent.TOUCH_UP:
                // The holder gets the touch-up first, and the click checks below follow it within
                // the same event.
                object_holder_controls.onTouchUp(touchPos, event.pointer);

                if (btn_next_step.click())
                {
                	// Each action advances the step: 0 -> 1 -> 2 -> 0.
                	switch (step)
                	{
                		case 0 : btnStartAction(); 	break;
                		case 1 : btnXAction(); 		break;
                		case 2 : btnYAction(); 		break;
                		default : break;
                	}
                }
                // Each toggle change is stored and saved at once, independent of calibration.
                if (obj_checkbox_show_fps.click())
                {
                	((MainActivityGL)game).getSettings().show_fps = obj_checkbox_show_fps.On;
                	
                	((MainActivityGL)game).getSettings().savePrefs();
                }
                if (obj_checkbox_invert_2finger_move.click())
                {
                	((MainActivityGL)game).getSettings().invert_move_2fingerMove = obj_checkbox_invert_2finger_move.On;
                	
                	((MainActivityGL)game).getSettings().savePrefs();
                }
                if (obj_checkbox_two_fingers_move.click())
                {
                	((MainActivityGL)game).getSettings().two_fingers_move = obj_checkbox_two_fingers_move.On;
                	
                	((MainActivityGL)game).getSettings().savePrefs();
                }
                if (obj_checkbox_invert_1finger_move.click())
                {
                	((MainActivityGL)game).getSettings().invert_move_1fingerMove = obj_checkbox_invert_1finger_move.On;
                	
                	((MainActivityGL)game).getSettings().savePrefs();
                }
                if (obj_button_back_to_menu.click())
                {
                	((MainActivityGL)game).setMainScreen();
                }
                
                break;
            }
        }
    }

    /* (non-Javadoc)
     * @see com.bravatro.gameframework.IScreen#present(float)
     * Called after update(), draws the entities
     */
    @Override
    public void present(float deltaTime)
    {
        GL10 gl = glGraphics.getGL();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        gl.glEnable(GL10.GL_ALPHA_TEST);
        // Standard alpha blending lets the translucent parts of the textures show what is drawn
        // under them.
        gl.glEnable(GL10.GL_BLEND);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        object_holder_controls.draw();
    }

    /* (non-Javadoc)
     * @see com.bravatro.gameframework.IScreen#pause()
     * Responds to losing GL Context
     */
    @Override
    public void pause() {
    }

    /* (non-Javadoc)
     * @see com.bravatro.gameframework.IScreen#resume()
     * Responds on regaining GL Context
     */
    @Override
    public void resume() {
    	((MainActivityGL)game).reloadAllResources();
    	
    	// After the context returns, the screen resets to step 0 with all toggles shown. Any
    	// unfinished calibration is dropped, and the saved settings keep their earlier values.
    	obj_x.isVisible = false;
		obj_y.isVisible = false;
		btn_next_step.isVisible = true;
		obj_checkbox_show_fps.isVisible = true;
		obj_checkbox_invert_1finger_move.isVisible = true;
		obj_checkbox_invert_2finger_move.isVisible = true;
		obj_checkbox_two_fingers_move.isVisible = true;
		btn_next_step.text.setText(game.getString(R.string.txt_start_calibration));
		step = 0;
    }

    /* (non-Javadoc)
     * @see com.bravatro.gameframework.IScreen#dispose()
     * Disposes the object
     */
    @Override
    public void dispose() {
    }

	@Override
	public float getWorldWidth() {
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
