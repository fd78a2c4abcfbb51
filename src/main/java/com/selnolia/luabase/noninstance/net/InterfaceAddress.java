package com.selnolia.luabase.noninstance.net;

import com.selnolia.luabase.annotation.NotCreatable;
import com.selnolia.luabase.annotation.descriptor.APIHidden;

/**
 * This class represents an Interface address. 
 * 
 * This is a direct wrapper to {@link java.net.InterfaceAddress}
 */
@NotCreatable
public class InterfaceAddress {
	protected java.net.InterfaceAddress intfaddr;
	
	public InterfaceAddress(java.net.InterfaceAddress intfaddr) {
		this.intfaddr = intfaddr;
	}
	
	/**
	 * @return An {@link InetAddress} for this address.
	 * @see java.net.InterfaceAddress#getAddress()
	 */
	public InetAddress GetAddress() {
		return new InetAddress(intfaddr.getAddress());
	}
	
	/**
	 * @return An {@link InetAddress} for the broadcast address for this InterfaceAddress, or null
	 * (nil in Lua) if it has none, as for IPv6.
	 * @see java.net.InterfaceAddress#getBroadcast()
	 */
	public InetAddress GetBroadcast() {
		java.net.InetAddress broadcast = intfaddr.getBroadcast();
		return broadcast == null ? null : new InetAddress(broadcast);
	}
	
	/**
	 * @return The network prefix length for this InterfaceAddress.
	 * @see java.net.InterfaceAddress#getNetworkPrefixLength()
	 */
	public short GetNetworkPrefixLength() {
		return intfaddr.getNetworkPrefixLength();
	}
	
	/**
	 * This does not override Object.hashCode, so Java collections hash the wrapper by identity.
	 */
	@APIHidden
	public int HashCode() {
		return intfaddr.hashCode();
	}
	
	@APIHidden
	@Override
	public String toString() {
		return intfaddr.toString();
	}
}
