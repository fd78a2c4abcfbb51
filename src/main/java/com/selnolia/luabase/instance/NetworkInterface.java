/*
 * Wraps a java.net.NetworkInterface for scripts. It converts the Enumeration and List results of
 * the underlying interface into arrays of this package's InetAddress, InterfaceAddress and
 * NetworkInterface wrappers. Queries that throw SocketException report it through LuaValue.error,
 * which throws a LuaError, so their fallback returns are never reached. Parent and sub-interface
 * lookups build new wrappers on every call.
 */
package com.selnolia.luabase.instance;

import com.selnolia.luabase.annotation.NotCreatable;
import com.selnolia.luabase.annotation.descriptor.APIHidden;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.luaj.vm2.LuaValue;

@NotCreatable
public class NetworkInterface {

    /**
     * Package-visible, so InetAddress.isReachable can pass the underlying interface to the
     * java.net probe.
     */
    protected java.net.NetworkInterface netint;

    public NetworkInterface(java.net.NetworkInterface netint) {
        this.netint = netint;
    }

    public String getDisplayName() {
        return netint.getDisplayName();
    }

    /**
     * Usually a 6-byte MAC address. The library returns null when none exists or it cannot be
     * accessed.
     */
    public byte[] getHardwareAddress() {
        try {
            return netint.getHardwareAddress();
        } catch (SocketException e) {
            LuaValue.error("Socket Error: " + e.getMessage());
            return null;
        }
    }

    public int getIndex() {
        return netint.getIndex();
    }

    /**
     * Collections.list drains the Enumeration into a list before wrapping; an interface with no
     * addresses yields a zero-length array.
     */
    public InetAddress[] getInetAddresses() {
        Enumeration<java.net.InetAddress> nets = netint.getInetAddresses();
        ArrayList<InetAddress> addrs = new ArrayList<InetAddress>();
        for (java.net.InetAddress inetAddr : Collections.list(nets)) {
            addrs.add(new InetAddress(inetAddr));
        }
        return addrs.toArray(new InetAddress[addrs.size()]);
    }

    /**
     * Same conversion as getInetAddresses, but indexed because the source is already a List;
     * raddrs[i] lines up with addrs.get(i).
     */
    public InterfaceAddress[] getInterfaceAddresses() {
        List<java.net.InterfaceAddress> addrs = netint.getInterfaceAddresses();
        InterfaceAddress[] raddrs = new InterfaceAddress[addrs.size()];
        for(int i = 0; i < addrs.size(); i++) {
            raddrs[i] = new InterfaceAddress(addrs.get(i));
        }
        return raddrs;
    }

    /**
     * MTU in bytes, for example 1500 for a typical Ethernet interface.
     */
    public int getMTU() {
        try {
            return netint.getMTU();
        } catch (SocketException e) {
            LuaValue.error("Socket Error: " + e.getMessage());
            return -1;
        }
    }

    public String getName() {
        return netint.getName();
    }

    /**
     * Only sub-interfaces have a parent. A physical interface gives null, which is passed on as
     * null rather than wrapped.
     */
    public NetworkInterface getParent() {
        java.net.NetworkInterface netinf = netint.getParent();
        if (netinf != null) {
            return new NetworkInterface(netinf);
        } else {
            return null;
        }
    }

    /**
     * The Enumeration is empty when there are no sub-interfaces, which gives a zero-length array.
     */
    public NetworkInterface[] getSubInterfaces() {
        Enumeration<java.net.NetworkInterface> nets = netint.getSubInterfaces();
        ArrayList<NetworkInterface> addrs = new ArrayList<NetworkInterface>();
        for (java.net.NetworkInterface subIntf : Collections.list(nets)) {
            addrs.add(new NetworkInterface(subIntf));
        }
        return addrs.toArray(new NetworkInterface[addrs.size()]);
    }

    public int hashCode() {
        return netint.hashCode();
    }

    public boolean isLoopback() {
        try {
            return netint.isLoopback();
        } catch (SocketException e) {
            LuaValue.error("Socket Error: " + e.getMessage());
            return false;
        }
    }

    public boolean isPointToPoint() {
        try {
            return netint.isPointToPoint();
        } catch (SocketException e) {
            LuaValue.error("Socket Error: " + e.getMessage());
            return false;
        }
    }

    public boolean isUp() {
        try {
            return netint.isUp();
        } catch (SocketException e) {
            LuaValue.error("Socket Error: " + e.getMessage());
            return false;
        }
    }

    public boolean isVirtual() {
        return netint.isVirtual();
    }

    public boolean supportsMulticast() {
        try {
            return netint.supportsMulticast();
        } catch (SocketException e) {
            LuaValue.error("Socket Error: " + e.getMessage());
            return false;
        }
    }

    @APIHidden
    public String toString() {
        return netint.toString();
    }
}
