/*
 * Runs HttpService against a JDK HttpServer that starts before each test on a free loopback port
 * and stops after it. The server's base URL is set as the Lua global base. Its handlers echo
 * request headers back as text, so the scripts can check what the client sent. A second test
 * points requests at a port nothing listens on, and at an unknown URL scheme, and checks the error
 * text.
 */
package com.selnolia.luabase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.luaj.vm2.LuaValue;

/**
 * HttpService against a server on 127.0.0.1: /get answers with the User-Agent, /post with the
 * Content-Type and the length of the body, un-gzipped if its Content-Encoding is gzip.
 */
public class HttpServiceTest extends LuaTestCase {

	private HttpServer server;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port, and backlog 0 takes the default; the real
		// port is read back from getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/get", exchange -> reply(exchange, exchange.getRequestHeaders().getFirst("User-Agent")));
		server.createContext("/post", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			// A gzip body is expanded first, so the reported length is the uncompressed size
			// whether or not the client compresses; 300 "x" characters report 300 either way.
			if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
				try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
					body = in.readAllBytes();
				}
			}
			// The reply is the Content-Type and the byte count separated by a space, such as
			// "application/json 2" for the body "{}".
			reply(exchange, exchange.getRequestHeaders().getFirst("Content-Type") + " " + body.length);
		});
		server.start();
		vm.set("base", LuaValue.valueOf("http://127.0.0.1:" + server.getAddress().getPort()));
	}

	/**
	 * The fixed length sent in the headers must equal the UTF-8 byte count of the body, and close
	 * ends the exchange.
	 */
	private static void reply(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	@After
	public void stopServer() {
		// A delay of 0 stops the server at once instead of waiting for open exchanges.
		server.stop(0);
	}

	@Test
	public void getPostAndHelpers() {
		// Checks the User-Agent prefix, that passing true as the second GetAsync argument returns
		// the same text, the Content-Type the client sends, form-style URL encoding where a space
		// becomes + and & becomes %26, and the brace-wrapped 8-4-4-4-12 hex GUID format.
		run("""
				local http = GetService("HttpService")
				local agent = http:GetAsync(base .. "/get")
				assert(agent:find("^LuaBase/1%.0 Java/"), agent)
				assert(http:GetAsync(base .. "/get", true) == agent)
				assert(http:PostAsync(base .. "/post", "{}") == "application/json 2\\n")
				assert(http:PostAsync(base .. "/post", string.rep("x", 300)) == "application/json 300\\n")
				assert(http:UrlEncode("a b&c") == "a+b%26c")
				local x = "%x"
				local guid = "^{" .. x:rep(8) .. "%-" .. x:rep(4) .. "%-" .. x:rep(4) .. "%-" .. x:rep(4) .. "%-" .. x:rep(12) .. "}$"
				assert(http:GenerateGUID():find(guid))
				""");
	}

	@Test
	public void malformedUrlsAndClosedPortsRaiseErrors() throws IOException {
		int port;
		// Opening and closing a ServerSocket yields a port that nothing listens on afterwards, so
		// connecting to it fails as an I/O Error.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		vm.set("closed", LuaValue.valueOf("http://127.0.0.1:" + port + "/"));
		run("""
				local http = GetService("HttpService")
				raises("Malformed URL", function() return http:GetAsync("nope://x") end)
				raises("Malformed URL", function() return http:PostAsync("nope://x", "") end)
				raises("I/O Error", function() return http:GetAsync(closed) end)
				raises("I/O Error", function() return http:PostAsync(closed, "data") end)
				""");
	}
}
