package com.selnolia.luabase.annotation.descriptor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Used for LuaEvent fields, indicating when event is fired
 * Does not make changes to code
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface EventResponse {
    /**
     * Printed in parentheses after the event's entry in the dump.
     */
    String value();
}
