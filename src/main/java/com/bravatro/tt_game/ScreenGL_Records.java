package com.bravatro.tt_game;

import android.view.KeyEvent;

import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.IInput;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.impl.GLGameActivity;
import com.bravatro.gameframework.impl.GLGraphics;
import com.bravatro.gameframework.math.Vector2;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class defines behavior and appearance of the Records screen: the best time of each timed
 * mode with its medal
 */
public class ScreenGL_Records extends IScreen
{
	/**
	 * reference to the GLGame class
	 */
	public GLGameActivity game;

	/**
	 * reference to the OpenGL class
	 */
	GLGraphics glGraphics;

	float WORLD_WIDTH;
	float WORLD_HEIGHT;
	float WORLD_WIDTH_TO_PIXELS;
	float WORLD_HEIGHT_TO_PIXELS;

	ScreenObjectButtonGL btn_exit;

	/**
	 * This holder keeps all GUI objects.
	 */
	ObjectHolder object_holder_controls;

	/**
	 * A temporary vector object to store x and y screen coordinates of touch
	 */
	Vector2 touchPos = new Vector2();

	/**
	 * Constructor
	 * @param game IGame - reference to the Game object
	 */
	public ScreenGL_Records(IGame game)
	{
		super(game);
		this.game = (GLGameActivity) game;
		this.glGraphics = game.getGLGraphics();

		WORLD_WIDTH = 1;
		WORLD_HEIGHT = ((float)glGraphics.getHeight()) / glGraphics.getWidth();
		WORLD_WIDTH_TO_PIXELS = glGraphics.getWidth() / WORLD_WIDTH;
		WORLD_HEIGHT_TO_PIXELS = glGraphics.getHeight() / WORLD_HEIGHT;

		Settings settings = ((MainActivityGL) game).getSettings();

		object_holder_controls = new ObjectHolder(this);
		object_holder_controls.addObj(new ScreenObjectGL(this, TextureManager.tex_region_menu_background, 0.5f*WORLD_WIDTH, 0.5f*WORLD_HEIGHT, WORLD_WIDTH, WORLD_WIDTH));

		// One row a mode, from the top: the mode's picture, its best time and its medal.
		addRecord(0.8f, TextureManager.tex_region_menu_btn_assembling, settings.record_assembling, R.integer.assembling_exelent_time, R.integer.assembling_good_time, R.integer.assembling_satisafctorily_time);
		addRecord(0.6f, TextureManager.tex_region_menu_btn_disassembling, settings.record_disassembling, R.integer.disassembling_exelent_time, R.integer.disassembling_good_time, R.integer.disassembling_satisafctorily_time);
		addRecord(0.4f, TextureManager.tex_region_menu_btn_disassembling_assembling, settings.record_disassembling_assembling, R.integer.disassembling_assembling_exelent_time, R.integer.disassembling_assembling_good_time, R.integer.disassembling_assembling_satisafctorily_time);
		addRecord(0.2f, TextureManager.tex_region_menu_btn_firing, settings.record_firing, R.integer.firing_exelent_time, R.integer.firing_good_time, R.integer.firing_satisafctorily_time);

		btn_exit = new ScreenObjectButtonGL(this, TextureManager.tex_region_menu_exit, 0.95f, WORLD_HEIGHT - 0.05f, 0.10f, 0.10f);
		object_holder_controls.addObj(btn_exit);
	}

	/**
	 * Adds a row at height y (a part of the world height). The medal follows the same limits as
	 * ScreenGL_Game.toggleMenu: a time on a limit drops to the next medal; -1 is no record yet.
	 */
	private void addRecord(float y, TextureRegion mode_region, float record, int exelent_id, int good_id, int satisfactorily_id)
	{
		TextureRegion medal = TextureManager.tex_region_results_bad_small;
		if (record == -1f) medal = TextureManager.tex_region_results_no;
		else if (record < game.getResources().getInteger(exelent_id)) medal = TextureManager.tex_region_results_gold_small;
		else if (record < game.getResources().getInteger(good_id)) medal = TextureManager.tex_region_results_silver_small;
		else if (record < game.getResources().getInteger(satisfactorily_id)) medal = TextureManager.tex_region_results_bronze_small;

		ScreenObjectTextGL text = new ScreenObjectTextGL(this, 0.5f, y*WORLD_HEIGHT, 0.3f, 0.05f);
		text.setText(record == -1f ? "-" : record + " " + game.getString(R.string.txt_seconds));

		object_holder_controls.addObj(new ScreenObjectGL(this, mode_region, 0.2f, y*WORLD_HEIGHT, 0.19f*WORLD_HEIGHT, 0.19f*WORLD_HEIGHT));
		object_holder_controls.addObj(text);
		object_holder_controls.addObj(new ScreenObjectGL(this, medal, 0.8f, y*WORLD_HEIGHT, 0.15f*WORLD_HEIGHT, 0.15f*WORLD_HEIGHT));
	}

	/* (non-Javadoc)
	 * @see com.bravatro.gameframework.IScreen#update(float)
	 * Runs regularly, the exit button and the back key return to the main menu
	 */
	@Override
	public void update(float deltaTime)
	{
		object_holder_controls.update(deltaTime);

		List<IInput.KeyEvent> keyEvents = game.getInput().getKeyEvents();
		for (int i = 0; i < keyEvents.size(); i++)
		{
			if (keyEvents.get(i).type == IInput.KeyEvent.KEY_UP && keyEvents.get(i).keyCode == KeyEvent.KEYCODE_BACK) ((MainActivityGL) game).setMainScreen();
		}

		List<IInput.TouchEvent> touchEvents = game.getInput().getTouchEvents();
		for (int i = 0; i < touchEvents.size(); i++)
		{
			IInput.TouchEvent event = touchEvents.get(i);
			object_holder_controls.camera.touchToWorld(touchPos.set(event.x, event.y));

			if (event.type == IInput.TouchEvent.TOUCH_DOWN) object_holder_controls.onTouchDown(touchPos, event.pointer);
			if (event.type == IInput.TouchEvent.TOUCH_UP)
			{
				object_holder_controls.onTouchUp(touchPos, event.pointer);
				if (btn_exit.click()) ((MainActivityGL) game).setMainScreen();
			}
		}
	}

	@Override
	public void present(float deltaTime)
	{
		GL10 gl = glGraphics.getGL();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		object_holder_controls.draw();
	}

	@Override
	public void pause()
	{
	}

	/**
	 * Textures are reloaded on resume, as the GL context can be lost while the app is paused.
	 */
	@Override
	public void resume()
	{
		((MainActivityGL) game).reloadAllResources();
	}

	@Override
	public void dispose()
	{
	}

	@Override
	public float getWorldWidth()
	{
		return WORLD_WIDTH;
	}

	@Override
	public float getWorldHeight()
	{
		return WORLD_HEIGHT;
	}

	@Override
	public float getWorldWidthToPixels()
	{
		return WORLD_WIDTH_TO_PIXELS;
	}

	@Override
	public float getWorldHeightToPixels()
	{
		return WORLD_HEIGHT_TO_PIXELS;
	}
}
