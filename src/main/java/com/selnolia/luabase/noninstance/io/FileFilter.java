/*
 * Adapts a Lua value into a java.io.FileFilter. A function in Accepts is called with each path
 * wrapped as a File, and any other value is used as a fixed answer.
 */
package com.selnolia.luabase.noninstance.io;

import com.selnolia.luabase.annotation.descriptor.APIHidden;
import com.selnolia.luabase.annotation.descriptor.ArgumentDefault;

import org.luaj.vm2.LuaBoolean;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class FileFilter {

	/**
	 * Defaults to true, so an unchanged filter accepts every path.
	 */
	@ArgumentDefault( "true" )
	public LuaValue Accepts = LuaBoolean.TRUE;
	
	@APIHidden
	protected java.io.FileFilter _filter = new java.io.FileFilter() {
		
		@Override
		@APIHidden
		public boolean accept( java.io.File pathname ) {
			// A null Accepts rejects every path.
			if( Accepts == null )
				return false;
			
			if( Accepts.isfunction() ) {
				LuaValue doesAcc = Accepts.call( CoerceJavaToLua.coerce( new File( pathname ) ) );
				// Lua truthiness applies, so only nil and false reject and a returned 0 still
				// accepts.
				return doesAcc.toboolean();
			}
			
			return Accepts.toboolean();
		}
	};
	
}
