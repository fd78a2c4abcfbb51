/*
 * Builds the script-facing network objects: TCP and UDP sockets, multicast sockets, datagram
 * packets, IP and socket addresses, and the list of network interfaces. Each call is independent
 * and shares no state with the others. The socket factories only forward their arguments to
 * wrapper constructors. The packet, address and interface factories first build the matching
 * java.net object and then wrap it. Where java.net throws UnknownHostException or SocketException,
 * the message goes to the inherited error method with a "Host Error" or "Socket Error" prefix,
 * followed by a null return. Scripts get this service through GetService("NetworkService").
 */
package com.selnolia.luabase.service;

import com.selnolia.luabase.annotation.InProgress;
import com.selnolia.luabase.annotation.descriptor.ArgumentName;
import com.selnolia.luabase.instance.Instance;
import com.selnolia.luabase.noninstance.net.DatagramPacket;
import com.selnolia.luabase.noninstance.net.DatagramSocket;
import com.selnolia.luabase.noninstance.net.InetAddress;
import com.selnolia.luabase.noninstance.net.InetSocketAddress;
import com.selnolia.luabase.noninstance.net.MulticastSocket;
import com.selnolia.luabase.noninstance.net.NetworkInterface;
import com.selnolia.luabase.noninstance.net.ServerSocket;
import com.selnolia.luabase.noninstance.net.SimpleDatagramSocket;
import com.selnolia.luabase.noninstance.net.Socket;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

@InProgress
public class NetworkService extends Instance {

	public Socket CreateSocket() {
		return new Socket();
	}

	public ServerSocket CreateServerSocket() {
		return new ServerSocket();
	}

	public DatagramSocket CreateDatagramSocket() {
		return new DatagramSocket();
	}

	public DatagramSocket CreateDatagramSocket(@ArgumentName("port") int port) {
		return new DatagramSocket(port);
	}

	/**
	 * laddr is handed to the wrapper as the wrapper type, not unwrapped here.
	 */
	public DatagramSocket CreateDatagramSocket(@ArgumentName("port") int port, @ArgumentName("laddr") InetAddress laddr) {
		return new DatagramSocket(port, laddr);
	}

	public DatagramSocket CreateDatagramSocket(@ArgumentName("bindaddr") InetSocketAddress bindaddr) {
		return new DatagramSocket(bindaddr);
	}

	/**
	 * The declared return type is DatagramSocket, but the object is a SimpleDatagramSocket, so
	 * scripts can use its extra members, such as OnData.
	 */
	public DatagramSocket CreateSimpleDatagramSocket() {
		return new SimpleDatagramSocket();
	}

	public DatagramSocket CreateSimpleDatagramSocket(@ArgumentName("port") int port) {
		return new SimpleDatagramSocket(port);
	}

	public DatagramSocket CreateSimpleDatagramSocket(@ArgumentName("port") int port, @ArgumentName("laddr") InetAddress laddr) {
		return new SimpleDatagramSocket(port, laddr);
	}

	public DatagramSocket CreateSimpleDatagramSocket(@ArgumentName("bindaddr") InetSocketAddress bindaddr) {
		return new SimpleDatagramSocket(bindaddr);
	}

	public MulticastSocket CreateMulticastSocket() {
		return new MulticastSocket();
	}

	public MulticastSocket CreateMulticastSocket(@ArgumentName("port") int port) {
		return new MulticastSocket(port);
	}

	public MulticastSocket CreateMulticastSocket(@ArgumentName("bindaddr") InetSocketAddress bindaddr) {
		return new MulticastSocket(bindaddr);
	}

	/**
	 * The java.net packet is built over the caller's own buffer, and java.net rejects a length
	 * that is negative or larger than buf with an IllegalArgumentException, which is not caught
	 * here; for example, a 64-byte buffer allows length 0 to 64.
	 */
	public DatagramPacket CreateDatagramPacket(@ArgumentName("buf") byte[] buf, @ArgumentName("length") int length) {
		return new DatagramPacket(new java.net.DatagramPacket(buf, length));
	}

	public DatagramPacket CreateDatagramPacket(@ArgumentName("buf") byte[] buf, @ArgumentName("length") int length, @ArgumentName("address") InetAddress address, @ArgumentName("port") int port) {
		// The script-side address is unwrapped with GetJavaNetAddress before java.net sees it.
		return new DatagramPacket(new java.net.DatagramPacket(buf, length, address.GetJavaNetAddress(), port));
	}

	/**
	 * offset and length must together fit inside buf, or java.net throws; with a 64-byte buffer,
	 * offset 60 allows length at most 4.
	 */
	public DatagramPacket CreateDatagramPacket(@ArgumentName("buf") byte[] buf, @ArgumentName("offset") int offset, @ArgumentName("length") int length) {
		return new DatagramPacket(new java.net.DatagramPacket(buf, offset, length));
	}

	public DatagramPacket CreateDatagramPacket(@ArgumentName("buf") byte[] buf, @ArgumentName("offset") int offset, @ArgumentName("length") int length, @ArgumentName("address") InetAddress address, @ArgumentName("port") int port) {
		return new DatagramPacket(new java.net.DatagramPacket(buf, offset, length, address.GetJavaNetAddress(), port));
	}

	/**
	 * Only the InetSocketAddress variants need a try block, because a SocketException can arise
	 * while building the packet or unwrapping the address.
	 */
	public DatagramPacket CreateDatagramPacket(@ArgumentName("buf") byte[] buf, @ArgumentName("offset") int offset, @ArgumentName("length") int length, @ArgumentName("address") InetSocketAddress address) {
		try {
			return new DatagramPacket(new java.net.DatagramPacket(buf, offset, length, address.getJavaNetSocketAddress()));
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			return null;
		}
	}

	public DatagramPacket CreateDatagramPacket(@ArgumentName("buf") byte[] buf, @ArgumentName("length") int length, @ArgumentName("address") InetSocketAddress address) {
		try {
			return new DatagramPacket(new java.net.DatagramPacket(buf, length, address.getJavaNetSocketAddress()));
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			return null;
		}
	}

	public InetSocketAddress GetSocketAddress(@ArgumentName("addr") InetAddress addr, @ArgumentName("port") int port) {
		// Pairs an existing address with a port; java.net rejects ports outside 0 to 65535.
		return new InetSocketAddress(new java.net.InetSocketAddress(addr.GetJavaNetAddress(), port));
	}

	public InetSocketAddress GetSocketAddress(@ArgumentName("port") int port) {
		// The single-port form binds to the wildcard address, which the tests check with
		// IsAnyLocalAddress.
		return new InetSocketAddress(new java.net.InetSocketAddress(port));
	}

	public InetSocketAddress GetSocketAddress(@ArgumentName("hostname") String hostname, @ArgumentName("port") int port) {
		// A null hostname falls back to the wildcard address, matching GetSocketAddress(port).
		// Otherwise java.net tries to resolve the name, and a name that won't resolve yields an
		// unresolved address rather than an error.
		if (hostname == null)
			return new InetSocketAddress(new java.net.InetSocketAddress(port));
		return new InetSocketAddress(new java.net.InetSocketAddress(hostname, port));
	}

	public InetAddress GetLocalHost() {
		try {
			// Asks the system for the local host's own name and address; a failed lookup is
			// reported as a Host Error.
			return new InetAddress(java.net.InetAddress.getLocalHost());
		} catch (UnknownHostException e) {
			error("Host Error: "+e.getMessage());
			return null;
		}
	}

	public InetAddress GetLoopbackAddress() {
		// Needs no lookup and declares no exception, so it has no try block.
		return new InetAddress(java.net.InetAddress.getLoopbackAddress());
	}

	public InetAddress GetAddressByName(@ArgumentName("host") String host) {
		try {
			return new InetAddress(java.net.InetAddress.getByName(host));
		} catch (UnknownHostException e) {
			error("Host Error: "+e.getMessage());
			return null;
		}
	}

	public InetAddress[] GetAllAddressesByName(@ArgumentName("host") String host) {
		try {
			// Every address the resolver returns for the host is wrapped in the same order, so for
			// "localhost" the first entry in Lua is the resolver's first entry.
			java.net.InetAddress addrs[] = java.net.InetAddress.getAllByName(host);
			InetAddress wrapAddrs[] = new InetAddress[addrs.length];
			for (int i = 0; i < addrs.length; i++)
				wrapAddrs[i] = new InetAddress(addrs[i]);
			return wrapAddrs;
		} catch (UnknownHostException e) {
			error("Host Error: "+e.getMessage());
			return null;
		}
	}

	public InetAddress GetAddressByRawAddress(@ArgumentName("addr") byte[] addr) {
		try {
			// java.net accepts only 4-byte or 16-byte arrays; any other length, such as 5, throws
			// UnknownHostException and becomes a Host Error.
			return new InetAddress(java.net.InetAddress.getByAddress(addr));
		} catch (UnknownHostException e) {
			error("Host Error: "+e.getMessage());
			return null;
		}
	}

	public InetAddress GetAddressByRawAddress(@ArgumentName("host") String host, @ArgumentName("addr") byte[] addr) {
		try {
			// host is only attached to the address as its name; no lookup is made.
			return new InetAddress(java.net.InetAddress.getByAddress(host, addr));
		} catch (UnknownHostException e) {
			error("Host Error: "+e.getMessage());
			return null;
		}
	}

	public NetworkInterface[] GetInterfaces() {
		try {
			// java.net lists every interface on the machine, whether it is up or down.
			Enumeration<java.net.NetworkInterface> ifaces = java.net.NetworkInterface.getNetworkInterfaces();
			ArrayList<NetworkInterface> interfs = new ArrayList<NetworkInterface>();
			// Collections.list drains the Enumeration into a list so it can be looped over once.
			for (java.net.NetworkInterface iface : Collections.list(ifaces))
				interfs.add(new NetworkInterface(iface));
			// An array sized to the list is filled and returned, so the array length equals the
			// interface count.
			return interfs.toArray(new NetworkInterface[interfs.size()]);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			return null;
		}
	}

}
