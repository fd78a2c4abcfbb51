/*
 * Starts the program in one of two modes. A first argument of --api, --apidump or --dump writes
 * the API dump for a fixed list of packages and returns. Otherwise it runs the Lua file named by
 * the first argument, or main.lua in the working directory, in a LuaVM that exposes
 * setCloseOnComplete. Exit codes are 1 for a missing file, -1 for a Lua error and 0 for a normal
 * end.
 */
package com.selnolia.luabase;

import com.selnolia.luabase.api.APIDumpBuilder;
import com.selnolia.luabase.event.JavaFunction;
import com.selnolia.luabase.lua.BaseGlobals;
import com.selnolia.luabase.lua.LuaVM;

import java.io.File;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;

public class Main {

    /**
     * Set from Lua through setCloseOnComplete and read only when OnComplete fires, so the value at
     * that moment decides whether the process exits.
     */
    public static boolean closeOnComplete = false;

    public static void main(String[] args) {
        File toRun = null;

        if (args.length > 0) {

            // Matching ignores case; any other first argument is treated as a script path, and
            // extra arguments are not read.
            if (args[0].equalsIgnoreCase("--api") || args[0].equalsIgnoreCase("--apidump") || args[0].equalsIgnoreCase("--dump")) {

                String[] pks = {
                        "com.selnolia.luabase.instance",
                        "com.selnolia.luabase.service",
                        "com.selnolia.luabase.noninstance",
                        "com.selnolia.luabase.event",
                        "com.selnolia.luabase.enumeration",
                };

                APIDumpBuilder.buildAPIDump(pks);

                return;
            }

            toRun = new File(args[0]);

            if (!toRun.exists()) {
                System.out.println("File not found.");
                System.exit(1);
            }

        } else {
            // look for main.lua
            toRun = new File("main.lua");
            if (!toRun.exists()) {
                System.out.println("\"main.lua\" not found in working directory, no file given as argument.");
                System.exit(1);
            }
        }

        if (toRun != null) {
            LuaVM lvm = new LuaVM();

            // Registered before doFile so the script can call it while it runs; any Lua value is
            // converted with Lua truth rules, so only nil and false turn it off.
            lvm.set("setCloseOnComplete", new OneArgFunction() {
                public LuaValue call(LuaValue arg) {
                    closeOnComplete = arg.toboolean();
                    return NONE;
                }
            });

            try {
                lvm.doFile(toRun);
            } catch (LuaError e) {
                // Only the message is printed, not a stack trace, before exiting with -1.
                System.err.println(e.getMessage());
                System.exit(-1);
            }

            // exit once pending delays complete, if requested

            Globals globals = lvm.getGlobals();
            // Only BaseGlobals carries the delay tracker, so other globals exit at once.
            if (globals instanceof BaseGlobals) {
                BaseGlobals bg = (BaseGlobals) globals;

                // With delays pending, no exit is called here; the process exits with 0 only if
                // closeOnComplete is true when OnComplete fires.
                if (bg.lbl.hasDelays()) {
                    bg.lbl.OnComplete.connect(new JavaFunction() {

                        public void run(Object[] objs) {
                            if (closeOnComplete) {
                                System.exit(0);
                            }
                        }
                    });
                } else {
                    System.exit(0);
                }
            } else {
                System.exit(0);
            }

        }

    }

}
