package com.selnolia.luabase.api;

import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;

/**
 * Used when Instance conditionally provides fields when first accessed
 */
public interface CustomGet {
    /**
     * Receives the key being looked up and the userdata it was looked up on.
     */
    LuaValue get(LuaValue key, LuaUserdata userdata);
}
