/*
 * Callback type that receives an event's arguments as one Object array.
 */
package com.selnolia.luabase.event;

public abstract class JavaFunction {
	public abstract void run(Object[] args);
}
