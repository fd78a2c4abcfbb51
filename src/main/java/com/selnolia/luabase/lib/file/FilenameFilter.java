/*
 * Lets Lua choose which names File.list and listFiles keep: a function in accepts gets the
 * directory as a File and the entry name.
 */
package com.selnolia.luabase.lib.file;

import com.selnolia.luabase.annotation.descriptor.APIHidden;
import com.selnolia.luabase.annotation.descriptor.ArgumentDefault;

import org.luaj.vm2.LuaBoolean;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class FilenameFilter {

	@ArgumentDefault("true")
	public LuaValue accepts = LuaBoolean.TRUE;

	@APIHidden
	protected java.io.FilenameFilter _filter = new java.io.FilenameFilter() {

		@APIHidden
		public boolean accept(java.io.File dir, String name) {
			// accepts is read on every call, so a reassignment affects later listings.
			if (accepts == null) {
				return false;
			} else if (accepts.isfunction()) {
				LuaValue doesAcc = accepts.call(CoerceJavaToLua
						.coerce(new File(dir)), LuaValue.valueOf(name));
				return doesAcc.toboolean();
			} else {
				return accepts.toboolean();
			}
		}

	};

}
