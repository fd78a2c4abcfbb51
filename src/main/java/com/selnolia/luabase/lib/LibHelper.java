package com.selnolia.luabase.lib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.luaj.vm2.LuaValue;

public final class LibHelper {

	/**
	 * The text of a Lua library shipped beside this class, e.g. "json_lib.lua", read as UTF-8.
	 */
	public static String loadLibrary(String name) {
		try {
			InputStream in = LibHelper.class.getResourceAsStream(name);
			if (in == null)
				throw new IOException(name + " not found");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) > 0)
				out.write(buffer, 0, read);
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			LuaValue.error("I/O Error: " + e.getMessage());
			return null;
		}
	}
}
