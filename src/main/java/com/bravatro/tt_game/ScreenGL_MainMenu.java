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
 * This class defines behavior and appearance of the Main Menu: a button for each game mode, the
 * settings and the records
 */
public class ScreenGL_MainMenu extends IScreen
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

	ScreenObjectGL obj_menu_background;

	ScreenObjectButtonGL btn_disassembling_assembling;
	ScreenObjectButtonGL btn_disassembling;
	ScreenObjectButtonGL btn_assembling;
	ScreenObjectButtonGL btn_firing;
	ScreenObjectButtonGL btn_training;
	ScreenObjectButtonGL btn_tutorial_disassembling;
	ScreenObjectButtonGL btn_tutorial_assembling;
	ScreenObjectButtonGL btn_settings;
	ScreenObjectButtonGL btn_records;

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
	public ScreenGL_MainMenu(IGame game)
	{
		super(game);
		this.game = (GLGameActivity) game;
		this.glGraphics = game.getGLGraphics();

		// One unit wide and as tall as the screen's aspect ratio, as on the other screens.
		WORLD_WIDTH = 1;
		WORLD_HEIGHT = ((float)glGraphics.getHeight()) / glGraphics.getWidth();
		WORLD_WIDTH_TO_PIXELS = glGraphics.getWidth() / WORLD_WIDTH;
		WORLD_HEIGHT_TO_PIXELS = glGraphics.getHeight() / WORLD_HEIGHT;

		obj_menu_background = new ScreenObjectGL(this, TextureManager.tex_region_menu_background, 0.5f*WORLD_WIDTH, 0.5f*WORLD_HEIGHT, WORLD_WIDTH, WORLD_WIDTH);

		// The timed modes have pictures of their own, in a row over the other three.
		btn_disassembling_assembling = new ScreenObjectButtonGL(this, TextureManager.tex_region_menu_btn_disassembling_assembling, 0.12f, 0.68f*WORLD_HEIGHT, 0.17f, 0.17f);
		btn_disassembling = new ScreenObjectButtonGL(this, TextureManager.tex_region_menu_btn_disassembling, 0.32f, 0.68f*WORLD_HEIGHT, 0.17f, 0.17f);
		btn_assembling = new ScreenObjectButtonGL(this, TextureManager.tex_region_menu_btn_assembling, 0.52f, 0.68f*WORLD_HEIGHT, 0.17f, 0.17f);
		btn_firing = new ScreenObjectButtonGL(this, TextureManager.tex_region_menu_btn_firing, 0.72f, 0.68f*WORLD_HEIGHT, 0.17f, 0.17f);

		// The untimed modes share the plain button with a text label.
		btn_training = newLabelButton(0.15f, R.string.txt_training);
		btn_tutorial_disassembling = newLabelButton(0.43f, R.string.txt_tutorial_disassembling);
		btn_tutorial_assembling = newLabelButton(0.71f, R.string.txt_tutorial_assembling);

		btn_records = new ScreenObjectButtonGL(this, TextureManager.tex_region_menu_records, 0.92f, 0.68f*WORLD_HEIGHT, 0.12f, 0.12f);
		btn_settings = new ScreenObjectButtonGL(this, TextureManager.tex_region_menu_settings, 0.92f, 0.3f*WORLD_HEIGHT, 0.12f, 0.12f);

		object_holder_controls = new ObjectHolder(this);
		object_holder_controls.addObj(obj_menu_background);
		object_holder_controls.addObj(btn_disassembling_assembling);
		object_holder_controls.addObj(btn_disassembling);
		object_holder_controls.addObj(btn_assembling);
		object_holder_controls.addObj(btn_firing);
		object_holder_controls.addObj(btn_training);
		object_holder_controls.addObj(btn_tutorial_disassembling);
		object_holder_controls.addObj(btn_tutorial_assembling);
		object_holder_controls.addObj(btn_records);
		object_holder_controls.addObj(btn_settings);
	}

	private ScreenObjectButtonGL newLabelButton(float x, int text_id)
	{
		ScreenObjectButtonGL btn = new ScreenObjectButtonGL(this, TextureManager.tex_region_menu_btn, x, 0.3f*WORLD_HEIGHT, 0.26f, 0.13f);
		btn.text.setText(game.getString(text_id));
		return btn;
	}

	/**
	 * Opens the game screen in the given mode
	 */
	private void startGame(ScreenGL_Game.GameMode mode)
	{
		ScreenGL_Game screen = new ScreenGL_Game(game);
		screen.setGameMode(mode);
		screen.startGame();
		game.setScreen(screen);
	}

	/* (non-Javadoc)
	 * @see com.bravatro.gameframework.IScreen#update(float)
	 * Runs regularly, handles the buttons and the back key
	 */
	@Override
	public void update(float deltaTime)
	{
		object_holder_controls.update(deltaTime);

		List<IInput.KeyEvent> keyEvents = game.getInput().getKeyEvents();
		for (int i = 0; i < keyEvents.size(); i++)
		{
			// Back leaves the app.
			if (keyEvents.get(i).type == IInput.KeyEvent.KEY_UP && keyEvents.get(i).keyCode == KeyEvent.KEYCODE_BACK) game.finish();
		}

		List<IInput.TouchEvent> touchEvents = game.getInput().getTouchEvents();
		for (int i = 0; i < touchEvents.size(); i++)
		{
			IInput.TouchEvent event = touchEvents.get(i);
			object_holder_controls.camera.touchToWorld(touchPos.set(event.x, event.y));

			switch (event.type)
			{
			case IInput.TouchEvent.TOUCH_DOWN:
				object_holder_controls.onTouchDown(touchPos, event.pointer);
				break;
			case IInput.TouchEvent.TOUCH_UP:
				object_holder_controls.onTouchUp(touchPos, event.pointer);

				if (btn_disassembling_assembling.click()) startGame(ScreenGL_Game.GameMode.DISASSEMBLING_ASSEMBLING1);
				if (btn_disassembling.click()) startGame(ScreenGL_Game.GameMode.DISASSEMBLING);
				if (btn_assembling.click()) startGame(ScreenGL_Game.GameMode.ASSEMBLING);
				if (btn_firing.click()) startGame(ScreenGL_Game.GameMode.FIRING);
				if (btn_training.click()) startGame(ScreenGL_Game.GameMode.TRAINING);
				if (btn_tutorial_disassembling.click()) startGame(ScreenGL_Game.GameMode.TUTORIAL_DISASSEMBLING);
				if (btn_tutorial_assembling.click()) startGame(ScreenGL_Game.GameMode.TUTORIAL_ASSEMBLING);
				if (btn_records.click()) ((MainActivityGL) game).setRecordsScreen();
				if (btn_settings.click()) game.setScreen(new ScreenGL_Calibration(game));
				break;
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
