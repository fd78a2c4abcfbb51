/*
 * Installs the globals delay, wait, tick, ElapsedTime and exit, plus a LuaBase table with an event
 * factory. Delayed functions share one Timer thread. Each DelayTimer registers itself in a shared
 * list. When a task finishes and every registered task has run, OnComplete fires. hasDelays lets
 * the host poll the same list to see whether any delay is still pending.
 */
package com.selnolia.luabase.lib;

import com.selnolia.luabase.event.LuaEvent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.ZeroArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class LuaBaseLib extends TwoArgFunction {
	
	/**
	 * Captured when this library object is built, so ElapsedTime measures from construction rather
	 * than from when call installs the globals.
	 */
	private long startTime = System.currentTimeMillis();
	/**
	 * Created with isDaemon false, so pending delays keep the JVM running after the main script
	 * returns.
	 */
	private final Timer delayTimer = new Timer("LuaBase Delay Timer", false);
	/**
	 * Copy-on-write because the timer thread iterates the list while script threads may still add
	 * tasks.
	 */
	private List<DelayTimer> timers = new CopyOnWriteArrayList<DelayTimer>();
	public LuaEvent OnComplete = new LuaEvent();

	@Override
	public LuaValue call(LuaValue modname, LuaValue env) {
		//Globals
		TwoArgFunction delay = new TwoArgFunction() {
			@Override
			public LuaValue call(LuaValue arg1, LuaValue arg2) {
				// Accepts the function and the number in either order: delay(2, f) and delay(f, 2)
				// both schedule f after two seconds.
				LuaValue delayedFunction = NIL;
				LuaValue delayTime = NIL;
				if (arg1.isfunction()) {
					delayedFunction = arg1;
					if (arg2.isnumber()) {
						delayTime = arg2;
					} else {
						this.error("Argument 2 expected number, got " + arg2.typename());
					}
				}
				if (arg2.isfunction()) {
					delayedFunction = arg2;
					if (arg1.isnumber()) {
						delayTime = arg1;
					} else {
						this.error("Argument 1 expected number, got " + arg1.typename());
					}
				}
				if (!delayedFunction.isnil() && !delayTime.isnil()) {
					// Seconds become milliseconds truncated toward zero, so 0.0015 schedules after
					// 1 ms; a negative delay makes Timer.schedule throw IllegalArgumentException.
					delayTimer.schedule(new DelayTimer(delayedFunction), (long)(delayTime.todouble() * 1000));
				}
				return NONE;
			}
		};
		env.set("delay", delay);
		env.set("Delay", delay);
		
		OneArgFunction wait = new OneArgFunction() {
			@Override
			public LuaValue call(LuaValue arg) {
				// This local shadows the field, so the result measures the actual sleep, which may
				// slightly exceed the request, e.g. 0.501 for wait(0.5).
				long startTime = System.currentTimeMillis();
				// A missing or nil argument means zero seconds, so wait() still returns the
				// elapsed time.
				if (arg.isnoneornil(1)) {
					arg = LuaValue.valueOf(0);
				}
				if (!arg.isnumber()) {
					this.error("Argument 1 expected number, got " + arg.typename());
				}
				try {
					// Blocks the calling thread; an interrupt ends the sleep early, and the
					// shorter elapsed time is still returned.
					Thread.sleep((long)(arg.todouble() * 1000));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				double elapsedTime = (System.currentTimeMillis() - startTime) / 1000D;
				return LuaValue.valueOf(elapsedTime);
			}
		};
		env.set("wait", wait);
		env.set("Wait", wait);
		
		env.set("tick", new ZeroArgFunction() {
			@Override
			public LuaValue call() {
				// Integer division drops the fraction, so 1234567 ms gives 1234 seconds.
				return LuaValue.valueOf(System.currentTimeMillis() / 1000);
			}
		});
		env.set("ElapsedTime", new ZeroArgFunction() {
			@Override
			public LuaValue call() {
				// Dividing by a double keeps the milliseconds, so 1500 ms elapsed gives 1.5.
				return LuaValue.valueOf((System.currentTimeMillis() - startTime) / 1000D);
			}
		});
		env.set("exit", new OneArgFunction() {
			@Override
			public LuaValue call(LuaValue status) {
				int exitstatus = 0;
				// Nil exits with status 0; a non-integer such as 1.5 raises a Lua error instead of
				// exiting.
				if (status.isnil()) {
				} else if (status.isint()) {
					exitstatus = status.toint();
				} else {
					this.error("Argument 1 expected integer, got " + status.typename());
					return NONE;
				}
				System.exit(exitstatus);
				return NONE;
			}
		});
		
		//LuaBase
		LuaTable base = new LuaTable();
		base.set("CreateLuaEvent", new ZeroArgFunction() {
			@Override
			public LuaValue call() {
				// Each call returns a new, independent LuaEvent wrapped for Lua.
				return CoerceJavaToLua.coerce(new LuaEvent());
			}
		});
		env.set("LuaBase", base);
		
		return NIL;
	}
	
	/**
	 * The constructor adds the task to timers before it is scheduled, so it counts as pending from
	 * scheduling until its run finishes.
	 */
	public class DelayTimer extends TimerTask {

		public volatile boolean ran = false;
		private LuaValue func;
		
		public DelayTimer(LuaValue func) {
			this.func = func;
			timers.add(this);
		}
		
		@Override
		public void run() {
			// A Lua error is printed rather than rethrown, so one failing callback does not stop
			// the shared Timer thread or later delays.
			try {
				func.call();
			} catch (LuaError e) {
				System.err.println(e.getMessage());
			}
			// Set after the call, so OnComplete fires only once this task and every other
			// registered task have finished.
			this.ran = true;
			boolean ranAll = true;
			for (int i = 0; i < timers.size(); i++) {
				if (timers.get(i).ran == false) {
					ranAll = false;
					break;
				}
			}
			if (ranAll) {
				OnComplete.fire();
			}
		}
	}
	
	/**
	 * True while any registered task has not finished running; false when no delay was ever
	 * scheduled.
	 */
	public boolean hasDelays() {
		boolean ranAll = true;
		for (int i = 0; i < timers.size(); i++) {
			if (timers.get(i).ran == false) {
				ranAll = false;
				break;
			}
		}
		return !ranAll;
	}
}
