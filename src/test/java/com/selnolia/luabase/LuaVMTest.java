/*
 * Checks LuaVM from Java: passing globals in and out, loading a chunk, building a VM on standard
 * LuaJ globals and adding a library later, and the text of load and run errors.
 */
package com.selnolia.luabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selnolia.luabase.lib.JSONLib;
import com.selnolia.luabase.lua.LuaVM;

import org.junit.Test;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.JsePlatform;

/**
 * lua.LuaVM as a Java program embeds it.
 */
public class LuaVMTest {

	@Test
	public void embedding() {
		LuaVM vm = new LuaVM();
		vm.set("fromJava", LuaValue.valueOf(20));
		assertEquals(22, vm.loadString("return fromJava + 2").call().toint());
		assertEquals(2, vm.loadString("return 1+1").call().toint());
		vm.loadString("fromLua = 'set'").call();
		assertEquals("set", vm.get("fromLua").tojstring());

		// A LuaVM built on JsePlatform.standardGlobals lacks the JSON global until LoadLibrary
		// adds JSONLib.
		LuaVM plain = new LuaVM(JsePlatform.standardGlobals());
		assertTrue(plain.get("JSON").isnil());
		plain.LoadLibrary(new JSONLib());
		assertEquals("[1]", plain.loadString("return JSON.Encode({1})").call().tojstring());
	}

	@Test
	public void errorsNameTheChunkAndMissingFilesRaise() {
		LuaVM vm = new LuaVM();
		try {
			// With no chunk name given, the error is prefixed with the first 10 characters of the
			// source, "local valu", followed by the line number, 1.
			vm.loadString("local value = nil; return value.field").call();
			fail();
		} catch (LuaError e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("local valu:1"));
		}
		try {
			// A missing file raises a LuaError, not a Java I/O exception, and its message names
			// the file.
			vm.doFile("no/such/file.lua");
			fail();
		} catch (LuaError e) {
			assertTrue(e.getMessage(), e.getMessage().contains("file.lua"));
		}
	}
}
