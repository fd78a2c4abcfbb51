/*
 * Exposes a java.net.Socket to Lua scripts by passing each call to the one socket held in sock.
 * Checked IOException and SocketException failures become Lua errors through error, prefixed "I/O
 * Error: " or "Socket Error: " and followed by the exception message. Lua callers therefore see a
 * raised error, not a Java exception. Addresses and streams come back inside this package's
 * InetAddress, InetSocketAddress, InputStream and OutputStream types.
 */
package com.selnolia.luabase.instance;

import com.selnolia.luabase.annotation.NotCreatable;
import com.selnolia.luabase.annotation.descriptor.APIHidden;
import com.selnolia.luabase.annotation.descriptor.ArgumentName;

import java.io.IOException;
import java.net.SocketException;

import org.luaj.vm2.LuaValue;

@NotCreatable
public class Socket {

	/**
	 * The only socket this object uses; it is set in the constructors and never replaced, so every
	 * method reads or changes this same object.
	 */
	private java.net.Socket sock;

	/**
	 * Creates an unconnected socket; a connect call is needed before any streams can be opened.
	 */
	public Socket() {
		sock = new java.net.Socket();
	}

	/**
	 * Wraps a socket made elsewhere, such as one that is already connected, without changing its
	 * state.
	 */
	public Socket(java.net.Socket sock) {
		this.sock = sock;
	}

	// utility
	private void error(String msg) {
		// LuaValue.error throws a LuaError, so control never comes back from here; the fallback
		// returns after calls to this helper exist only so the methods compile.
		LuaValue.error(msg);
	}

	public void close() {
		try {
			sock.close();
		} catch (IOException e) {
			error("I/O Error: " + e.getMessage());
		}
	}

	public void connect(@ArgumentName("host") String host,
			@ArgumentName("port") int port) {
		try {
			// The host name is resolved while the address is built; an unresolved host makes
			// connect throw an IOException, which becomes a Lua error. No connect timeout is
			// given.
			sock.connect(new java.net.InetSocketAddress(host, port));
		} catch (IOException e) {
			error("I/O Error: " + e.getMessage());
		}
	}

	public void connect(@ArgumentName("socketAddress") InetSocketAddress saddr) {
		try {
			// Takes the java address out of the Lua-side wrapper through its saddr field.
			sock.connect(saddr.saddr);
		} catch (IOException e) {
			error("I/O Error: " + e.getMessage());
		}
	}

	public InetAddress getInetAddress() {
		// On a socket that is not connected, java returns null here, and that null is handed to
		// the wrapper as it is.
		return new InetAddress(sock.getInetAddress());
	}

	public InputStream getInputStream() {
		try {
			// Java throws IOException when the socket is closed, unconnected or shut down for
			// input, so those cases become Lua errors here.
			return new InputStream(sock.getInputStream());
		} catch (IOException e) {
			error("I/O Error: " + e.getMessage());
			return null;
		}
	}

	public boolean getKeepAlive() {
		try {
			return sock.getKeepAlive();
		} catch (SocketException e) {
			error("Socket Error: " + e.getMessage());
			return false;
		}
	}

	public InetAddress getLocalAddress() {
		return new InetAddress(sock.getLocalAddress());
	}

	public int getLocalPort() {
		return sock.getLocalPort();
	}

	public InetSocketAddress getLocalSocketAddress() {
		// getLocalSocketAddress is declared as SocketAddress, so it is cast to the java type the
		// wrapper takes; the null an unbound socket gives passes through the cast.
		return new InetSocketAddress(
				(java.net.InetSocketAddress) sock.getLocalSocketAddress());
	}

	public boolean getOOBInline() {
		try {
			return sock.getOOBInline();
		} catch (SocketException e) {
			error("Socket Error: " + e.getMessage());
			return false;
		}
	}

	public OutputStream getOutputStream() {
		try {
			return new OutputStream(sock.getOutputStream());
		} catch (IOException e) {
			error("I/O Error: " + e.getMessage());
			return null;
		}
	}

	public int getPort() {
		return sock.getPort();
	}

	public int getReceiveBufferSize() {
		try {
			return sock.getReceiveBufferSize();
		} catch (SocketException e) {
			error("Socket Error: " + e.getMessage());
			// -1 is never actually returned, because error throws first.
			return -1;
		}
	}

	public InetSocketAddress getRemoteSocketAddress() {
		// Cast for the same reason as the local address; before a connect the remote address is
		// null.
		return new InetSocketAddress(
				(java.net.InetSocketAddress) sock.getRemoteSocketAddress());
	}

	public boolean getReuseAddress() {
		try {
			return sock.getReuseAddress();
		} catch (SocketException e) {
			error("Socket Error: " + e.getMessage());
			return false;
		}
	}

	public int getSendBufferSize() {
		try {
			return sock.getSendBufferSize();
		} catch (SocketException e) {
			error("Socket Error: " + e.getMessage());
			return -1;
		}
	}

	/**
	 * Java reports -1 when linger is off, so -1 from here is a normal value, not a sign of
	 * failure.
	 */
	public int getSoLinger() {
		try {
			return sock.getSoLinger();
		} catch (SocketException e) {
			error("Socket Error: " + e.getMessage());
			return -1;
		}
	}

	public int getSoTimeout() {
		try {
			return sock.getSoTimeout();
		} catch (SocketException e) {
			error("Socket Error: " + e.getMessage());
			return -1;
		}
	}

	public boolean getTcpNoDelay() {
		try {
			return sock.getTcpNoDelay();
		} catch (SocketException e) {
			error("Socket Error: " + e.getMessage());
			return false;
		}
	}

	public int getTrafficClass() {
		try {
			return sock.getTrafficClass();
		} catch (SocketException e) {
			error("Socket Error: " + e.getMessage());
			return -1;
		}
	}

	public boolean isBound() {
		return sock.isBound();
	}

	public boolean isClosed() {
		return sock.isClosed();
	}

	public boolean isConnected() {
		return sock.isConnected();
	}

	public boolean isInputShutdown() {
		return sock.isInputShutdown();
	}

	public boolean isOutputShutdown() {
		return sock.isOutputShutdown();
	}

	/**
	 * Only the lowest eight bits of data are sent.
	 */
	public void sendUrgentData(@ArgumentName("data") int data) {
		try {
			sock.sendUrgentData(data);
		} catch (IOException e) {
			error("I/O Error: " + e.getMessage());
		}
	}

	public void setKeepAlive(@ArgumentName("on") boolean on) {
		try {
			sock.setKeepAlive(on);
		} catch (SocketException e) {
			error("Socket Error: " + e.getMessage());
		}
	}

	public void setOOBInline(@ArgumentName("on") boolean on) {
		try {
			sock.setOOBInline(on);
		} catch (SocketException e) {
			error("Socket Error: " + e.getMessage());
		}
	}

	public void setPerformancePreferences(
			@ArgumentName("connectionTime") int connectionTime,
			@ArgumentName("latency") int latency,
			@ArgumentName("bandwidth") int bandwidth) {
		// Java declares no checked exception for this call, so it needs no try block.
		sock.setPerformancePreferences(connectionTime, latency, bandwidth);
	}

	public void setReceiveBufferSize(@ArgumentName("size") int size) {
		try {
			sock.setReceiveBufferSize(size);
		} catch (SocketException e) {
			error("Socket Error: " + e.getMessage());
		}
	}

	public void setReuseAddress(@ArgumentName("on") boolean on) {
		try {
			sock.setReuseAddress(on);
		} catch (SocketException e) {
			error("Socket Error: " + e.getMessage());
		}
	}

	public void setSendBufferSize(@ArgumentName("size") int size) {
		try {
			sock.setSendBufferSize(size);
		} catch (SocketException e) {
			error("Socket Error: " + e.getMessage());
		}
	}

	/**
	 * linger is in seconds and is used only when on is true.
	 */
	public void setSoLinger(@ArgumentName("on") boolean on,
			@ArgumentName("linger") int linger) {
		try {
			sock.setSoLinger(on, linger);
		} catch (SocketException e) {
			error("Socket Error: " + e.getMessage());
		}
	}

	/**
	 * timeout is in milliseconds and bounds blocking reads on the input stream; 0 means wait
	 * without limit.
	 */
	public void setSoTimeout(@ArgumentName("timeout") int timeout) {
		try {
			sock.setSoTimeout(timeout);
		} catch (SocketException e) {
			error("Socket Error: " + e.getMessage());
		}
	}

	public void setTcpNoDelay(@ArgumentName("on") boolean on) {
		try {
			sock.setTcpNoDelay(on);
		} catch (SocketException e) {
			error("Socket Error: " + e.getMessage());
		}
	}

	public void setTrafficClass(@ArgumentName("tc") int tc) {
		try {
			sock.setTrafficClass(tc);
		} catch (SocketException e) {
			error("Socket Error: " + e.getMessage());
		}
	}

	/**
	 * Stops only the read side; the socket stays open until close is called.
	 */
	public void shutdownInput() {
		try {
			sock.shutdownInput();
		} catch (IOException e) {
			error("I/O Error: " + e.getMessage());
		}
	}

	public void shutdownOutput() {
		try {
			sock.shutdownOutput();
		} catch (IOException e) {
			error("I/O Error: " + e.getMessage());
		}
	}

	@Override
	@APIHidden
	public String toString() {
		// Hidden from Lua, but gives Java code the java socket's own description.
		return sock.toString();
	}
}
