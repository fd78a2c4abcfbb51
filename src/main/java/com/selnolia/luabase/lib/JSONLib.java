/*
 * Loads a JSON library written in Lua once, when the class initialises, and exposes its table to
 * scripts as the global JSON.
 */
package com.selnolia.luabase.lib;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class JSONLib extends TwoArgFunction {

	/**
	 * The chunk runs in its own debug globals, apart from any script environment, and must return
	 * a table or checktable raises an error.
	 */
	public static final LuaTable json_lib = JsePlatform.debugGlobals().loadString(LibHelper.loadLibrary("json_lib.lua"), "JSON Library").call().checktable();

	/**
	 * Decode and Encode are cached for Java callers.
	 */
	public static final LuaValue decode = json_lib.get("Decode");
	public static final LuaValue encode = json_lib.get("Encode");

	@Override
	public LuaValue call(LuaValue modname, LuaValue env) {
		env.set("JSON", json_lib);
		return null;
	}
}
