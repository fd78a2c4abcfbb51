package com.selnolia.luabase.service;

import com.selnolia.luabase.annotation.InProgress;
import com.selnolia.luabase.annotation.descriptor.ArgumentName;
import com.selnolia.luabase.instance.InetAddress;
import com.selnolia.luabase.instance.InetSocketAddress;
import com.selnolia.luabase.instance.Instance;
import com.selnolia.luabase.instance.NetworkInterface;
import com.selnolia.luabase.instance.ServerSocket;
import com.selnolia.luabase.instance.Socket;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;

@InProgress
public class NetworkService extends Instance {
    // Creates a new socket object.
    public Socket createSocket() {
        return new Socket();
    }

    // Creates a new server socket object.
    public ServerSocket createServerSocket() {
        return new ServerSocket();
    }

    /**
     * Every overload needs a port from 0 to 65535, or java.net.InetSocketAddress throws
     * IllegalArgumentException. A null addr fails at getJavaNetAddress.
     */
    public InetSocketAddress getSocketAddress(@ArgumentName("addr") InetAddress addr, @ArgumentName("port") int port) {
        return new InetSocketAddress(new java.net.InetSocketAddress(addr.getJavaNetAddress(), port));
    }

    public InetSocketAddress getSocketAddress(@ArgumentName("port") int port) {
        return new InetSocketAddress(new java.net.InetSocketAddress(port));
    }

    // Without a hostname, falls back to the wildcard address.
    public InetSocketAddress getSocketAddress(@ArgumentName("hostname") String hostname, @ArgumentName("port") int port) {
        // java.net.InetSocketAddress rejects a null hostname with IllegalArgumentException, so
        // null is sent to the wildcard overload instead.
        if (hostname == null)
            return new InetSocketAddress(new java.net.InetSocketAddress(port));
        // A hostname that fails to resolve does not throw here; the result is an unresolved
        // address.
        return new InetSocketAddress(new java.net.InetSocketAddress(hostname, port));
    }

    public InetAddress getLocalHost() {
        try {
            return new InetAddress(java.net.InetAddress.getLocalHost());
        } catch (UnknownHostException e) {
            error("Host Error: "+e.getMessage());
            return null;
        }
    }

    /**
     * No try block is needed because getLoopbackAddress declares no exception.
     */
    public InetAddress getLoopbackAddress() {
        return new InetAddress(java.net.InetAddress.getLoopbackAddress());
    }

    public InetAddress getAddressByName(@ArgumentName("host") String host) {
        try {
            return new InetAddress(java.net.InetAddress.getByName(host));
        } catch (UnknownHostException e) {
            error("Host Error: "+e.getMessage());
            return null;
        }
    }

    public InetAddress[] getAllAddressesByName(@ArgumentName("host") String host) {
        try {
            // getAllByName returns at least one address or throws, so the wrapped array is never
            // empty and keeps the resolver's order.
            java.net.InetAddress[] addrs = java.net.InetAddress.getAllByName(host);
            InetAddress[] wrapAddrs = new InetAddress[addrs.length];
            for (int i = 0; i < addrs.length; i++)
                wrapAddrs[i] = new InetAddress(addrs[i]);
            return wrapAddrs;
        } catch (UnknownHostException e) {
            error("Host Error: "+e.getMessage());
            return null;
        }
    }

    /**
     * Only 4-byte (IPv4) or 16-byte (IPv6) arrays are accepted; any other length raises
     * UnknownHostException and takes the error path.
     */
    public InetAddress getAddressByRawAddress(@ArgumentName("addr") byte[] addr) {
        try {
            return new InetAddress(java.net.InetAddress.getByAddress(addr));
        } catch (UnknownHostException e) {
            error("Host Error: "+e.getMessage());
            return null;
        }
    }

    /**
     * No lookup is done; host is attached to the given bytes as is, under the same length rule.
     */
    public InetAddress getAddressByRawAddress(@ArgumentName("host") String host, @ArgumentName("addr") byte[] addr) {
        try {
            return new InetAddress(java.net.InetAddress.getByAddress(host, addr));
        } catch (UnknownHostException e) {
            error("Host Error: "+e.getMessage());
            return null;
        }
    }

    public NetworkInterface[] getInterfaces() {
        try {
            java.util.Enumeration<java.net.NetworkInterface> nets = java.net.NetworkInterface.getNetworkInterfaces();
            ArrayList<NetworkInterface> interfs = new ArrayList<>();
            for (java.net.NetworkInterface netint : java.util.Collections.list(nets))
                interfs.add(new NetworkInterface(netint));
            return interfs.toArray(new NetworkInterface[interfs.size()]);
        } catch (SocketException e) {
            error("Socket Error: " + e.getMessage());
            return null;
        }
    }
}
