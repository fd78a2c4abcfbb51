/*
 * Checks that messages printed, warned or raised as errors from Java reach LogService's MessageOut
 * handlers in Lua, each with its MessageType name.
 */
package com.selnolia.luabase;

import org.junit.Test;
import org.luaj.vm2.LuaError;

public class LogServiceTest extends LuaTestCase {

	@Test
	public void javaMessagesReachMessageOut() throws InterruptedException {
		// messages and connection are globals, not locals, so the second run, which is a separate
		// chunk in the same VM, can still reach them.
		run("""
				messages = {}
				connection = GetService("LogService").MessageOut:connect(function(message, kind)
					messages[#messages + 1] = message .. " " .. tostring(kind)
				end)
				""");
		LuaBase.print("hi");
		// Handlers run on their own threads, so each pause lets one message be recorded before the
		// next is sent; without the pauses, the order the asserts expect would not be certain.
		Thread.sleep(200);
		LuaBase.warn("careful");
		Thread.sleep(200);
		LuaBase.error(new LuaError("broken"));
		Thread.sleep(200);
		run("""
				connection:disconnect()
				assert(#messages == 3, #messages)
				assert(messages[1] == "hi MessageOutput", messages[1])
				assert(messages[2] == "careful MessageWarning", messages[2])
				assert(messages[3] == "broken MessageError", messages[3])
				""");
	}
}
