package com.selnolia.luabase.annotation.descriptor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Used for arguments or fields to name the arguments or fields for the APIDump
 * Does not make changes to code
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ArgumentName {
    /**
     * Replaces the "argN" name shown for this parameter in the dump.
     */
    String value();
}
