/*
 * Stand-in: LuaJ 3.0-beta1's JavaInstance as this project had changed it (public, with a public
 * jclass, handing get and set to objects that are api.CustomGet or api.CustomSet). The changed
 * LuaJ can't be had, so this file takes the place of LuaJ's class of the same name (see README,
 * stubs/).
 */
package org.luaj.vm2.lib.jse;

import com.selnolia.luabase.api.CustomGet;
import com.selnolia.luabase.api.CustomSet;

import java.lang.reflect.Field;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;

/**
 * A Java object seen from Lua: its public fields and methods by name.
 */
public class JavaInstance extends LuaUserdata {

	public JavaClass jclass;

	JavaInstance(Object instance) {
		super(instance);
	}

	public LuaValue get(LuaValue key) {
		if (jclass == null)
			jclass = JavaClass.forClass(m_instance.getClass());
		if (m_instance instanceof CustomGet)
			return ((CustomGet) m_instance).get(key, this);
		return getDefault(key);
	}

	public void set(LuaValue key, LuaValue value) {
		if (jclass == null)
			jclass = JavaClass.forClass(m_instance.getClass());
		if (m_instance instanceof CustomSet)
			((CustomSet) m_instance).set(key, value, this);
		else
			setDefault(key, value);
	}

	/**
	 * The public field's value, else the method of that name, else the plain userdata lookup.
	 */
	public LuaValue getDefault(LuaValue key) {
		Field f = jclass.getField(key);
		if (f != null) {
			try {
				return CoerceJavaToLua.coerce(f.get(m_instance));
			} catch (IllegalAccessException e) {
				throw new LuaError(e);
			}
		}
		LuaValue m = jclass.getMethod(key);
		return m != null ? m : super.getDefault(key);
	}

	/**
	 * Sets the public field, the value coerced to its type (a LuaValue field takes the value
	 * itself), else the plain userdata store.
	 */
	public void setDefault(LuaValue key, LuaValue value) {
		Field f = jclass.getField(key);
		if (f == null) {
			super.setDefault(key, value);
			return;
		}
		try {
			f.set(m_instance, LuaValue.class.isAssignableFrom(f.getType()) ? value : CoerceLuaToJava.coerce(value, f.getType()));
		} catch (Exception e) {
			throw new LuaError(e);
		}
	}
}
