package com.selnolia.luabase.api;

import com.selnolia.luabase.annotation.descriptor.Hidden;

@Hidden
public enum ArgumentType {
    Object,
    Function,
    Turple,
    Byte,
    ByteArray,
    String;
    
    @Override
    public String toString() {
        // Byte and ByteArray print as Java type names; the other constants print their own names.
        switch(this) {
            case Object: return "Object";
            case Function: return "Function";
            case Turple: return "Turple";
            case Byte: return "byte";
            case ByteArray: return "byte[]";
            case String: return "String";
            
            default: return super.toString();
        }
    }
}
