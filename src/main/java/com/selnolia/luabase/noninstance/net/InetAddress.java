package com.selnolia.luabase.noninstance.net;

import com.selnolia.luabase.annotation.NotCreatable;
import com.selnolia.luabase.annotation.descriptor.APIHidden;
import com.selnolia.luabase.annotation.descriptor.ArgumentName;
import com.selnolia.luabase.annotation.descriptor.Hidden;
import com.selnolia.luabase.noninstance.Serializable;

import java.io.IOException;

import org.luaj.vm2.LuaValue;

/**
 * This class represents an IP address.
 * 
 * This is a direct wrapper to {@link java.net.InetAddress}
 * 
 * @see java.net.InetAddress
 * @see com.selnolia.luabase.noninstance.net.DatagramSocket
 * @see com.selnolia.luabase.noninstance.net.DatagramPacket
 */
@NotCreatable
public class InetAddress implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private java.net.InetAddress addr;
	
	public InetAddress(java.net.InetAddress addr){
		this.addr = addr;
	}
	
	/**
	 * Returns the wrapped object itself, so sockets and socket addresses pass it to java.net
	 * unchanged.
	 */
	@Hidden
	public java.net.InetAddress GetJavaNetAddress() { return addr; }
	
	/**
	 * @return The raw IP address of this object.
	 * @see java.net.InetAddress#getAddress()
	 */
	public byte[] GetAddress() { return addr.getAddress(); }
	
	/**
	 * @return The canonical host name of this IP address, or if this is not possible, return the textual representation of the IP address.
	 * @see java.net.InetAddress#getCanonicalHostName()
	 * @see #GetHostName()
	 */
	public String GetCanonicalHostName() { return addr.getCanonicalHostName(); }
	
	/**
	 * @return The host name for this IP address.
	 * @see java.net.InetAddress#getHostName()
	 */
	public String GetHostName() { return addr.getHostName(); }

	/**
	 * The capital H means this does not override Object.hashCode. Java hash collections therefore
	 * hash the wrapper by identity, not by address.
	 */
	@APIHidden
	public int HashCode() { return addr.hashCode(); }

	/**
	 * @return True if an address is the 'any' local address.
	 * @see java.net.InetAddress#isAnyLocalAddress()
	 */
	public boolean IsAnyLocalAddress() { return addr.isAnyLocalAddress(); }

	/**
	 * @return True if the address is link local. False if it is not.
	 * @see java.net.InetAddress#isLinkLocalAddress()
	 */
	public boolean IsLinkLocalAddress() { return addr.isLinkLocalAddress(); }

	/**
	 * @return True if the address is a loopback address (127.0.0.1). False otherwise.
	 * @see java.net.InetAddress#isLoopbackAddress()
	 */
	public boolean IsLoopbackAddress() { return addr.isLoopbackAddress(); }

	/**
	 * @return True if the multicast address has global scope. False if it doesnt. Unmeaningful if this is not a multicast address.
	 * @see java.net.InetAddress#isMCGlobal()
	 * @see #IsMulticastAddress()
	 */
	public boolean IsMCGlobal() { return addr.isMCGlobal(); }

	/**
	 * @return True if the multicast address has link scope, False if not. Unmeaningful if this is not a multicast address.
	 * @see #IsMulticastAddress()
	 * @see java.net.InetAddress#isMCLinkLocal()
	 */
	public boolean IsMCLinkLocal() { return addr.isMCLinkLocal(); }

	/**
	 * @return True if the multicast address has node scope, False if not. Unmeaningful if this is not a multicast address.
	 * @see java.net.InetAddress#isMCNodeLocal()
	 * @see #IsMulticastAddress()
	 */
	public boolean IsMCNodeLocal() { return addr.isMCNodeLocal(); }

	/**
	 * @return True if the multicast address has organization scope, False if not. Unmeaningful if this is not a multicast address.
	 * @see java.net.InetAddress#isMCOrgLocal()
	 * @see #IsMulticastAddress()
	 */
	public boolean IsMCOrgLocal() { return addr.isMCOrgLocal(); }

	/**
	 * @return True if the multicast address has site scope, False if not. Unmeaningful if this is not a multicast address.
	 * @see java.net.InetAddress#isMCSiteLocal()
	 * @see #IsMulticastAddress()
	 */
	public boolean IsMCSiteLocal() { return addr.isMCSiteLocal(); }

	/**
	 * @return True if the address is a multicast address, False if not
	 * @see java.net.InetAddress#isMulticastAddress()
	 */
	public boolean IsMulticastAddress() { return addr.isMulticastAddress(); }

	/**
	 * @return True if this address is reachable for an amount of milliseconds.
	 * @see java.net.InetAddress#isReachable(int)
	 */
	public boolean IsReachable(@ArgumentName("timeout") int timeout) { 
		try {
			// The timeout is in milliseconds. A negative value throws IllegalArgumentException,
			// which is not converted.
			return addr.isReachable(timeout);
		} catch (IOException e) {
			// LuaValue.error throws a LuaError, so the return false below exists only so the
			// method compiles.
			LuaValue.error("I/O Error: "+e.getMessage());
		}
		return false;
	}

	/**
	 * @param netif The network interface in which to be reached
	 * @param ttl The amount of hops the packet can take. Zero means only local addresses can be reached.
	 * @param timeout The timeout in milliseconds
	 * @return True if this address is reachable in amount of milliseconds with specified amount of hops.
	 * @see java.net.InetAddress#isReachable(java.net.NetworkInterface, int, int)
	 */
	public boolean IsReachable(@ArgumentName("networkInterface") NetworkInterface netif, @ArgumentName("ttl") int ttl, @ArgumentName("timeout") int timeout) {
		try {
			// A negative ttl or timeout throws IllegalArgumentException. netif.netint is read
			// directly from the other wrapper.
			return addr.isReachable(netif.netint, ttl, timeout);
		} catch (IOException e) {
			// LuaValue.error throws, so the return false below is never reached.
			LuaValue.error("I/O Error: "+e.getMessage());
		}
		return false;
	}

	/**
	 * @return True if the address is a site local address, false if not
	 * @see java.net.InetAddress#isSiteLocalAddress()
	 */
	public boolean IsSiteLocalAddress() { return addr.isSiteLocalAddress(); }

	@APIHidden
	@Override
	public String toString() { return addr.toString(); }
}
