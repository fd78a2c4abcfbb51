package com.selnolia.luabase.annotation.descriptor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Used for fields and methods that are explicitly defined in Lua code, but should be hidden from APIDump
 * Does not make changes to code
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface APIHidden {}
