package com.selnolia.luabase.lib;

import com.selnolia.luabase.lib.file.File;
import com.selnolia.luabase.lib.file.FileFilter;
import com.selnolia.luabase.lib.file.FilenameFilter;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.ZeroArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

/**
 * Loader that builds the global File table with the constructor, the filter factories and the
 * platform's path separator constants.
 */
public class FileLib extends TwoArgFunction {

	public LuaValue call(LuaValue modname, LuaValue env) {
		LuaTable file = new LuaTable();
		file.set("new", new OneArgFunction() {
			public LuaValue call(LuaValue arg) {
				// The argument goes through tojstring, so a number becomes its decimal text as a
				// path.
				return CoerceJavaToLua.coerce(new File(new java.io.File(arg
						.tojstring())));
			}
		});
		file.set("listRoots", new ZeroArgFunction() {
			public LuaValue call() {
				// Each root is wrapped so Lua sees the same File type that new returns. If there
				// are no roots, the result is an empty array.
				java.io.File[] realFiles = java.io.File.listRoots();
				File[] wrapFiles = new File[realFiles.length];
				for (int i = 0; i < wrapFiles.length; i++) {
					wrapFiles[i] = new File(realFiles[i]);
				}
				return CoerceJavaToLua.coerce(wrapFiles);
			}
		});
		file.set("pathSeparator",
				LuaValue.valueOf(java.io.File.pathSeparator));
		file.set("pathSeparatorChar", LuaValue
				.valueOf(java.io.File.pathSeparatorChar));
		file.set("separator", LuaValue.valueOf(java.io.File.separator));
		file.set("separatorChar", LuaValue
				.valueOf(java.io.File.separatorChar));
		file.set("newFileFilter", new ZeroArgFunction() {
			public LuaValue call() {
				return CoerceJavaToLua.coerce(new FileFilter());
			}
		});
		file.set("newFilenameFilter", new ZeroArgFunction() {
			public LuaValue call() {
				return CoerceJavaToLua.coerce(new FilenameFilter());
			}
		});
		// The table is stored as a global and also returned, so both plain globals and require see
		// it.
		env.set("File", file);
		return file;
	}

}
