/*
 * Builds a table of file helpers and installs it as the global File. Its constructors wrap
 * java.io.File objects in the project's File type before coercing them to Lua. The table also
 * carries the platform path separators and factories for file and filename filters.
 */
package com.selnolia.luabase.lib;

import com.selnolia.luabase.noninstance.io.File;
import com.selnolia.luabase.noninstance.io.FileFilter;
import com.selnolia.luabase.noninstance.io.FilenameFilter;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.ZeroArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class FileLib extends TwoArgFunction {

	@Override
	public LuaValue call(LuaValue modname, LuaValue env) {
		LuaTable file = new LuaTable();
		file.set("new", new OneArgFunction() {
			@Override
			public LuaValue call(LuaValue arg) {
				// The argument goes through tojstring, so a number such as 5 becomes the relative
				// path "5".
				return CoerceJavaToLua.coerce(new File(new java.io.File(arg.tojstring())));
			}
		});
		file.set("listRoots", new ZeroArgFunction() {
			@Override
			public LuaValue call() {
				java.io.File[] realFiles = java.io.File.listRoots();
				// Each root is wrapped one by one, and the finished array is coerced as a whole
				// into a Java array that Lua can index.
				File[] wrapFiles = new File[realFiles.length];
				for (int i = 0; i < wrapFiles.length; i++) {
					wrapFiles[i] = new File(realFiles[i]);
				}
				return CoerceJavaToLua.coerce(wrapFiles);
			}
		});
		// These are plain Lua values read once at load, so later scripts see fixed platform
		// strings and characters.
		file.set("pathSeparator", LuaValue.valueOf(java.io.File.pathSeparator));
		file.set("pathSeparatorChar", LuaValue.valueOf(java.io.File.pathSeparatorChar));
		file.set("separator", LuaValue.valueOf(java.io.File.separator));
		file.set("separatorChar", LuaValue.valueOf(java.io.File.separatorChar));
		file.set("newFileFilter", new ZeroArgFunction() {
			@Override
			public LuaValue call() {
				return CoerceJavaToLua.coerce(new FileFilter());
			}
		});
		file.set("newFilenameFilter", new ZeroArgFunction() {
			@Override
			public LuaValue call() {
				return CoerceJavaToLua.coerce(new FilenameFilter());
			}
		});
		
		// The same table is both installed globally and returned, so the global and the loader's
		// result refer to one object.
		env.set("File", file);
		return file;
	}
}
