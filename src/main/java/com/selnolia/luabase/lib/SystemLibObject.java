/*
 * Forwards calls to java.lang.System so Lua scripts can reach them through coercion. Most methods
 * pass their arguments and results straight through. The environment and property getters copy
 * their maps into new Lua tables.
 */
package com.selnolia.luabase.lib;

import java.util.Map;
import java.util.Properties;

import org.luaj.vm2.LuaTable;

public class SystemLibObject {
	
	public String clearProperty(String key) {
		return System.clearProperty(key);
	}
	
	public long currentTimeMillis() {
		return System.currentTimeMillis();
	}
	
	public void exit() {
		// Delegates to exit(int); both end the JVM.
		this.exit(0);
	}
	
	public void exit(int status) {
		System.exit(status);
	}
	
	public void gc() {
		System.gc();
	}
	
	public LuaTable getenv() {
		Map<String, String> env = System.getenv();
		// Keys are copied out first, and each value is then looked up again by key, filling a
		// fresh table on every call.
		Object[] keys = env.keySet().toArray();
		LuaTable lenv = new LuaTable();
		for (int i = 0; i < keys.length; i++) {
			String key = (String)keys[i];
			lenv.set(key, env.get(key));
		}
		return lenv;
	}
	
	public String getenv(String key) {
		return System.getenv(key);
	}
	
	public LuaTable getProperties() {
		Properties props = System.getProperties();
		// stringPropertyNames keeps only entries whose key and value are both strings, so other
		// properties are left out of the table.
		Object[] keys = props.stringPropertyNames().toArray();
		LuaTable lenv = new LuaTable();
		for (int i = 0; i < keys.length; i++) {
			String key = (String)keys[i];
			lenv.set(key, props.getProperty(key));
		}
		return lenv;
	}
	
	public String getProperty(String key) {
		return System.getProperty(key);
	}
	
	public String getPropery(String key, String def) {
		// Returns def when the property is unset.
		return System.getProperty(key, def);
	}
	
	public int identifyHashCode(Object x) {
		// Identity-based hash, unaffected by any overridden hashCode.
		return System.identityHashCode(x);
	}
	
	public String lineSeparator() {
		return System.lineSeparator();
	}
	
	public void load(String filename) {
		System.load(filename);
	}
	
	public void loadLibrary(String libname) {
		System.loadLibrary(libname);
	}
	
	public String mapLibraryName(String libname) {
		return System.mapLibraryName(libname);
	}
	
	public long nanoTime() {
		return System.nanoTime();
	}
	
	public void runFinalization() {
		System.runFinalization();
	}
	
	public void setProperty(String key, String value) {
		System.setProperty(key, value);
	}
}
