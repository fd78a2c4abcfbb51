package com.selnolia.luabase.annotation.descriptor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Used when fields and methods do not exist in Lua code, but are used by internal code
 * Does not make changes to code
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Hidden {}
