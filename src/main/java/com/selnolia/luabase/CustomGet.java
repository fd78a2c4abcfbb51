/*
 * Callback that resolves a key read on a userdata to a value.
 */
package com.selnolia.luabase;

import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;

public interface CustomGet {
	
	public LuaValue get(LuaValue key, LuaUserdata obj);
	
}
