/*
 * Callback that stores a value under a key on a userdata.
 */
package com.selnolia.luabase;

import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;

public interface CustomSet {
	
	public void set(LuaValue key, LuaValue value, LuaUserdata obj);
	
}
