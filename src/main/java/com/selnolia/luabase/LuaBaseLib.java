/*
 * When loaded, this library installs timing and process helpers into the environment table.
 * delay/Delay schedule a function on a background timer, wait/Wait block the calling thread, tick
 * and ElapsedTime report time, and exit ends the JVM. A LuaBase table offers CreateLuaEvent.
 * startTime and the timer are static, so every loaded copy shares them.
 */
package com.selnolia.luabase;

import com.selnolia.luabase.event.LuaEvent;

import java.util.Timer;
import java.util.TimerTask;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.ZeroArgFunction;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class LuaBaseLib extends TwoArgFunction {
	
	/**
	 * Runs the scheduled function once on the timer thread. A LuaError is printed rather than
	 * thrown, because a TimerTask that throws ends the Timer thread and cancels every later delay.
	 */
	public class DelayTimer extends TimerTask {
		
		private LuaValue func;
		
		public DelayTimer(LuaValue func) {
			this.func = func;
		}
		
		@Override
		public void run() {
			try {
				func.call();
			} catch (LuaError e) {
				System.err.println(e.getMessage());
			}
		}
		
	}
	
	/**
	 * This is set at class initialization, so ElapsedTime counts from class load rather than from
	 * library load.
	 */
	private static long startTime = System.currentTimeMillis();
	
	/**
	 * The false flag gives a non-daemon thread, so a pending delay keeps the JVM alive.
	 */
	private static Timer delayTimer = new Timer("LuaBase Delay Timer", false);
	
	@Override
	public LuaValue call(LuaValue modname, LuaValue env) {
		TwoArgFunction delay = new TwoArgFunction() {
			@Override
			public LuaValue call(LuaValue arg1, LuaValue arg2) {
				LuaValue delayedFunction = LuaValue.NIL;
				LuaValue delayTime = LuaValue.NIL;
				// Arguments may come in either order: delay(f, 2) and delay(2, f) both schedule f
				// after 2000 ms.
				if (arg1.isfunction()) {
					delayedFunction = arg1;
					if (arg2.isnumber()) {
						delayTime = arg2;
					} else {
						error("Argument 2 expected number, got " + arg2.typename());
					}
				}
				if (arg2.isfunction()) {
					delayedFunction = arg2;
					if (arg1.isnumber()) {
						delayTime = arg1;
					} else {
						error("Argument 1 expected number, got " + arg1.typename());
					}
				}
				// If neither argument is a function, nothing is scheduled and no error is raised.
				if (!delayedFunction.isnil() && !delayTime.isnil()) {
					// Seconds are converted to milliseconds and truncated, so 0.0015 schedules 1
					// ms. A negative time makes Timer.schedule throw IllegalArgumentException.
					delayTimer.schedule(new DelayTimer(delayedFunction), (long) (delayTime.todouble() * 1000));
				}
				return LuaValue.NONE;
			}
		};
		env.set("delay",delay);
		env.set("Delay", delay);
		OneArgFunction wait = new OneArgFunction() {
			@Override
			public LuaValue call(LuaValue arg) {
				long startTime = System.currentTimeMillis();
				// A nil or missing argument is treated as a zero-second sleep.
				if (arg.isnoneornil(1)) {
					arg = LuaValue.valueOf(0);
				}
				if (!arg.isnumber()) {
					error("Argument 1 expected number, got " + arg.typename());
				}
				try {
					Thread.sleep((long) (arg.todouble() * 1000));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// This returns the measured seconds, which can exceed the requested time. After an
				// interrupt, the trace is printed and the shorter elapsed time is returned.
				double elapsedTime = (System.currentTimeMillis() - startTime) / 1000.0;
				return LuaValue.valueOf(elapsedTime);
			}
		};
		env.set("wait",wait);
		env.set("Wait", wait);
		env.set("tick", new ZeroArgFunction() {
			@Override
			public LuaValue call() {
				// Integer division drops fractional seconds, unlike ElapsedTime.
				return LuaValue.valueOf(System.currentTimeMillis() / 1000L);
			}
		});
		env.set("ElapsedTime", new ZeroArgFunction() {
			@Override
			public LuaValue call() {
				return LuaValue.valueOf((System.currentTimeMillis()-startTime) / 1000.0);
			}
		});
		env.set("exit", new OneArgFunction() {
			@Override
			public LuaValue call(LuaValue status) {
				int exitstatus = 0;
				if (!status.isnil()) {
					// A non-integer status raises a Lua error, and nil exits with status 0.
					if (!status.isint()) {
						error("Argument 1 expected integer, got " + status.typename());
						return LuaValue.NONE;
					}
					exitstatus = status.toint();
				}
				System.exit(exitstatus);
				return LuaValue.NONE;
			}
		});
		LuaTable base = new LuaTable();
		base.set("CreateLuaEvent", new ZeroArgFunction() {
			@Override
			public LuaValue call() {
				return CoerceJavaToLua.coerce(new LuaEvent());
			}
		});
		env.set("LuaBase", base);
		return LuaValue.NIL;
	}
	
}
