package com.selnolia.luabase.annotation.descriptor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Used for fields and methods that should not be used further
 * Does not make changes to code
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Deprecated {}
