package com.bravatro.tt_game;

import com.bravatro.gameframework.IGame;
import com.bravatro.gameframework.IScreen;
import com.bravatro.gameframework.gl.Camera2D;
import com.bravatro.gameframework.gl.SpriteBatcher;
import com.bravatro.gameframework.gl.Texture;
import com.bravatro.gameframework.gl.TextureRegion;
import com.bravatro.gameframework.impl.GLGraphics;
import com.bravatro.gameframework.math.Vector2;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class defines behavior and appearance of the Loading Screen
 */
public class ScreenGL_Loading extends IScreen
{
	/**
	 * reference to the OpenGL class
	 */
	GLGraphics glGraphics;

	/**
	 * Sprite Batcher used for drawing.
	 */
	SpriteBatcher sprite_batcher;

	/**
	 * Camera right now used to draw this full screen image
	 */
	Camera2D camera;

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
	 * Texture with entire screen's progress loading bar
	 */
	Texture texture_progress;
	/**
	 * Region of the entire screen's progress loading bar
	 */
	TextureRegion tex_reg_progress;

	/**
	 * Texture with entire screen's background
	 */
	Texture texture_background;
	/**
	 * Region of the entire screen's background
	 */
	TextureRegion tex_reg_background;
	
	/**
	 * Object associated with progress loading animation
	 */
	ScreenObjectAnimatedGL obj_progress;
	/**
	 * Object associated with background texture
	 */
	ScreenObjectGL obj_background;

	/**
	 * Constructor
	 * @param game IGame - reference to the Game object
	 */
	public ScreenGL_Loading(IGame game)
	{
		super(game);

		this.glGraphics = game.getGLGraphics();

		WORLD_WIDTH = 1;
		// Same layout as the other screens: one unit wide, aspect ratio tall. For 800x480 the
		// height is 0.6.
		WORLD_HEIGHT = ((float)glGraphics.getHeight()) / glGraphics.getWidth();		

		texture_progress = new Texture(game, "loading-progress.png");
		// The progress region covers 105x80 pixels of its texture.
		tex_reg_progress = new TextureRegion(texture_progress, 0, 0, 105, 80);
		
		texture_background = new Texture(game, "loading-background.png");
		tex_reg_background = new TextureRegion(texture_background);
		
		// Frame height is the region height divided by 5, so 80 / 5 = 16 pixels per frame.
		obj_progress = new ScreenObjectAnimatedGL(this, tex_reg_progress, WORLD_WIDTH/2, WORLD_HEIGHT * 0.3f, 0.12f, 0.025f, (int)tex_reg_progress.w_pixels, (int)tex_reg_progress.h_pixels / 5, 0.25f);
		
		// The background fills the world height, and its width follows the texture's aspect ratio.
		obj_background = new ScreenObjectGL(this, tex_reg_background, WORLD_WIDTH/2, WORLD_HEIGHT/2, WORLD_HEIGHT * texture_background.width_to_height, WORLD_HEIGHT);
		
		sprite_batcher = new SpriteBatcher(glGraphics);
		
		// The camera is centred on the world and spans exactly its width and height.
		camera = new Camera2D(game.getGLGraphics(), Vector2.tmpVector.set(WORLD_WIDTH/2, WORLD_HEIGHT/2), Vector2.tmpVector, WORLD_WIDTH, WORLD_HEIGHT);
	}

	/* (non-Javadoc)
	 * @see com.bravatro.gameframework.IScreen#update(float)
	 * Runs regularly, switches to the main screen once resources are loaded
	 */
	@Override
	public void update(float deltaTime)
	{
		obj_progress.update(deltaTime);
		// This is polled every frame, and the screen leaves as soon as loading reports done.
		if (((MainActivityGL)game).isResourcesLoaded())
        {
			((MainActivityGL)game).setMainScreen();
        }
	}

	/* (non-Javadoc)
	 * @see com.bravatro.gameframework.IScreen#present(float)
	 * Called after update(), draws background and progress animation
	 */
	@Override
	public void present(float deltaTime)
	{
		GL10 gl = glGraphics.getGL();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
	    camera.setViewportAndMatrices();
	    // The background is batched first and the progress after it, inside one batch.
	    sprite_batcher.beginBatch();
	    obj_background.draw(null, sprite_batcher);
	    obj_progress.draw(null, sprite_batcher);
	    sprite_batcher.endBatch();

	}

	/* (non-Javadoc)
	 * @see com.bravatro.gameframework.IScreen#pause()
	 * Responds to losing GL Context
	 */
	@Override
	public void pause()
	{
	}

	/* (non-Javadoc)
	 * @see com.bravatro.gameframework.IScreen#resume()
	 * Responds on regaining GL Context
	 */
	@Override
	public void resume()
	{
		// These objects are told about the regained GL context before drawing resumes.
		obj_background.onResume();
		obj_progress.onResume();
	}

	/* (non-Javadoc)
	 * @see com.bravatro.gameframework.IScreen#dispose()
	 * Disposes the object
	 */
	@Override
	public void dispose()
	{
		// This screen created both textures, so it releases them here.
		texture_progress.dispose();
		texture_background.dispose();
		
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
