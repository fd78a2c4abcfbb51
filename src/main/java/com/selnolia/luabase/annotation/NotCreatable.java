package com.selnolia.luabase.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Used for classes that cannot be created directly
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface NotCreatable {}
