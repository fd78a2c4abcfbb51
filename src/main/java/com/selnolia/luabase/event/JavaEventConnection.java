/*
 * Binds a Java callback to a LuaEvent; each fire runs the callback on a new, separately started
 * thread, so the code that fires the event never waits for it.
 */
package com.selnolia.luabase.event;

public class JavaEventConnection extends EventConnection {

	private JavaFunction func;
	
	public JavaEventConnection(JavaFunction func, LuaEvent e) {
		super(e);
		this.func = func;
	}
	
	@Override
	protected void fire(final Object[] objs) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				func.run(objs);
			}
		});
		thread.setName("Event Thread");
		thread.start();
	}
}
