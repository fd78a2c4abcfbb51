/*
 * Checks from Lua that SerializationService turns numbers and booleans into bytes and back, and
 * rejects a table. It also checks that a File and the NetworkService loopback address come back
 * with equal paths and addresses, while bytes holding a serialized java.net.URL are refused.
 */
package com.selnolia.luabase;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.URL;

import org.junit.Test;
import org.luaj.vm2.LuaValue;

public class SerializationServiceTest extends LuaTestCase {

	@Test
	public void valuesGoToBytesAndBack() {
		run("""
				local s = GetService("SerializationService")
				assert(s:GetIntFromBytes(s:GetBytesFromObject(42)) == 42)
				assert(s:GetDoubleFromBytes(s:GetBytesFromObject(2.5)) == 2.5)
				assert(s:GetBooleanFromBytes(s:GetBytesFromObject(true)) == true)
				assert(#s:CreateByteArray(16) == 16)
				raises("Attempt to serialize unserializable object.", function() return s:GetBytesFromObject({}) end)
				""");
	}

	@Test
	public void theProjectsOwnObjectsComeBackAndOtherClassesAreRefused() throws Exception {
		ByteArrayOutputStream url = new ByteArrayOutputStream();
		// Standard Java serialization makes bytes for a class the service must refuse to read
		// back.
		ObjectOutputStream out = new ObjectOutputStream(url);
		out.writeObject(new URL("http://127.0.0.1/"));
		// Closing flushes the stream, so toByteArray holds the whole object.
		out.close();
		// The bytes reach Lua as a string in the global urlBytes.
		vm.set("urlBytes", LuaValue.valueOf(url.toByteArray()));
		run("""
				local s = GetService("SerializationService")
				local file = File.new("some/where.txt")
				assert(s:GetObjectFromBytes(s:GetBytesFromObject(file)):GetPath() == file:GetPath())
				local loopback = GetService("NetworkService"):GetLoopbackAddress()
				local back = s:GetObjectFromBytes(s:GetBytesFromObject(loopback))
				assert(back:GetAddress() == loopback:GetAddress() and back:IsLoopbackAddress())
				raises("java.net.URL; Class not permitted", function() return s:GetObjectFromBytes(urlBytes) end)
				""");
	}
}
