package com.selnolia.luabase.annotation.descriptor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Used for arguments that are optional but do not have a default value
 * Does not make changes to code
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ArgumentOptional {}
