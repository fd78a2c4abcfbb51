package com.selnolia.luabase;

import com.selnolia.luabase.lua.LuaVM;

import org.luaj.vm2.LuaValue;

/**
 * Runs Lua scripts in a fresh LuaVM, as the program does. A failed assert fails the test with its
 * message; raises(text, f, ...) asserts that f raises an error containing text.
 */
public abstract class LuaTestCase {

	protected final LuaVM vm = new LuaVM();

	protected LuaTestCase() {
		vm.loadString("function raises(text, f, ...) local ok, err = pcall(f, ...) "
				+ "assert(not ok, 'no error, expected: ' .. text) "
				+ "assert(tostring(err):find(text, 1, true), tostring(err)) end", "helpers").call();
	}

	protected LuaValue run(String script) {
		return vm.loadString(script, "test").call();
	}
}
