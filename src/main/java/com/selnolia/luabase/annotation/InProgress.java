package com.selnolia.luabase.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Used for classes that are not implemented yet
 * Does not make changes to code
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface InProgress {}
