/*
 * Wraps a java.net.InetAddress so scripts can query it, with each public method delegating to the
 * wrapped address. Checked I/O failures from the reachability probes go through LuaValue.error,
 * which throws a LuaError, so scripts see a Lua error rather than a Java exception.
 */
package com.selnolia.luabase.instance;

import com.selnolia.luabase.annotation.NotCreatable;
import com.selnolia.luabase.annotation.descriptor.APIHidden;
import com.selnolia.luabase.annotation.descriptor.ArgumentName;
import com.selnolia.luabase.annotation.descriptor.Hidden;

import java.io.IOException;

import org.luaj.vm2.LuaValue;

@NotCreatable
public class InetAddress {

    /**
     * Set once by the constructor and used by every method; the other wrappers in this package
     * build instances around the addresses they obtain.
     */
    private java.net.InetAddress addr;

    public InetAddress(java.net.InetAddress addr) {
        this.addr = addr;
    }
    
    @Hidden
    public java.net.InetAddress getJavaNetAddress() {
        return addr;
    }

    /**
     * Raw address in network byte order: 4 bytes for IPv4, 16 for IPv6.
     */
    public byte[] getAddress() {
        return addr.getAddress();
    }

    public String getCanonicalHostName() {
        return addr.getCanonicalHostName();
    }

    public String getHostName() {
        return addr.getHostName();
    }

    public int hashCode() {return addr.hashCode();}

    public boolean isAnyLocalAddress() {return addr.isAnyLocalAddress();}

    public boolean isLinkLocalAddress() {return addr.isLinkLocalAddress();}

    public boolean isLoopbackAddress() {return addr.isLoopbackAddress();}

    public boolean isMCGlobal() {return addr.isMCGlobal();}

    public boolean isMCLinkLocal() {return addr.isMCLinkLocal();}

    public boolean isMCNodeLocal() {return addr.isMCNodeLocal();}

    public boolean isMCOrgLocal() {return addr.isMCOrgLocal();}

    public boolean isMCSiteLocal() {return addr.isMCSiteLocal();}

    public boolean isMulticastAddress() {return addr.isMulticastAddress();}

    /**
     * The timeout is in milliseconds. The false after the error call is never reached, because
     * LuaValue.error throws.
     */
    public boolean isReachable(@ArgumentName("timeout") int timeout) {
        try {
            return addr.isReachable(timeout);
        } catch (IOException e) {
            LuaValue.error("I/O Error: "+e.getMessage());
            return false;
        }
    }

    /**
     * Reads the package-visible netint field of the NetworkInterface wrapper to pass the real
     * interface to the probe; a ttl of 0 asks for the default hop limit.
     */
    public boolean isReachable(@ArgumentName("networkInterface") NetworkInterface netif, @ArgumentName("ttl") int ttl, @ArgumentName("timeout") int timeout) {
        try {
            return addr.isReachable(netif.netint, ttl, timeout);
        } catch (IOException e) {
            LuaValue.error("I/O Error: "+e.getMessage());
            return false;
        }
    }

    public boolean isSiteLocalAddress() {return addr.isSiteLocalAddress();}

    @APIHidden
    public String toString() {return addr.toString();}

}
