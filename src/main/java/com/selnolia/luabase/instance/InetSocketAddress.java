/*
 * Wraps a java.net.InetSocketAddress, an IP address plus a port, and delegates each query to it.
 */
package com.selnolia.luabase.instance;

import com.selnolia.luabase.annotation.NotCreatable;
import com.selnolia.luabase.annotation.descriptor.APIHidden;

@NotCreatable
public class InetSocketAddress {
    
    /**
     * Protected, so ServerSocket in this package can hand the underlying address straight to
     * java.net.ServerSocket.bind.
     */
    protected java.net.InetSocketAddress saddr;
    
    public InetSocketAddress(java.net.InetSocketAddress saddr) {
        this.saddr = saddr;
    }
    
    /**
     * Each call builds a fresh InetAddress wrapper.
     */
    public InetAddress getAddress() { return new InetAddress(saddr.getAddress()); }
    
    public String getHostName() { return saddr.getHostName(); }
    
    public String getHostString() { return saddr.getHostString(); }

    public int getPort() { return saddr.getPort(); }
    
    public int hashCode() { return saddr.hashCode(); }
    
    public boolean isUnresolved() { return saddr.isUnresolved(); }
    
    @APIHidden
    public String toString() { return saddr.toString(); }
}
