/*
 * Builds a Lua 5.2 global environment. It loads the standard luaj libraries plus LuaBaseLib,
 * JSONLib and FileLib, exposes GetService, installs the LuaC compiler, and aliases loadstring to
 * load.
 */
package com.selnolia.luabase;

import com.selnolia.luabase.lib.FileLib;
import com.selnolia.luabase.lib.JSONLib;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.DebugLib;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.JseIoLib;
import org.luaj.vm2.lib.jse.JseMathLib;
import org.luaj.vm2.lib.jse.JseOsLib;

public class BaseGlobals extends Globals {
	
	public BaseGlobals() {
		load(new JseBaseLib());
		load(new PackageLib());
		load(new Bit32Lib());
		load(new TableLib());
		load(new StringLib());
		load(new CoroutineLib());
		load(new JseMathLib());
		load(new JseIoLib());
		load(new JseOsLib());
		load(new DebugLib());
		load(new LuaBaseLib());
		load(new JSONLib());
		load(new FileLib());
		set("GetService", new OneArgFunction() {
			@Override
			public LuaValue call(LuaValue arg) {
				return LuaBase.GetService(arg.tojstring());
			}
		});
		LuaC.install();
	    this.compiler = LuaC.instance;
	    set("_VERSION", "Lua 5.2");
		set("loadstring", get("load"));
	}
	
}
