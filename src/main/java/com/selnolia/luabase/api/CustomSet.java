package com.selnolia.luabase.api;

import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;

/**
 * Used when Instance conditionally sets fields
 */
public interface CustomSet {
    /**
     * Receives the key, the new value and the userdata being assigned on.
     */
    void set(LuaValue key, LuaValue value, LuaUserdata userdata);
}
