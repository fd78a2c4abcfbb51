package com.selnolia.luabase.annotation.descriptor;

import com.selnolia.luabase.api.ArgumentType;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Used for arguments or fields to override the data type displayed in APIDump
 * Does not make changes to code
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ArgumentTypeOverride {
    /**
     * Printed through ArgumentType.toString in place of the Java type. It defaults to Object.
     */
    ArgumentType value() default ArgumentType.Object;
}
