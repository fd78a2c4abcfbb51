package com.selnolia.luabase.annotation.descriptor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Used for arguments or fields that are optional and have a default value
 * Does not make changes to code
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ArgumentDefault {
    /**
     * Printed as " = value" after the argument, or in parentheses on an event.
     */
    String value();
}
