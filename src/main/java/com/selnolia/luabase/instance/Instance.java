/*
 * Base for script-visible objects: it intercepts Lua reads and writes through CustomGet and
 * CustomSet. Reads gain a synthetic ClassName property. A write that names a public Java field
 * fires Changed with the property name and its previous value.
 */
package com.selnolia.luabase.instance;

import com.selnolia.luabase.annotation.ReadOnly;
import com.selnolia.luabase.annotation.descriptor.ArgumentDefault;
import com.selnolia.luabase.annotation.descriptor.ArgumentName;
import com.selnolia.luabase.annotation.descriptor.Hidden;
import com.selnolia.luabase.api.CustomGet;
import com.selnolia.luabase.api.CustomSet;
import com.selnolia.luabase.event.LuaEvent;

import java.lang.reflect.Field;

import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.JavaInstance;

public abstract class Instance implements CustomSet, CustomGet {

	@ReadOnly
	@ArgumentDefault("String property, LuaValue oldValue")
	public LuaEvent Changed = new LuaEvent();
	
	/**
	 * Resolves the name only inside this package, so IsA("Foo") checks this object against
	 * com.selnolia.luabase.instance.Foo; any lookup failure returns false.
	 */
	public boolean IsA(@ArgumentName("className") String className) {
		try {Class<?> testFor = Class.forName("com.selnolia.luabase.instance." + className);
			if (testFor == null) return false;
			return testFor.isInstance(this);
		} catch (Exception e) {
			return false;
		}
	}
	
	@Override
	@Hidden
	public void set(LuaValue key, LuaValue value, LuaUserdata ud) {
		if (ud != null) {
			// Defaults to NIL so a field whose read fails still reports a Lua value.
			Object oldValue = LuaValue.NIL;
			Field searchFor = null;
			if (ud instanceof JavaInstance) {
				JavaInstance jinst = (JavaInstance) ud;
				// A Field is found only when the key names a public Java field; other keys are
				// stored without firing Changed.
				searchFor = jinst.jclass.getField(key);
				if (searchFor != null) {
					try {oldValue = searchFor.get(this);}
					catch (Exception e) {}
					// A null field value becomes NIL, so listeners always receive a Lua-compatible
					// old value.
					if (oldValue == null) oldValue = LuaValue.NIL;
				}
			}
			
			// The write happens before the event fires, so listeners already see the new value.
			ud.setDefault(key, value);
			if (searchFor != null) this.Changed.fire(key.tojstring(), oldValue);
		}
	}

	@Override
	@Hidden
	public LuaValue get(LuaValue key, LuaUserdata ud) {
		// ClassName comes from the runtime class's simple name and takes priority over any stored
		// value with that key.
		if (key.tojstring().equals("ClassName")) {
			return LuaValue.valueOf(this.getClass().getSimpleName());
		}
		return ud.getDefault(key);
	}
	
	protected static void error(String err) {LuaValue.error(err);}
	protected static void print(String s) {System.out.println(s);}
	protected static void warn(String err) {LuaValue.error(err);}
}
