/*
 * Binds a Lua function to a LuaEvent, converting Java arguments to Lua values and then invoking
 * the function on a freshly started thread.
 */
package com.selnolia.luabase.event;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class LuaEventConnection extends EventConnection {

	private LuaValue func;
	
	public LuaEventConnection(LuaValue func, LuaEvent e) {
		super(e);
		this.func = func;
	}
	
	@Override
	protected void fire(final Object[] objs) {
		final LuaValue[] lobjs = new LuaValue[objs.length];
		// Values already in Lua form pass through unchanged and anything else is coerced; the
		// conversion happens on the firing thread, before the new thread starts.
		for (int i = 0; i < lobjs.length; i++) {
			if (objs[i] instanceof LuaValue) {
				lobjs[i] = (LuaValue)objs[i];
			} else {
				lobjs[i] = CoerceJavaToLua.coerce(objs[i]);
			}
		}
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				func.invoke(lobjs);
			}
		});
		thread.setName("Event Thread");
		thread.start();
	}
}
