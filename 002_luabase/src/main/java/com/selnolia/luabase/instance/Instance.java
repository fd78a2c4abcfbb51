package com.selnolia.luabase.instance;

import com.selnolia.luabase.CustomSet;
import com.selnolia.luabase.annotation.ReadOnly;
import com.selnolia.luabase.annotation.descriptor.ArgumentDefault;
import com.selnolia.luabase.annotation.descriptor.ArgumentName;
import com.selnolia.luabase.annotation.descriptor.Hidden;
import com.selnolia.luabase.event.LuaEvent;

import java.lang.reflect.Field;

import org.luaj.vm2.LuaUserdata;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.JavaInstance;

/**
 * Base for script-visible objects. Property writes from Lua pass through set so that Changed can
 * fire.
 */
public abstract class Instance implements CustomSet {
    
    @ReadOnly
    @ArgumentDefault(value = "String property, LuaValue oldValue")
    public LuaEvent Changed = new LuaEvent();; 
    
    
    /**
     * Matches only classes in this package, by simple name. An unknown name or a loading failure
     * gives false.
     */
    public boolean IsA(@ArgumentName("className") java.lang.String is) {
		try {
			Class<?> testFor = Class.forName("com.selnolia.luabase.instance."+is);
			if(testFor == null) return false;
			return testFor.isInstance(this);
		} catch(Exception e){
			return false;
		}
	}

	/*
	 * Stores the value on the userdata and fires Changed with the old value
	 * when the key names a public field.
	 */
	@Hidden
	@Override
	public void set(LuaValue key, LuaValue value, LuaUserdata ud) {
	    if(ud == null) return;
	    Object oldValue = LuaValue.NIL;
	    Field searchFor = null;
	    if(ud instanceof JavaInstance) {
	        JavaInstance jinst = (JavaInstance) ud;
	        // Only public fields count as properties. Other keys are stored without firing
	        // Changed.
	        searchFor = jinst.jclass.getField(key);
	        if(searchFor != null) {
	            try {
	                oldValue = searchFor.get(this);
	            } catch (Exception e) {}
        	    // A failed field read leaves oldValue as NIL, and a null field value is reported
        	    // as NIL too.
        	    if(oldValue == null) {
        	        oldValue = LuaValue.NIL;
        	    }
	        }
	    }
		// The value is stored before Changed fires, so listeners run after the write.
		ud.setDefault(key, value);
		if(searchFor != null) Changed.fire(key.tojstring(), oldValue);
	}
	
    protected void error(java.lang.String err) {LuaValue.error(err);};
    
    protected void print(java.lang.String string) {
        LuaValue.print(string);
    }
    
    protected void warn(java.lang.String err) {LuaValue.error(err);}

}
