package com.selnolia.luabase.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.luaj.vm2.LuaValue;

/**
 * An event that Lua functions and JavaFunctions connect to. Each fire hands its arguments to every
 * connection made before it; a handler may connect or disconnect while the event fires.
 */
public class LuaEvent {

	private final List<EventConnection> connections = new CopyOnWriteArrayList<EventConnection>();

	public LuaEventConnection connect(LuaValue func) {
		LuaEventConnection connection = new LuaEventConnection(func, this);
		connections.add(connection);
		return connection;
	}

	public JavaEventConnection connect(JavaFunction func) {
		JavaEventConnection connection = new JavaEventConnection(func, this);
		connections.add(connection);
		return connection;
	}

	public void disconnect(EventConnection connection) {
		connections.remove(connection);
	}

	/**
	 * From Lua, the arguments come as one table: evt:fire({a, b}).
	 */
	public void fire(Object... args) {
		for (EventConnection connection : connections)
			connection.fire(args);
	}
}
