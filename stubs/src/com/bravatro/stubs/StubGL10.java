// A stand-in for the device's OpenGL ES renderer, for runs without one (the Robolectric tests):
// it draws nothing and hands out texture names (glGenTextures fills increasing ids).
package com.bravatro.stubs;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Makes the stand-in GL: every other call does nothing and answers 0, false or null.
 */
public final class StubGL10
{
	public static GL10 create()
	{
		int[] lastId = { 0 };
		return (GL10) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class }, (proxy, method, args) ->
		{
			if (method.getName().equals("glGenTextures") && args[1] instanceof int[])
				for (int i = 0; i < (int) args[0]; i++)
					((int[]) args[1])[(int) args[2] + i] = ++lastId[0];
			Class<?> type = method.getReturnType();
			return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
		});
	}
}
