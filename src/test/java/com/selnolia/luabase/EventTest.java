/*
 * Tests LuaEvent from both sides. One script connects a Lua function, fires the event and checks
 * the arguments and the connection state, before and after disconnecting. A Java test has 200
 * handlers that each disconnect themselves while the event fires. Each test sleeps or waits after
 * firing, so its handlers have run before the results are checked.
 */
package com.selnolia.luabase;

import static org.junit.Assert.assertEquals;

import com.selnolia.luabase.event.EventConnection;
import com.selnolia.luabase.event.JavaFunction;
import com.selnolia.luabase.event.LuaEvent;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * Handlers run on threads of their own: a script waits for them before it goes on.
 */
public class EventTest extends LuaTestCase {

	@Test
	public void scriptEventsFireToConnectedFunctions() {
		// The arguments are fired as one table and arrive unpacked as a and b; after disconnect,
		// the second fire must add nothing, so #got stays 1.
		run("""
				local e = LuaBase.CreateLuaEvent()
				local got = {}
				local conn = e:connect(function(a, b) got[#got + 1] = {a, b} end)
				e:fire({"x", 2})
				wait(0.3)
				assert(#got == 1 and got[1][1] == "x" and got[1][2] == 2)
				assert(conn.connected)
				conn:disconnect()
				assert(conn.connected == false)
				e:fire({"y", 3})
				wait(0.3)
				assert(#got == 1)
				""");
	}

	@Test
	public void handlersMayDisconnectWhileTheEventFires() throws InterruptedException {
		LuaEvent event = new LuaEvent();
		final AtomicInteger calls = new AtomicInteger();
		for (int i = 0; i < 200; i++) {
			// A one-element array lets the anonymous handler read the connection that connect
			// returns only after the handler object exists.
			final EventConnection[] connection = new EventConnection[1];
			connection[0] = event.connect(new JavaFunction() {
				public void run(Object[] args) {
					connection[0].disconnect();
					calls.incrementAndGet();
				}
			});
		}
		event.fire();
		Thread.sleep(300);
		event.fire();
		Thread.sleep(300);
		assertEquals(200, calls.get());
	}
}
