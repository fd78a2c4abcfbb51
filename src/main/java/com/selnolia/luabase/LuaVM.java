/*
 * Wraps a single BaseGlobals instance that every method delegates to. The doFile variants load a
 * chunk and call it immediately, so they return the chunk's result.
 */
package com.selnolia.luabase;

import java.io.File;

import org.luaj.vm2.LuaValue;

public class LuaVM {
	
	private BaseGlobals _G = new BaseGlobals();
	
	public LuaValue get(LuaValue key) {
		return _G.get(key);
	}
	
	public void set(LuaValue key, LuaValue value) {
		_G.set(key, value);
	}
	
	public void LoadLibrary(LuaValue lib) {
		_G.load(lib);
	}
	
	public LuaValue loadFile(String filename) {
		return _G.loadFile(filename);
	}
	
	public LuaValue loadFile(File file) {
		return loadFile(file.getAbsolutePath());
	}
	
	public LuaValue doFile(String filename) {
		return loadFile(filename).call();
	}
	
	public LuaValue doFile(File file) {
		return loadFile(file).call();
	}
	
	public LuaValue loadString(String script, String chunkname) {
		return _G.loadString(script, chunkname);
	}
	
	public LuaValue loadString(String script) {
		// Without an explicit name, the chunk is named after the script's first 10 characters, so
		// "print('hello')" becomes "print('hel".
		String chunkName = script;
		if (chunkName.length() > 10) {
			chunkName = chunkName.substring(0,10);
		}
		return loadString(script, chunkName);
	}
	
}
