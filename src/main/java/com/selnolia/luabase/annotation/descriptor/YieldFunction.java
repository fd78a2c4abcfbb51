package com.selnolia.luabase.annotation.descriptor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Used for methods that yield
 * Does not make changes to code
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface YieldFunction {}
