package com.selnolia.luabase.noninstance.net;

import com.selnolia.luabase.LuaBase;
import com.selnolia.luabase.annotation.NotCreatable;
import com.selnolia.luabase.annotation.descriptor.ArgumentName;

import java.io.IOException;
import java.net.SocketException;

import org.luaj.vm2.LuaError;

/**
 * This class represents a datagram socket.
 * 
 * Some methods here are pass-through methods to other methods within this library <b>ex.</b> {@link #SendObject(Object)}.
 * <br>This is to avoid the use of an unpredictable lua mulitple-return function as well as making it more efficient (less traffic)
 * 
 * This is a direct wrapper to {@link java.net.DatagramSocket}
 * 
 * @see java.net.DatagramSocket
 */
@NotCreatable
public class DatagramSocket {
	
	/** The socket */
	protected java.net.DatagramSocket sock;
	
	/**
	 * If the socket cannot be opened, error throws, so these constructors never return a wrapper
	 * with a null sock.
	 */
	public DatagramSocket() {
		try {
			sock = new java.net.DatagramSocket();
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}
	
	/**
	 * Port 0 lets the system pick a free port, and GetLocalPort reports which one was picked.
	 */
	public DatagramSocket(int port) {
		try {
			sock = new java.net.DatagramSocket(port);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}
	
	public DatagramSocket(int port, InetAddress laddr) {
		try {
			sock = new java.net.DatagramSocket(port, laddr.GetJavaNetAddress());
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
		
	}
	
	public DatagramSocket(InetSocketAddress bindaddr) { 
		try {
			sock = new java.net.DatagramSocket(bindaddr.getJavaNetSocketAddress());
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}
	
	/**
	 * Adopts the given socket without copying it, so closing this wrapper closes that socket for
	 * every holder. MulticastSocket passes its socket through here.
	 */
	public DatagramSocket(java.net.DatagramSocket sock) {
		this.sock = sock;
	}
	
	/**
	 * Always throws. The return statements that follow calls to it are never reached and exist
	 * only so the methods compile.
	 */
	protected static void error(final String str) { throw new LuaError(str); } 
	
	/**
	 * Binds this socket to a specific address & port.
	 * @param addr The address & port to bind to.
	 * @see java.net.DatagramSocket#bind(java.net.SocketAddress)
	 */
	public void Bind(@ArgumentName("addr") InetSocketAddress addr) {
		try {
			sock.bind(addr.getJavaNetSocketAddress());
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}
	
	/**
	 * Closes the socket and releases all system resources associated with it.
	 * @see java.net.DatagramSocket#close()
	 */
	public void Close() { sock.close(); }
	
	/**
	 * Connects this socket to the local host address for a given port.
	 * @param port The port to connect to
	 * @see java.net.DatagramSocket#connect(java.net.InetAddress, int)
	 */
	public void Connect(@ArgumentName("port") int port) { sock.connect(LuaBase.networkService.GetLocalHost().GetJavaNetAddress(), port); }
	
	/**
	 * Connects this socket to the given address & port
	 * @param address The address
	 * @param port The port to connect to
	 * @see java.net.DatagramSocket#connect(java.net.InetAddress, int)
	 */
	public void Connect(@ArgumentName("address") InetAddress address, @ArgumentName("port") int port) { sock.connect(address.GetJavaNetAddress(), port); }
	
	/**
	 * Connects this socket to a given address & port
	 * @param addr The address & port
	 * @see java.net.DatagramSocket#connect(java.net.SocketAddress)
	 */
	public void Connect(@ArgumentName("addr") InetSocketAddress addr) { 
		// Only this Connect overload needs a try: connect(SocketAddress) declares SocketException,
		// while connect(InetAddress, int) declares no checked exception.
		try {
			sock.connect(addr.getJavaNetSocketAddress());
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	
	}
	
	/**
	 * Disconnects the socket.
	 * @see java.net.DatagramSocket#disconnect()
	 */
	public void Disconnect() { sock.disconnect(); }
	
	/**
	 * @return True if broadcast packets can be sent. False if they cannot.
	 * @see java.net.DatagramSocket#getBroadcast()
	 */
	public boolean GetBroadcast() { 
		try { 
			return sock.getBroadcast();
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			// Never reached, because error throws first.
			return false;
		}
	}
	
	/**
	 * @return The {@link InetAddress} this socket is connected to, or null if it is unconnected.
	 * @see java.net.DatagramSocket#getInetAddress()
	 * @see #IsClonnected()
	 */
	public InetAddress GetInetAddress() {
		java.net.InetAddress address = sock.getInetAddress();
		// A null address, meaning unconnected, is returned as null rather than wrapped, so callers
		// can test for it.
		return address != null ? new InetAddress(address) : null;
	}
	
	/**
	 * Gets the {@link InetAddress} address that the socket is bound to.
	 * @see java.net.DatagramSocket#getLocalAddress()
	 * @see #IsBound()
	 */
	public InetAddress GetLocalAddress() {
		return new InetAddress(sock.getLocalAddress());
	}
	
	/**
	 * @return The port this socket is bound to on the local host machine (-1 if not bound)
	 * @see java.net.DatagramSocket#getLocalPort() 
	 * @see #IsBound()
	 */
	public int GetLocalPort() { return sock.getLocalPort(); }
	
	/**
	 * Gets the local InetSocketAddress (combination of IP address and port number) that this socket is bound to.
	 * Returns null if the socket is not bound yet. The InetSocketAddress returned will represent the local address which is the one used to communicate with the one particular remote address the socket is connected to.
	 * @return The local InetSocketAddress or null if the socket is not bound yet.
	 * @see java.net.DatagramSocket#getLocalSocketAddress()
	 * @see #IsBound()
	 */
	public InetSocketAddress GetLocalSocketAddress() {
		// For a DatagramSocket the local socket address is an InetSocketAddress, so the cast
		// holds. Null means not bound and is returned unwrapped.
		java.net.InetSocketAddress address = (java.net.InetSocketAddress) sock.getLocalSocketAddress();
		return address != null ? new InetSocketAddress(address) : null;
	}
	
	/**
	 * @return The port this socket is connected to on the remote host machine (-1 if not connected)
	 * @see java.net.DatagramSocket#getPort()
	 * @see #IsClonnected()
	 */
	public int GetPort() { return sock.getPort(); }
	
	/**
	 * Get value of the SO_RCVBUF option for this DatagramSocket, that is the buffer size used by the platform for input on this DatagramSocket.
	 * @return The value of the SO_RCVBUF option for this DatagramSocket , -1 if error occured
	 * @see java.net.DatagramSocket#getReceiveBufferSize()
	 */
	public int GetReceiveBufferSize() { 
		try {
			return sock.getReceiveBufferSize();
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			// Never reached: a failure raises a LuaError, so -1 is not returned to the caller.
			return -1;
		}
	}
	
	/**
	 * @return The remote {@link InetSocketAddress} this socket is connected to or null if the socket is not connected.
	 * @see java.net.DatagramSocket#getRemoteSocketAddress()
	 * @see #IsClonnected()
	 */
	public InetSocketAddress GetRemoteSocketAddress() {
		java.net.InetSocketAddress address = (java.net.InetSocketAddress) sock.getRemoteSocketAddress();
		// Null means not connected and is returned unwrapped.
		return address != null ? new InetSocketAddress(address) : null;
	}
	
	/**
	 * @return True if SO_REUSEADDR is enabled
	 * @see java.net.SocketException
	 * @see java.net.DatagramSocket#getReuseAddress()
	 */
	public boolean GetReuseAddress() { 
		try {
			return sock.getReuseAddress();
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			return false;
		}
	}
	
	/**
	 * Get value of the SO_SNDBUF option for this DatagramSocket, that is the buffer size used by the platform for output on this DatagramSocket.
	 * @return The value of the SO_SNDBUF option for this DatagramSocket, -1 if error occured
	 * @see java.net.DatagramSocket#getSendBufferSize()
	 */
	public int GetSendBufferSize() { 
		try {
			return sock.getSendBufferSize();
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			return -1;
		}
	}
	
	/**
	 * Returns setting for SO_TIMEOUT. 0 returns implies that the option is disabled (i.e., timeout of infinity).
	 * @return The setting for SO_TIMEOUT, -1 if error occured.
	 * @see java.net.DatagramSocket#getSoTimeout()
	 */
	public int GetSoTimeout() {
		try {
			return sock.getSoTimeout();
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			return -1;
		}
	}
	
	/**
	 * Gets traffic class or type-of-service in the IP header for packets sent from this DatagramSocket.
	 * @return The traffic class or type-of-service already set, -1 if error occured
	 * @see java.net.DatagramSocket#getTrafficClass()
	 */
	public int GetTrafficClass() { 
		try {
			return sock.getTrafficClass();
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			return -1;
		}
	}
	
	/**
	 * @return True if the socket is bound to an address, false if it isnt.
	 * @see java.net.DatagramSocket#isBound()
	 * @see #Bind(InetSocketAddress)
	 */
	public boolean IsBound()    { return sock.isBound(); }
	
	/**
	 * @return True if the socket is closed.
	 * @see java.net.DatagramSocket#isClosed()
	 * @see #Close()
	 */
	public boolean IsClosed()   { return sock.isClosed(); }

	/**
	 * @return True if the socket is connected, false if not.
	 * @see java.net.DatagramSocket#isConnected()
	 * @see #Connect(InetAddress, int)
	 * @see #Disconnect()
	 */
	public boolean IsClonnected() { return sock.isConnected(); }
	
	/**
	 * Receives a packet from this socket.
	 * When this method returns, the DatagramPacket's buffer is filled with the data received. The datagram packet also contains the sender's IP address, and the port number on the sender's machine.
	 * This method blocks until a datagram is received or timeout expires.
	 * If there is a security manager, a packet cannot be received if the receiving host address is not allowed to connect to the packet's sending host address and port number.
	 * @param p the DatagramPacket into which to place the incoming data..
	 * @see java.net.DatagramSocket#receive(java.net.DatagramPacket)
	 */
	public void Receive(@ArgumentName("p") DatagramPacket p) {
		try {
			// Blocks until a datagram arrives or SO_TIMEOUT expires. A timeout is an IOException
			// and so surfaces as an I/O Error. Afterwards the packet length equals the received
			// size, and a larger datagram is cut to the buffer size. Call SetLength or SetData
			// before reusing the packet for bigger data.
			sock.receive(p.p);
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
	}

	/**
	 * Sends a datagram packet from this socket.
	 * The DatagramPacket includes information indicating the data to be sent, its length, the IP address of the remote host, and the port number on the remote host.
	 * If there is a security manager, and the socket is not currently connected to a remote address, this method first performs some security checks. First, if p.getAddress().isMulticastAddress() i s true, the security manager's checkMulticast method is called with p.getAddress() as its argument. If the evaluation of that expression is false, this method calls the security manager's checkConnect method with arguments p.getAddress().getHostAddress() and p.getPort(). Each call to a security manager method could result in a SecurityException if the operation is not allowed.
	 * @param p The DatagramPacket to be sent
	 * @see java.net.DatagramSocket#send(java.net.DatagramPacket)
	 */
	public void Send(@ArgumentName("p") DatagramPacket p) {
		try {
			// Sending a packet with no destination on an unconnected socket throws
			// IllegalArgumentException, which is unchecked and passes through unconverted.
			sock.send(p.p);
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
	}
	
	/**
	 * Serializes and sends the object via UDP to the address this socket is connected to
	 * @see #SendObject(Object, InetSocketAddress)
	 */
	public DatagramPacket SendObject(@ArgumentName("obj") final Object obj) {
		System.out.println(obj);
		final byte[] byteArray = LuaBase.serializationService.GetBytesFromObject(obj);
		try {
			// The packet carries no destination address, so the socket must already be connected
			// through Connect.
			final java.net.DatagramPacket dp = new java.net.DatagramPacket(byteArray, byteArray.length);
			sock.send(dp);
			return new DatagramPacket(dp);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
		// Never reached, because both catch blocks throw through error.
		return null;
	}
	
	/**
	 * Serializes and sends the object to a port on localhost via UDP
	 * @see #SendObject(Object, InetSocketAddress)
	 */
	public DatagramPacket SendObject(@ArgumentName("obj") final Object obj, @ArgumentName("port") final int port) {
		return SendObject(obj, new InetSocketAddress(port));
	}
	
	/**
	 * Serializes and sends the object to a port on a host via UDP
	 * @see #SendObject(Object, InetSocketAddress)
	 */
	public DatagramPacket SendObject(@ArgumentName("obj") final Object obj, @ArgumentName("addr") final InetAddress addr, @ArgumentName("port") final int port) {
		return SendObject(obj, new InetSocketAddress(addr, port));
	}
	
	/**
	 * Serializes and sends the object to a port & host via UDP
	 * @param obj The object to serialize and send
	 * @return The sent data as a {@link DatagramPacket}
	 */
	public DatagramPacket SendObject(@ArgumentName("obj") final Object obj, @ArgumentName("addr") final InetSocketAddress addr) {
		final byte[] byteArray = LuaBase.serializationService.GetBytesFromObject(obj);
		try {
			// If the socket is connected, addr must match the connected address, or send throws
			// IllegalArgumentException.
			final java.net.DatagramPacket dp = new java.net.DatagramPacket(byteArray, byteArray.length, addr.getJavaNetSocketAddress());
			sock.send(dp);
			// The returned packet starts the serialized bytes at offset 0, with a length equal to
			// their count.
			return new DatagramPacket(dp);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
		return null;
	}
	
	/**
	 * Enable/disable SO_BROADCAST
	 * @param on True to enable, false to disable
	 * @see java.net.DatagramSocket#setBroadcast(boolean)
	 * @see #GetBroadcast()
	 */
	public void SetBroadcast(@ArgumentName("on") boolean on) {
		try {
			sock.setBroadcast(on);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}
	
	/**
	 * Sets the SO_RCVBUF option to the specified value for this DatagramSocket. The SO_RCVBUF option is used by the platform's networking code as a hint for the size to set the underlying network I/O buffers.
	 * @param size The size to set SO_RCVBUF to
	 * @see java.net.DatagramSocket#setReceiveBufferSize(int)
	 * @see #GetReceiveBufferSize()
	 */
	public void SetReceiveBufferSize(@ArgumentName("size") int size) {
		try {
			// The size must be positive; 0 or a negative value makes java.net throw
			// IllegalArgumentException, which is not converted.
			sock.setReceiveBufferSize(size);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}
	
	/**
	 * Enable/disable the SO_REUSEADDR socket option.
	 * @param on True to enable, false to disable
	 * @see java.net.DatagramSocket#setReuseAddress(boolean)
	 * @see #GetReuseAddress()
	 */
	public void SetReuseAddress(@ArgumentName("on") boolean on) {
		try {
			sock.setReuseAddress(on);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}
	
	/**
	 * Sets the SO_SNDBUF option to the specified value for this DatagramSocket. The SO_SNDBUF option is used by the platform's networking code as a hint for the size to set the underlying network I/O buffers.
	 * @param size The size to set SO_SNDBUF to
	 * @see java.net.DatagramSocket#setSendBufferSize(int)
	 * @see #GetSendBufferSize()
	 */
	public void SetSendBufferSize(@ArgumentName("size") int size) {
		try {
			// The size must be positive; 0 or a negative value makes java.net throw
			// IllegalArgumentException, which is not converted.
			sock.setSendBufferSize(size);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}
	
	/**
	 * Enable/disable SO_TIMEOUT with the specified timeout, in milliseconds.
	 * @param timeout The timeout to set SO_TIMEOUT to
	 * @see java.net.DatagramSocket#setSoTimeout(int)
	 * @see #GetSoTimeout()
	 */
	public void SetSoTimeout(@ArgumentName("timeout") int timeout) {
		try {
			// A timeout of 0 makes Receive block indefinitely. A negative value makes java.net
			// throw IllegalArgumentException.
			sock.setSoTimeout(timeout);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}
	
	/**
	 * Sets traffic class or type-of-service octet in the IP header for packets sent from this DatagramSocket .
	 * @param tc An int value for the bitset.
	 * @see java.net.DatagramSocket#setTrafficClass(int)
	 * @see #GetTrafficClass()
	 */
	public void SetTrafficClass(@ArgumentName("tc") int tc) {
		try {
			// tc must be in 0 to 255. Values outside that range throw IllegalArgumentException,
			// which is not converted.
			sock.setTrafficClass(tc);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
	}
}
