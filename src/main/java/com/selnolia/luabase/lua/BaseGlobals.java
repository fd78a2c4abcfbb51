/*
 * Builds a Lua global environment by loading the standard LuaJ libraries and then the luabase
 * libraries, adding a GetService function, and installing the LuaC compiler. It then sets _VERSION
 * and makes loadstring an alias of the load function that the base library loaded first.
 */
package com.selnolia.luabase.lua;

import com.selnolia.luabase.LuaBase;
import com.selnolia.luabase.lib.FileLib;
import com.selnolia.luabase.lib.InstanceLib;
import com.selnolia.luabase.lib.JSONLib;
import com.selnolia.luabase.lib.LuaBaseLib;
import com.selnolia.luabase.lib.SystemLib;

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

/**
 * The globals library adds internal library support to luabase.
 * 
 */
public class BaseGlobals extends Globals {

	/**
	 * Holds the LuaBaseLib instance loaded in the constructor, so Java code can still reach it
	 * after construction.
	 */
	public LuaBaseLib lbl;
	
	public BaseGlobals() {
		load( new JseBaseLib() );
		load( new PackageLib() );
		load( new Bit32Lib() );
		load( new TableLib() );
		load( new StringLib() );
		load( new CoroutineLib() );
		load( new JseMathLib() );
		load( new JseIoLib() );
		load( new JseOsLib()  );
		load( new DebugLib() );
		lbl = new LuaBaseLib();
		load( lbl );
		load( new JSONLib() );
		load( new FileLib() );
		load( new SystemLib() );
		load( new InstanceLib() );
		
		set( "GetService", new OneArgFunction() {
			
			@Override
			public LuaValue call(LuaValue serviceName) {
				
				// The argument is converted with tojstring, so a numeric name such as 5 is looked
				// up as the string "5".
				return LuaBase.GetService( serviceName.tojstring() );
			}
		} );

		// Sets LuaC as this environment's compiler, which LuaJ uses to compile source text passed
		// to load and loadstring.
		LuaC.install();
		this.compiler = LuaC.instance;
		
		set( "_VERSION", "Lua 5.2" );
		
		set( "loadstring", this.get("load") );
	}

}
