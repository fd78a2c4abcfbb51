/*
 * Wraps a java.net.InterfaceAddress, one address bound to a network interface together with its
 * prefix length and broadcast address, and delegates each query to it.
 */
package com.selnolia.luabase.instance;

import com.selnolia.luabase.annotation.NotCreatable;
import com.selnolia.luabase.annotation.descriptor.APIHidden;

@NotCreatable
public class InterfaceAddress {

    protected java.net.InterfaceAddress intfaddr;
    
    public InterfaceAddress(java.net.InterfaceAddress intfaddr) {
        this.intfaddr = intfaddr;
    }
    
    public InetAddress getAddress() { return new InetAddress(this.intfaddr.getAddress()); }
    
    /**
     * For IPv6, getBroadcast returns null, and so does this.
     */
    public InetAddress getBroadcast() { return this.intfaddr.getBroadcast() == null ? null : new InetAddress(this.intfaddr.getBroadcast()); }
    
    /**
     * Prefix length in bits, for example 24 for an IPv4 subnet mask of 255.255.255.0.
     */
    public short getNetworkPrefixLength() { return this.intfaddr.getNetworkPrefixLength(); }
    
    public int hashCode() { return this.intfaddr.hashCode(); }
    
    @APIHidden
    public String toString() { return this.intfaddr.toString(); }
    
}
