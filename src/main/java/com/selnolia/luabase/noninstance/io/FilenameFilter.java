/*
 * Adapts a Lua value into a java.io.FilenameFilter. A function in Accepts is called with the
 * directory wrapped as a File and the entry name as a string, and any other value is used as a
 * fixed answer.
 */
package com.selnolia.luabase.noninstance.io;

import com.selnolia.luabase.annotation.descriptor.APIHidden;
import com.selnolia.luabase.annotation.descriptor.ArgumentDefault;

import org.luaj.vm2.LuaBoolean;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class FilenameFilter {
	
	@ArgumentDefault( "true" )
	public LuaValue Accepts = LuaBoolean.TRUE;
	
	@APIHidden
	protected java.io.FilenameFilter _filter = new java.io.FilenameFilter() {
		
		@Override
		@APIHidden
		public boolean accept( java.io.File dir, String name ) {
			// A null Accepts rejects every name.
			if( Accepts == null )
				return false;
			
			if( Accepts.isfunction() ) {
				LuaValue doesAcc = Accepts.call( 
						CoerceJavaToLua.coerce( new File( dir ) ), 
						LuaValue.valueOf( name ) );
				
				// Only nil or false reject the entry, so a returned 0 or empty string still
				// accepts it.
				return doesAcc.toboolean();
			}
			
			return Accepts.toboolean();
		}
	};
	
}
