/*
 * Enumerates five body content types, covering JSON, XML, form-encoded and plain text.
 */
package com.selnolia.luabase.enumeration;

public enum HttpContentType {
	ApplicationJson,
	ApplicationXml,
	ApplicationUrlEncoded,
	TextPlain,
	TextXml
}
