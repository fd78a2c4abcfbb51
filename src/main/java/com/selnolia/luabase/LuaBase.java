/*
 * Keeps one shared registry of service objects keyed by name and hands them to Lua scripts, and
 * sends printed, warning and error text out through the log service's MessageOut event tagged with
 * a MessageType. Three services are registered when the class loads. Any other name is looked up
 * by reflection in the service package, created once and cached, so later lookups for that name
 * return the same object.
 */
package com.selnolia.luabase;

import com.selnolia.luabase.enumeration.MessageType;
import com.selnolia.luabase.instance.Instance;
import com.selnolia.luabase.service.LogService;
import com.selnolia.luabase.service.NetworkService;
import com.selnolia.luabase.service.SerializationService;

import java.util.HashMap;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class LuaBase {

    /**
     * Keys are the exact names Lua passes to GetService; services created on demand are added here
     * as well.
     */
    private static HashMap<String, Instance> services = new HashMap<String, Instance>();
    private static LogService logservice = new LogService();

    public final static SerializationService serializationService = new SerializationService();
    public final static NetworkService networkService = new NetworkService();

    static {
        services.put("NetworkService", networkService);
        services.put("SerializationService", serializationService);
        services.put("LogService", logservice);
    }

    /**
     * A cached entry is wrapped for Lua and returned. Otherwise the name is used as a class name:
     * GetService("Foo") loads com.selnolia.luabase.service.Foo, needs a no-argument constructor,
     * and stores the new object under "Foo". The lookup is case-sensitive, so "networkservice" is
     * not the registered NetworkService and goes down the reflection path instead.
     */
    public static LuaValue GetService(String name) {
        Instance srvc = services.get(name);
        if (srvc != null) {
            return CoerceJavaToLua.coerce(srvc);
        } else {
            try {
                Class<Instance> clazz = (Class<Instance>) Class.forName("com.selnolia.luabase.service." + name);
                Instance srv = clazz.newInstance();
                services.put(name, srv);
                return CoerceJavaToLua.coerce(srv);
            } catch (ClassNotFoundException e) {
                // LuaValue.error raises a LuaError to the calling Lua code.
                LuaValue.error("\"" + name + "\" is not a valid Service name.");
            } catch (InstantiationException | IllegalAccessException e) {
                LuaValue.error("Unable to create service \"" + name + "\".");
            }
        }
        return LuaValue.NIL;
    }

    public static void warn(String message) {
        // Warnings, prints and errors all go through the same event and differ only in the
        // MessageType passed with the text.
        logservice.MessageOut.fire(message, MessageType.MessageWarning);
    }

    public static void print(String message) {
        logservice.MessageOut.fire(message, MessageType.MessageOutput);
    }

    public static void error(LuaError tErr) {
        logservice.MessageOut.fire(tErr.getMessage(), MessageType.MessageError);
    }

}
