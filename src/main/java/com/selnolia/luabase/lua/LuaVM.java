package com.selnolia.luabase.lua;

import java.io.File;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;

/**
 * Every get, set and load goes through the one Globals table given at construction, so two LuaVM
 * objects share state only if they share that table.
 */
public class LuaVM {

	private Globals _G;
	
	/**
	 * Constructs a new LuaVM with Globals.
	 */
	public LuaVM() {
		// The default globals carry the standard Lua libraries plus the luabase libraries and
		// GetService.
		this( new BaseGlobals() );
	}
	
	/**
	 * Constructs a new LuaVM with the provided
	 * globals
	 * @param _G
	 */
	public LuaVM( Globals _G ) {
		this._G = _G;
	}
	
	/**
	 * Retrieves a value from the LuaValue table.
	 * @param key Key to retrieve.
	 * @return Value retrieved.
	 */
	public LuaValue get( LuaValue key ) {
		return _G.get( key );
	}
	
	/**
	 * Retrieves a value from the LuaValue table.
	 * @param key Key to retrieve.
	 * @return Value retrieved.
	 */
	public LuaValue get( String key ) {
		return get( LuaValue.valueOf( key ) );
	}
	
	/**
	 * Sets a value in the table.
	 * @param key Key to set.
	 * @param value Value to set.
	 */
	public void set( LuaValue key, LuaValue value ) {
		_G.set( key, value );
	}

	/**
	 * Sets a value in the table.
	 * @param key Key to set.
	 * @param value Value to set.
	 */
	public void set( String key, LuaValue value ) {
		set( LuaValue.valueOf( key ), value );
	}

	/**
	 * Loads a library.
	 * @param lib Library to load.
	 */
	public void LoadLibrary( LuaValue lib ) {
		_G.load( lib );
	}
	
	/**
	 * Loads a file.
	 * @param filename Filename to load.
	 * @see #loadFile(File)
	 * @return Lua function.
	 */
	public LuaValue loadFile( String filename ) {
		return _G.loadFile( filename );
	}
	
	/**
	 * Loads a file.
	 * This is the same as {@link #loadFile(String)} 
	 * but overloaded to allow a more effective method
	 * of loading files. (Lua doesn't support Files)
	 * @param file File instance to load.
	 * @see #loadFile(String)
	 * @return Lua function.
	 */
	public LuaValue loadFile( File file ) {

		// The path is made absolute when this is called, so a relative File resolves against the
		// current working directory at that moment.
		return loadFile( file.getAbsolutePath() );
	}
	
	/**
	 * Executes the file.
	 * This is the same as {@link #loadFile(String)}
	 * but ensures the file is executed.
	 * @param filename Filename to execute.
	 * @see #loadFile(String)
	 * @see #doFile(File)
	 * @return Return value.
	 */
	public LuaValue doFile( String filename ) {
		// loadFile only compiles the chunk. call() runs it with no arguments and gives back its
		// first return value.
		return loadFile( filename ).call();
	}
	
	/**
	 * Executes the file.
	 * This is the same as {@link #doFile(String)}
	 * but allows the use of a {@link File} object.
	 * @param file
	 * @see #loadFile(String)
	 * @see #doFile(String)
	 * @return Return value.
	 */
	public LuaValue doFile( File file ) {
		return loadFile( file ).call();
	}
	
	/**
	 * Loads a Lua script.
	 * @param script Script to load
	 * @param chunkname Chunk name to use.
	 * @return Lua Function.
	 */
	public LuaValue loadString( String script, String chunkname ) {
		return _G.loadString( script, chunkname );
	}
	
	/**
	 * Loads a Lua script.
	 * This is the same as {@link #loadString(String, String)}
	 * but this will set the chunkname to
	 * the first 10 characters of the script..
	 * @param script script to load.
	 * @see #loadString(String, String)
	 * @return Lua Function.
	 */
	public LuaValue loadString( String script ) {
		// A null script throws NullPointerException here, before anything is compiled.
		String chunkName = script;
		
		// Only the first 10 characters are kept. For example, "print('hello world')" gets the
		// chunk name "print('hel", and a shorter script is its own chunk name.
		if( chunkName.length() > 10 )
			chunkName = chunkName.substring( 0, 10 );
		
		return loadString( script, chunkName );
	}
	
	/**
	 * Retrieves the globals.
	 */
	public Globals getGlobals() {
		return _G;
	}

}
