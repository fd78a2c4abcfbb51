package com.selnolia.luabase;

import com.selnolia.luabase.enumeration.MessageType;
import com.selnolia.luabase.instance.Instance;
import com.selnolia.luabase.service.LogService;
import com.selnolia.luabase.service.NetworkService;

import java.util.HashMap;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class LuaBase {

	/**
	 * Each name maps to one shared service instance, created at most once.
	 */
	private static HashMap<String,Instance> services = new HashMap<String,Instance>();
	
	private static LogService logservice = new LogService();
	
	static {
		services.put("NetworkService", new NetworkService());
		services.put("LogService", logservice);
	}
	
	/**
	 * Looks in the cache first. Otherwise the name must be a class in
	 * com.selnolia.luabase.service with a public no-arg constructor, and the new instance is
	 * cached. A bad name raises a Lua error, since LuaValue.error throws, so the NIL return is
	 * never reached that way.
	 */
	public static LuaValue GetService(String name) {
		Instance srvc = services.get(name);
		if (srvc != null) {
			return CoerceJavaToLua.coerce(srvc);
		}
		try {
			@SuppressWarnings("unchecked")
			Class<Instance> clazz = (Class<Instance>) Class.forName(new StringBuilder().append("com.selnolia.luabase.service.").append(name).toString());
			Instance srv = clazz.newInstance();
			services.put(name, srv);
			return CoerceJavaToLua.coerce(srv);
		} catch (ClassNotFoundException e) {
			LuaValue.error(new StringBuilder().append("\"").append(name).append("\" is not a valid Service name.").toString());
		} catch (InstantiationException | IllegalAccessException e) {
			LuaValue.error(new StringBuilder().append("Unable to create service \"").append(name).append("\".").toString());
		}
		return LuaValue.NIL;
	}
	
	/**
	 * warn, print and error all go through the one LogService's MessageOut event, tagged with the
	 * message type.
	 */
	public static void warn(String string) {
		logservice.MessageOut.fire(string, MessageType.MessageWarning);
	}
	
	public static void print(String string) {
		logservice.MessageOut.fire(string, MessageType.MessageOutput);
	}
	
	public static void error(LuaError tErr) {
		logservice.MessageOut.fire(tErr.getMessage(), MessageType.MessageError);
	}
	
}
