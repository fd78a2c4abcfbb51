package com.selnolia.luabase.lib;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class JSONLib extends TwoArgFunction {

	/**
	 * Runs the bundled script in its own debug globals once, when this object is built. The script
	 * must return a table.
	 */
	public LuaTable json_lib = JsePlatform
			.debugGlobals()
			.loadString(LibHelper.loadLibrary("json_lib.lua"), "JSON Library")
			.call().checktable();

	public LuaValue call(LuaValue modname, LuaValue env) {
		env.set("JSON", json_lib);
		return null;
	}

}
