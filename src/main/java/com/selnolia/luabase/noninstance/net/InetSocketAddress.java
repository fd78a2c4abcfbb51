package com.selnolia.luabase.noninstance.net;

import com.selnolia.luabase.annotation.NotCreatable;
import com.selnolia.luabase.annotation.descriptor.APIHidden;
import com.selnolia.luabase.annotation.descriptor.Hidden;

/**
 * Represents an IP address & port pair.
 * 
 * This is a direct wrapper to {@link java.net.InetSocketAddress}
 */
@NotCreatable
public class InetSocketAddress {
	
	protected java.net.InetSocketAddress saddr;
	
	/**
	 * Stores the given address without a null check, and every getter dereferences it.
	 */
	public InetSocketAddress(java.net.InetSocketAddress socketAddress) {
		this.saddr = socketAddress;
	}
	
	public InetSocketAddress(InetAddress addr, int port) {
		// The port must be in 0 to 65535, otherwise java.net throws IllegalArgumentException.
		this(new java.net.InetSocketAddress(addr.GetJavaNetAddress(), port));
	}
	
	/**
	 * java.net.InetSocketAddress(port) pairs the port with the wildcard address, not a named host.
	 */
	public InetSocketAddress(int port) {
		this(new java.net.InetSocketAddress(port));
	}
	
	@Hidden
	public java.net.InetSocketAddress getJavaNetSocketAddress() {
		return saddr;
	}
	
	/**
	 * @return The address
	 */
	public InetAddress GetAddress() {
		return new InetAddress(saddr.getAddress());
	}
	
	/**
	 * @return The hostname of this address
	 * @see java.net.InetSocketAddress#getHostName()
	 */
	public String GetHostName() {
		return saddr.getHostName();
	}
	
	/**
	 * @return The host string of this address
	 * @see java.net.InetSocketAddress#getHostString()
	 */
	public String GetHostString() {
		return saddr.getHostString();
	}
	
	/**
	 * @return The port of this address
	 */
	public int GetPort() { return saddr.getPort(); }
	
	/**
	 * This does not override Object.hashCode, so Java collections hash the wrapper by identity.
	 */
	@APIHidden
	public int HashCode() {
		return saddr.hashCode();
	}
	
	/**
	 * @return True if the address is unresolved
	 * @see java.net.InetSocketAddress#isUnresolved()
	 */
	public boolean IsUnresolved() {
		return saddr.isUnresolved();
	}
	
	@APIHidden
	@Override
	public String toString() {
		return saddr.toString();
	}
}
