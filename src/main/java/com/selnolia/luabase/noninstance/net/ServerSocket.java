/*
 * Exposes a TCP listening socket to Lua scripts by wrapping a java.net.ServerSocket and turning
 * the checked exceptions of its calls into LuaErrors. Connections are taken either one at a time
 * by Accept on the caller's thread, or by a background loop that AcceptAll starts and
 * StopAccepting ends, which fires OnConnection with each new Socket. The volatile IsAccepting flag
 * is shared between the caller and that loop, and each change made through AcceptAll or
 * StopAccepting is reported on Changed with the old value. Bind must come before accepting, and
 * Close ends a running loop.
 */
package com.selnolia.luabase.noninstance.net;

import com.selnolia.luabase.annotation.NotCreatable;
import com.selnolia.luabase.annotation.ReadOnly;
import com.selnolia.luabase.annotation.descriptor.APIHidden;
import com.selnolia.luabase.annotation.descriptor.ArgumentDefault;
import com.selnolia.luabase.annotation.descriptor.ArgumentName;
import com.selnolia.luabase.annotation.descriptor.YieldFunction;
import com.selnolia.luabase.event.LuaEvent;
import com.selnolia.luabase.event.LuaEventConnection;

import java.io.IOException;
import java.net.SocketException;

import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;

@NotCreatable
public class ServerSocket {

	private java.net.ServerSocket ss;

	/**
	 * Creates the unbound socket. Field initializers, acceptThread among them, have already run by
	 * this point, so the thread can be named here from ss's text. A failed creation throws a
	 * LuaError before the naming is reached.
	 */
	public ServerSocket()
	{
		try {
			ss = new java.net.ServerSocket();
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}

		acceptThread.setName("Server Socket ["+this.toString()+"] Accept Thread");
	}

	/**
	 * Always throws, so the return statements that callers place after it only satisfy the
	 * compiler.
	 */
	protected static void error(String message) {
		throw new LuaError(message);
	}

	/**
	 * Blocks the calling thread until a client connects, then wraps the java socket. With
	 * SetSoTimeout set, a timeout arrives as a LuaError, since SocketTimeoutException is an
	 * IOException.
	 */
	@YieldFunction
	public Socket Accept()
	{
		try {
			java.net.Socket sok = ss.accept();
			if (sok==null)
				return null;
			else
				return new Socket(sok);
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
			return null;
		}
	}

	/**
	 * Fired with the property name and its value before the change. For example, AcceptAll sets
	 * IsAccepting to true and then fires ("IsAccepting", false).
	 */
	@ReadOnly
	@ArgumentDefault("String property, LuaValue oldValue")
	public LuaEvent Changed = new LuaEvent();

	/**
	 * Connecting the first handler while not accepting starts the loop. Later connections skip
	 * AcceptAll, so they never hit its already-accepting error.
	 */
	@ReadOnly
	@ArgumentDefault("Socket socket")
	public LuaEvent OnConnection = new LuaEvent() {
		@Override
		public LuaEventConnection connect(LuaValue func) {
			if (!IsAccepting)
				AcceptAll();
			return super.connect(func);
		}
	};

	private Runnable acceptLoop = new Runnable() {

		@Override
		public void run() {
			// The flag is checked only between accepts. A timeout set with SetSoTimeout makes
			// accept fail at each interval, which lets the loop recheck the flag. When the loop
			// clears the flag itself, Changed is not fired.
			while (IsAccepting) {
				try {
					java.net.Socket sok = ss.accept();
					if (sok!=null) {
						Socket sk = new Socket(sok);
						OnConnection.fire(sk);
					}
				} catch (Exception e) {
					// A closed or unbound socket fails every accept at once, so the loop ends.
					if (ss.isClosed() || !ss.isBound())
						IsAccepting = false;
				}
			}
		}

	};

	/**
	 * This first Thread is never started. It only carries the name set in the constructor, which
	 * AcceptAll copies to each new thread.
	 */
	private Thread acceptThread = new Thread(acceptLoop);

	public void AcceptAll()
	{
		if (!IsAccepting) {
			IsAccepting = true;
			Changed.fire("IsAccepting", !IsAccepting);
			// A thread runs once, so each AcceptAll starts a new one under the same name.
			acceptThread = new Thread(acceptLoop, acceptThread.getName());
			acceptThread.start();
		} else {
			error("This Server Socket is already accepting connections.");
		}
	}

	/**
	 * Written by AcceptAll, by StopAccepting and by the loop on a closed or unbound socket, and
	 * read by the loop on its own thread, hence volatile.
	 */
	@ReadOnly
	public volatile boolean IsAccepting = false;

	@YieldFunction
	public void StopAccepting()
	{
		if (IsAccepting) {
			IsAccepting = false;
			Changed.fire("IsAccepting", !IsAccepting);
			try {
				// Waits until the loop's current accept returns or fails and the loop sees the
				// cleared flag. An interrupt ends the wait early, and the loop keeps running until
				// then.
				acceptThread.join();
			} catch (InterruptedException e) {
				// Do nothing
			}
		} else {
			error("This Server Socket is not accepting connections.");
		}
	}

	public void Bind(@ArgumentName("port") int port)
	{
		// java.net.InetSocketAddress(port) uses the wildcard address, so this listens on all local
		// interfaces. Port 0 picks a free port, which GetLocalPort reads afterwards.
		Bind(new InetSocketAddress(new java.net.InetSocketAddress(port)));
	}

	public void Bind(@ArgumentName("endpoint") InetSocketAddress endpoint)
	{
		try {
			ss.bind(endpoint.getJavaNetSocketAddress());
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
	}

	public void Bind(@ArgumentName("endpoint") InetSocketAddress endpoint, @ArgumentName("backlog") int backlog)
	{
		try {
			// If backlog is 0 or less, the library uses its default queue length for pending
			// connections.
			ss.bind(endpoint.getJavaNetSocketAddress(), backlog);
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
	}

	public void Close()
	{
		try {
			// Closing makes a running loop's accept fail, and the loop then clears IsAccepting
			// because isClosed is true.
			ss.close();
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
	}

	public InetAddress GetInetAddress()
	{
		return new InetAddress(ss.getInetAddress());
	}

	public int GetLocalPort()
	{
		return ss.getLocalPort();
	}

	public int GetReceiveBufferSize()
	{
		try {
			return ss.getReceiveBufferSize();
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			return -1;
		}
	}

	public boolean GetReuseAddress()
	{
		try {
			return ss.getReuseAddress();
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			return false;
		}
	}

	public int GetSoTimeout()
	{
		try {
			// getSoTimeout declares IOException rather than SocketException, hence the broader
			// catch.
			return ss.getSoTimeout();
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
			return -1;
		}
	}

	public boolean IsBound()
	{
		return ss.isBound();
	}

	public boolean IsClosed()
	{
		return ss.isClosed();
	}

	public void SetPerformancePreferences(@ArgumentName("connectionTime") int connectionTime, @ArgumentName("latency") int latency, @ArgumentName("bandwidth") int bandwidth)
	{
		ss.setPerformancePreferences(connectionTime, latency, bandwidth);
	}

	public void SetReceiveBufferSize(@ArgumentName("size") int size)
	{
		try {
			ss.setReceiveBufferSize(size);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}

	public void SetReuseAddress(@ArgumentName("on") boolean on)
	{
		try {
			ss.setReuseAddress(on);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}

	/**
	 * The timeout is in milliseconds, and 0 means wait forever. It bounds both Accept and the
	 * accept loop; for example, 1000 lets StopAccepting return within about a second.
	 */
	public void SetSoTimeout(@ArgumentName("timeout") int timeout)
	{
		try {
			ss.setSoTimeout(timeout);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}

	/**
	 * Also supplies the accept thread's name, so that name shows ss as it was at construction,
	 * before any bind.
	 */
	@Override
	@APIHidden
	public String toString()
	{
		return ss.toString();
	}
}
