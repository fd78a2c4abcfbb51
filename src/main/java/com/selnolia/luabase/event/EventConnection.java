/*
 * Base for one subscription to a LuaEvent: subclasses decide how fire delivers arguments, and
 * disconnect asks the event to drop this connection before clearing the connected flag.
 */
package com.selnolia.luabase.event;

import com.selnolia.luabase.annotation.ReadOnly;
import com.selnolia.luabase.annotation.descriptor.ArgumentDefault;

public abstract class EventConnection {
	
	protected LuaEvent evt;
	
	public EventConnection(LuaEvent e) {
		this.evt = e;
	}

	@ReadOnly
	@ArgumentDefault("true")
	public boolean connected = true;
	
	public void disconnect() {
		evt.disconnect(this);
		this.connected = false;
	}
	
	protected abstract void fire(Object[] args);
}
