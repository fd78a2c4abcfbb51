/*
 * Type names that ArgumentTypeOverride prints in the API dump in place of the reflected Java type.
 */
package com.selnolia.luabase.api;

import com.selnolia.luabase.annotation.descriptor.Hidden;

/**
 * Used to show a field's actual type in the API Dump
 */
@Hidden
public enum ArgumentType {
    Object,
    Function,
    Turple,
    Byte,
    ByteArray,
    String,
    LuaTable;

    @Override
    public String toString() {
        switch (this) {
            case Object:
                return "Object";
            case Function:
                return "Function";
            case Turple:
                return "Turple";
            case Byte:
                return "byte";
            case ByteArray:
                return "byte[]";
            case String:
                return "String";
            case LuaTable:
                return "LuaTable";
            default:
                return super.toString();
        }
    }
}
