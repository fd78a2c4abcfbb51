/*
 * Checks Instances as scripts see them: ClassName, IsA, the Changed event and rejected property
 * writes. It also checks that Java results reach Lua as plain strings, tables and numbers, not
 * wrapped objects. Files come from a JUnit temporary folder that is removed after each test.
 */
package com.selnolia.luabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.luaj.vm2.LuaValue;

/**
 * Instances and Java values as scripts see them, through the stubs/ LuaJ classes.
 */
public class InstanceTest extends LuaTestCase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void instancesHaveClassNameIsAAndChanged() {
		// Changed passes the property name and its old value, so setting HttpEnabled from true to
		// false records {"HttpEnabled", true}. The final write of true happens after disconnect
		// and must not add a second entry. An unknown property raises the LuaJ error naming it.
		run("""
				local http = GetService("HttpService")
				assert(http.ClassName == "HttpService", tostring(http.ClassName))
				assert(http:IsA("Instance") and not http:IsA("Nope"))
				local seen = {}
				local conn = http.Changed:connect(function(property, old) seen[#seen + 1] = {property, old} end)
				http.HttpEnabled = false
				wait(0.3)
				assert(http.HttpEnabled == false)
				assert(#seen == 1 and seen[1][1] == "HttpEnabled" and seen[1][2] == true)
				conn:disconnect()
				http.HttpEnabled = true
				raises("cannot set Nope for userdata", function() http.Nope = 1 end)
				""");
	}

	@Test
	public void javaResultsArePlainLuaValues() throws Exception {
		// The temporary file's path is handed to Lua as the global path.
		vm.set("path", LuaValue.valueOf(tmp.newFile().getPath()));
		// Each type() check fails if the Java side hands back userdata instead of a Lua string or
		// table. The byte-array steps round-trip 42 through the serialization service and a
		// 64-byte packet, and rebuild the loopback address from its raw bytes.
		run("""
				local file = File.new(path)
				file:WriteContents("text")
				local text = file:ReadContents()
				assert(type(text) == "string" and text == "text" and text:len() == 4)
				local t = GetService("HttpService"):JSONDecode('{"a":1}')
				assert(type(t) == "table" and t.a == 1)
				local s, n = GetService("SerializationService"), GetService("NetworkService")
				assert(s:GetIntFromBytes(s:GetBytesFromObject(42)) == 42)
				assert(n:CreateDatagramPacket(s:CreateByteArray(64), 64):GetLength() == 64)
				local loopback = n:GetAddressByRawAddress(n:GetLoopbackAddress():GetAddress())
				assert(loopback:IsLoopbackAddress())
				""");
	}
}
