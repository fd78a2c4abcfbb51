/*
 * Exposes one read-only MessageOut event whose declared payload is a message string and a
 * MessageType, for scripts to subscribe to.
 */
package com.selnolia.luabase.service;

import com.selnolia.luabase.annotation.ReadOnly;
import com.selnolia.luabase.annotation.descriptor.ArgumentDefault;
import com.selnolia.luabase.event.LuaEvent;
import com.selnolia.luabase.instance.Instance;

public class LogService extends Instance {

	@ReadOnly @ArgumentDefault("String message, MessageType messageType")
	public LuaEvent MessageOut = new LuaEvent();

}
