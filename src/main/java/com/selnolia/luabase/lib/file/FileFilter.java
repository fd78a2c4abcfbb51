/*
 * Lets Lua choose which entries File.listFiles keeps: a function in accepts is called with each
 * entry as a File.
 */
package com.selnolia.luabase.lib.file;

import com.selnolia.luabase.annotation.descriptor.APIHidden;
import com.selnolia.luabase.annotation.descriptor.ArgumentDefault;

import org.luaj.vm2.LuaBoolean;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class FileFilter {

	@ArgumentDefault("true")
	public LuaValue accepts = LuaBoolean.TRUE;

	@APIHidden
	protected java.io.FileFilter _filter = new java.io.FileFilter() {

		@APIHidden
		public boolean accept(java.io.File pathname) {
			if (accepts == null) {
				return false;
			} else if (accepts.isfunction()) {
				// Lua truthiness decides the result, so only nil and false reject.
				LuaValue doesAcc = accepts.call(CoerceJavaToLua
						.coerce(new File(pathname)));
				return doesAcc.toboolean();
			} else {
				return accepts.toboolean();
			}
		}

	};

}
