package com.selnolia.luabase.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Used for fields that can be read, but not written OR Class is a Service
 * Indicates that the field is read only OR Class is a Service that cannot be created
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ReadOnly {}
