/*
 * Exposes one SystemLibObject to scripts as the global System, coerced once when the class loads
 * and shared by every environment.
 */
package com.selnolia.luabase.lib;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class SystemLib extends TwoArgFunction {

	private static LuaValue sys_lib = CoerceJavaToLua.coerce(new SystemLibObject());
	
	@Override
	public LuaValue call(LuaValue modname, LuaValue env) {
		env.set("System", sys_lib);
		return null;
	}
}
