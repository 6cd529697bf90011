package com.bravatro.gameframework.impl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import com.bravatro.gameframework.IInput;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the view's touches (several fingers) and keys on the UI thread and the accelerometer's
 * values. The game thread takes the events collected since its previous call.
 */
public class AndroidInput implements IInput, View.OnTouchListener, View.OnKeyListener, SensorEventListener
{
	List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();
	List<KeyEvent> keyEvents = new ArrayList<KeyEvent>();
	float[] accel = new float[3];

	public AndroidInput(Context context, View view)
	{
		view.setOnTouchListener(this);
		view.setOnKeyListener(this);
		SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		List<Sensor> sensors = manager.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if (!sensors.isEmpty())
			manager.registerListener(this, sensors.get(0), SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			addTouch(TouchEvent.TOUCH_DOWN, event, event.getActionIndex());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_CANCEL:
			addTouch(TouchEvent.TOUCH_UP, event, event.getActionIndex());
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getPointerCount(); i++)
				addTouch(TouchEvent.TOUCH_DRAGGED, event, i);
			break;
		}
		return true;
	}

	/**
	 * Buffers an event of the given type for the pointer at the given index of the motion event.
	 */
	synchronized void addTouch(int type, MotionEvent event, int index)
	{
		TouchEvent e = new TouchEvent();
		e.type = type;
		e.pointer = event.getPointerId(index);
		e.x = (int) event.getX(index);
		e.y = (int) event.getY(index);
		touchEvents.add(e);
	}

	/**
	 * Buffers key presses and releases. BACK is consumed, so the screens decide what it does.
	 */
	@Override
	public boolean onKey(View v, int keyCode, android.view.KeyEvent event)
	{
		KeyEvent e = new KeyEvent();
		e.keyCode = keyCode;
		e.type = event.getAction() == android.view.KeyEvent.ACTION_DOWN ? KeyEvent.KEY_DOWN : KeyEvent.KEY_UP;
		synchronized (this)
		{
			keyEvents.add(e);
		}
		return keyCode == android.view.KeyEvent.KEYCODE_BACK;
	}

	@Override
	public synchronized List<KeyEvent> getKeyEvents()
	{
		List<KeyEvent> events = keyEvents;
		keyEvents = new ArrayList<KeyEvent>();
		return events;
	}

	@Override
	public synchronized List<TouchEvent> getTouchEvents()
	{
		List<TouchEvent> events = touchEvents;
		touchEvents = new ArrayList<TouchEvent>();
		return events;
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		System.arraycopy(event.values, 0, accel, 0, 3);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
		// the values are taken as they come, whatever their accuracy
	}

	@Override
	public float getAccelX()
	{
		return accel[0];
	}

	@Override
	public float getAccelY()
	{
		return accel[1];
	}

	@Override
	public float getAccelZ()
	{
		return accel[2];
	}

	@Override
	public float getAccelN(int axis)
	{
		return accel[axis];
	}
}
