package com.bravatro.gameframework;

import java.util.List;

/**
 * Touches, keys and the accelerometer. The event lists hold what arrived since the previous call.
 */
public interface IInput
{
	/**
	 * A key pressed or released; keyCode is android.view.KeyEvent's.
	 */
	public static class KeyEvent
	{
		public static final int KEY_DOWN = 0, KEY_UP = 1;

		public int type;
		public int keyCode;
	}

	/**
	 * A finger put down, lifted or moved; x and y in pixels from the view's top-left corner.
	 */
	public static class TouchEvent
	{
		public static final int TOUCH_DOWN = 0, TOUCH_UP = 1, TOUCH_DRAGGED = 2;

		public int type, x, y, pointer;
	}

	List<KeyEvent> getKeyEvents();

	List<TouchEvent> getTouchEvents();

	float getAccelX();

	float getAccelY();

	float getAccelZ();

	/**
	 * @param axis 0, 1 or 2 for x, y or z
	 */
	float getAccelN(int axis);
}
