package com.selnolia.luabase.event;

import com.selnolia.luabase.annotation.ReadOnly;
import com.selnolia.luabase.annotation.descriptor.ArgumentDefault;

import org.luaj.vm2.LuaValue;

public class LuaEventConnection {

    private LuaValue func;
    private LuaEvent evt;
    
    @ReadOnly
    @ArgumentDefault(value="true")
    public boolean connected = true;
    
    public LuaEventConnection(LuaValue func, LuaEvent evt) {
        this.func = func;
        this.evt = evt;
    }
    
    /**
     * The event drops this connection first; connected is cleared only after that.
     */
    public void disconnect() {
        evt.disconnect(this);
        connected = false;
    }
    
    
    
    /**
     * Event arguments go straight to the Lua function, and any error it raises reaches whoever
     * fired the event.
     */
    protected void fire(LuaValue[] objs) {
        func.invoke(objs);
    }
    
}
