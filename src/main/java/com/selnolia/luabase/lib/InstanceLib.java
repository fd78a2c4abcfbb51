/*
 * Loads a Lua library whose table, published as the global "Instance" and also returned, holds one
 * "new" function that builds a Java object from a class name and hands it back coerced to a Lua
 * value.
 */
package com.selnolia.luabase.lib;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class InstanceLib extends TwoArgFunction {

	@Override
	public LuaValue call(LuaValue modname, LuaValue env) {
		LuaTable t = new LuaTable();
		
		t.set("new", new OneArgFunction() {
			@Override
			public LuaValue call(LuaValue arg) {
				// Only classes in the instance package can be created, and they need an accessible
				// no-argument constructor.
				if (!arg.isstring()) {
					this.error("Argument 1 expected string, got " + arg.typename());
					return NIL;
				}
				String className = arg.tojstring();
				try {
					// The name is prefixed, so "Foo" resolves to
					// com.selnolia.luabase.instance.Foo.
					Class<?> testFor = Class.forName("com.selnolia.luabase.instance." + className);
					if (testFor != null) {
						return CoerceJavaToLua.coerce(testFor.newInstance());
					}
				} catch (Exception e) {}
				this.error("Class \"" + className + "\" not found.");
				return NIL;
			}
		});
		
		env.set("Instance", t);
		return t;
	}
}
