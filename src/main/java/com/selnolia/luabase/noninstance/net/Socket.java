/*
 * Exposes a TCP connection to Lua scripts by wrapping a java.net.Socket. That socket is either a
 * new unconnected one for Connect or one handed over by ServerSocket's accept. Each method
 * forwards to it. IOExceptions become LuaErrors prefixed "I/O Error: " and SocketExceptions become
 * ones prefixed "Socket Error: ". Values returned after error are never reached, because error
 * always throws. Reads and writes go through the InputStream and OutputStream wrappers from
 * GetInputStream and GetOutputStream.
 */
package com.selnolia.luabase.noninstance.net;

import com.selnolia.luabase.annotation.NotCreatable;
import com.selnolia.luabase.annotation.descriptor.APIHidden;
import com.selnolia.luabase.annotation.descriptor.ArgumentName;
import com.selnolia.luabase.noninstance.io.InputStream;
import com.selnolia.luabase.noninstance.io.OutputStream;

import java.io.IOException;
import java.net.SocketException;

import org.luaj.vm2.LuaError;

@NotCreatable
public class Socket {

	private java.net.Socket sock;

	public Socket()
	{
		this(new java.net.Socket());
	}

	/**
	 * Stores the given socket as is, so its state, connected or not, carries over.
	 */
	public Socket(java.net.Socket sock)
	{
		this.sock = sock;
	}

	protected static void error(String message) {
		throw new LuaError(message);
	}

	public void Close()
	{
		try {
			sock.close();
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
	}

	public void Connect(@ArgumentName("host") String host, @ArgumentName("port") int port)
	{
		try {
			// The host name is resolved when the address is built. An unresolved name makes
			// connect throw UnknownHostException, which arrives as an I/O Error.
			sock.connect(new java.net.InetSocketAddress(host, port));
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
	}

	public void Connect(@ArgumentName("socketAddress") InetSocketAddress saddr)
	{
		try {
			// No timeout is passed, so this blocks until the connection succeeds or the system
			// gives up.
			sock.connect(saddr.getJavaNetSocketAddress());
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
	}

	public InetAddress GetInetAddress()
	{
		return new InetAddress(sock.getInetAddress());
	}

	public InputStream GetInputStream()
	{
		try {
			// Each call wraps the socket's stream in a new InputStream object.
			return new InputStream(sock.getInputStream());
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
			return null;
		}
	}

	public boolean GetKeepAlive()
	{
		try {
			return sock.getKeepAlive();
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			return false;
		}
	}

	public InetAddress GetLocalAddress()
	{
		return new InetAddress(sock.getLocalAddress());
	}

	public int GetLocalPort()
	{
		return sock.getLocalPort();
	}

	public InetSocketAddress GetLocalSocketAddress()
	{
		// For a TCP socket the local address is an InetSocketAddress, which this cast relies on.
		return new InetSocketAddress((java.net.InetSocketAddress) sock.getLocalSocketAddress());
	}

	public boolean GetOOBInline()
	{
		try {
			return sock.getOOBInline();
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			return false;
		}
	}

	public OutputStream GetOutputStream()
	{
		try {
			return new OutputStream(sock.getOutputStream());
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
			return null;
		}
	}

	public int GetPort()
	{
		return sock.getPort();
	}

	public int GetReceiveBufferSize()
	{
		try {
			return sock.getReceiveBufferSize();
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			return -1;
		}
	}

	public InetSocketAddress GetRemoteSocketAddress()
	{
		return new InetSocketAddress((java.net.InetSocketAddress) sock.getRemoteSocketAddress());
	}

	public boolean GetReuseAddress()
	{
		try {
			return sock.getReuseAddress();
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			return false;
		}
	}

	public int GetSendBufferSize()
	{
		try {
			return sock.getSendBufferSize();
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			return -1;
		}
	}

	public int GetSoLinger()
	{
		try {
			// The library returns -1 when SO_LINGER is off, and otherwise the linger time in
			// seconds.
			return sock.getSoLinger();
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			return -1;
		}
	}

	public int GetSoTimeout()
	{
		try {
			return sock.getSoTimeout();
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			return -1;
		}
	}

	public boolean GetTcpNoDelay()
	{
		try {
			return sock.getTcpNoDelay();
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			return false;
		}
	}

	public int GetTrafficClass()
	{
		try {
			return sock.getTrafficClass();
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			return -1;
		}
	}

	public boolean IsBound()
	{
		return sock.isBound();
	}

	public boolean IsClosed()
	{
		return sock.isClosed();
	}

	/**
	 * Only the negation of IsClosed, so a socket that never connected counts as open. For example,
	 * Socket() gives IsOpen true and IsConnected false.
	 */
	public boolean IsOpen()
	{
		return !sock.isClosed();
	}

	public boolean IsConnected()
	{
		return sock.isConnected();
	}

	public boolean IsInputShutdown()
	{
		return sock.isInputShutdown();
	}

	public boolean IsOutputShutdown()
	{
		return sock.isOutputShutdown();
	}

	public void SendUrgentData(@ArgumentName("data") int data)
	{
		try {
			// Sends one byte of TCP urgent data. Only the lowest 8 bits of data are used, so 0x141
			// sends 0x41.
			sock.sendUrgentData(data);
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
	}

	public void SetKeepAlive(@ArgumentName("on") boolean on)
	{
		try {
			sock.setKeepAlive(on);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}

	public void SetOOBInline(@ArgumentName("on") boolean on)
	{
		try {
			sock.setOOBInline(on);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}

	public void SetPerformancePreferences(@ArgumentName("connectionTime") int connectionTime, @ArgumentName("latency") int latency, @ArgumentName("bandwidth") int bandwidth)
	{
		sock.setPerformancePreferences(connectionTime, latency, bandwidth);
	}

	public void SetReceiveBufferSize(@ArgumentName("size") int size)
	{
		try {
			sock.setReceiveBufferSize(size);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}

	public void SetReuseAddress(@ArgumentName("on") boolean on)
	{
		try {
			sock.setReuseAddress(on);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}

	public void SetSendBufferSize(@ArgumentName("size") int size)
	{
		try {
			sock.setSendBufferSize(size);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}

	/**
	 * When on is true, linger is the number of seconds Close may block while remaining data is
	 * sent. When on is false, linger is ignored.
	 */
	public void SetSoLinger(@ArgumentName("on") boolean on, @ArgumentName("linger") int linger)
	{
		try {
			sock.setSoLinger(on, linger);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}

	/**
	 * The timeout is the number of milliseconds a read on the input stream may block before
	 * failing, and 0 means no limit.
	 */
	public void SetSoTimeout(@ArgumentName("timeout") int timeout)
	{
		try {
			sock.setSoTimeout(timeout);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}

	public void SetTcpNoDelay(@ArgumentName("on") boolean on)
	{
		try {
			sock.setTcpNoDelay(on);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}

	/**
	 * tc must be 0 to 255; the library rejects other values with IllegalArgumentException.
	 */
	public void SetTrafficClass(@ArgumentName("tc") int tc)
	{
		try {
			sock.setTrafficClass(tc);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}

	/**
	 * Shutting down one direction leaves the other usable and the socket open. IsInputShutdown and
	 * IsOutputShutdown report which direction was shut.
	 */
	public void ShutdownInput()
	{
		try {
			sock.shutdownInput();
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
	}

	public void ShutdownOutput()
	{
		try {
			sock.shutdownOutput();
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
	}

	@Override
	@APIHidden
	public String toString()
	{
		return sock.toString();
	}

}
