package com.selnolia.luabase.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Used when a field can be written, but not read
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface WriteOnly {}
