/*
 * Stand-in: LuaJ 3.0-beta1's CoerceJavaToLua as this project had changed it. The changed LuaJ
 * can't be had, so this file takes the place of LuaJ's class of the same name (see README,
 * stubs/). Unlike LuaJ 3.0-beta1, a LuaValue is handed to Lua as itself and a byte[] as a Lua
 * string, so that the project's methods return plain Lua values and byte[] results go back into
 * byte[] parameters.
 */
package org.luaj.vm2.lib.jse;

import org.luaj.vm2.LuaValue;

public class CoerceJavaToLua {

	/**
	 * nil for null; booleans; Integer, Short, Byte and Character as integers; Long, Float and
	 * Double as numbers; strings; a Class as its JavaClass; other arrays as JavaArray; any other
	 * object as a JavaInstance.
	 */
	public static LuaValue coerce(Object o) {
		if (o == null)
			return LuaValue.NIL;
		if (o instanceof LuaValue)
			return (LuaValue) o;
		if (o instanceof byte[])
			return LuaValue.valueOf((byte[]) o);
		Class<?> c = o.getClass();
		if (c == Boolean.class)
			return LuaValue.valueOf(((Boolean) o).booleanValue());
		if (c == Integer.class || c == Short.class || c == Byte.class)
			return LuaValue.valueOf(((Number) o).intValue());
		if (c == Character.class)
			return LuaValue.valueOf(((Character) o).charValue());
		if (c == Long.class || c == Float.class || c == Double.class)
			return LuaValue.valueOf(((Number) o).doubleValue());
		if (c == String.class)
			return LuaValue.valueOf((String) o);
		if (o instanceof Class)
			return JavaClass.forClass((Class<?>) o);
		if (c.isArray())
			return new JavaArray(o);
		return new JavaInstance(o);
	}
}
