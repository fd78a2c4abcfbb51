/*
 * Checks the JSON library in Lua: encoding then decoding gives back equal values, decoding handles
 * string escapes and null, and the exact error texts for bad input and for values JSON cannot
 * hold. It also checks HttpService's JSONEncode and JSONDecode.
 */
package com.selnolia.luabase;

import org.junit.Test;

public class JsonTest extends LuaTestCase {

	@Test
	public void decodeGivesBackWhatEncodeWrote() {
		run("""
				local t = {list = {1, 2.5, -3e-7, true, false, {}}, text = 'q"b\\\\s\\nnl\\tt\\1',
					object = {inner = {name = "x"}}, unicode = "\\195\\169\\226\\130\\172"}
				local back = JSON.Decode(JSON.Encode(t))
				assert(back.list[1] == 1 and back.list[2] == 2.5 and back.list[3] == -3e-7)
				assert(back.list[4] == true and back.list[5] == false and #back.list == 6)
				assert(back.text == t.text, back.text)
				assert(back.object.inner.name == "x" and back.unicode == t.unicode)
				assert(JSON.Decode('"\\\\u00e9\\\\u20ac\\\\ud83d\\\\ude00\\\\/"') == "\\195\\169\\226\\130\\172\\240\\159\\152\\128/")
				assert(JSON.Encode({a = {1, 2}, b = "c"}) == '{"a":[1,2],"b":"c"}')
				local decoded = JSON.Decode(' { "a" : [ 1 , null , 3 ] , "b" : null } ')
				assert(decoded.a[3] == 3 and decoded.a[2] == nil and decoded.b == nil)
				""");
	}

	@Test
	public void malformedTextAndValuesJsonCantHoldRaiseErrors() {
		// Positions count from 1: in '{"a": }' the closing brace, the first character where a
		// value should start, is the 7th character. A function is reported with its path, value.f,
		// and NaN from 0/0 cannot be encoded.
		run("""
				raises("unexpected character at position 7", JSON.Decode, '{"a": }')
				raises("unterminated string", JSON.Decode, '["abc')
				raises("expected ',' or ']'", JSON.Decode, '[1 2]')
				raises("unexpected text after the value", JSON.Decode, '1 2')
				raises("bad \\\\u escape", JSON.Decode, '"\\\\u12"')
				raises("cannot encode a function at value.f", JSON.Encode, {f = print})
				raises("cannot encode the number", JSON.Encode, {0/0})
				""");
	}

	@Test
	public void httpServiceEncodesAndDecodesJson() {
		// A decode failure in HttpService is raised with the "JSON Decode" text.
		run("""
				local http = GetService("HttpService")
				assert(http:JSONDecode('{"k":[1,2]}').k[2] == 2)
				assert(http:JSONEncode({k = {1, 2}}) == '{"k":[1,2]}')
				raises("JSON Decode", function() http:JSONDecode("{") end)
				""");
	}
}
