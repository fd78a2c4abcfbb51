/*
 * A marker interface that extends java.io.Serializable and adds no members.
 */
package com.selnolia.luabase.noninstance;

public interface Serializable extends java.io.Serializable {}
