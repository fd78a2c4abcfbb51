package com.selnolia.luabase;

import java.io.File;

import org.luaj.vm2.LuaError;

public class Main {
	
	/**
	 * The first argument is either a dump flag (any case) or a script path. With no argument,
	 * main.lua in the working directory is run. A missing file exits with 1.
	 */
	public static void main(String[] args) {
		File toRun = null;
		if (args.length > 0) {
			if (args[0].equalsIgnoreCase("--api") || args[0].equalsIgnoreCase("--apidump") || args[0].equalsIgnoreCase("--dump")) {
				APIDumpBuilder.buildAPIDump(new String[] {"com.selnolia.luabase.instance","com.selnolia.luabase.service","com.selnolia.luabase.lib.file","com.selnolia.luabase.event"});
				return;
			} else {
				toRun = new File(args[0]);
				if (!toRun.exists()) {
					System.out.println("File not found.");
					System.exit(1);
				}
			}
		} else {
			toRun = new File("main.lua");
			if (!toRun.exists()) {
				System.out.println("\"main.lua\" not found in working directory, no file given as argument.");
				System.exit(1);
			}
		}
		if (toRun != null) {
			LuaVM lvm = new LuaVM();
			try {
				// A script error prints to stderr and exits with -1. After a normal run, a pending
				// delay timer can keep the process alive.
				lvm.doFile(toRun);
			} catch (LuaError e) {
				System.err.println(e.getMessage());
				System.exit(-1);
			}
		}
	}
	
}
