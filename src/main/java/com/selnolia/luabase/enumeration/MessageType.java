/*
 * Enumerates four message kinds: plain output, info, warning and error.
 */
package com.selnolia.luabase.enumeration;

public enum MessageType {
	MessageOutput,
	MessageInfo,
	MessageWarning,
	MessageError
}
