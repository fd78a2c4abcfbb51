/*
 * Wraps a java.net.ServerSocket for scripts. The constructor creates an unbound socket, one of the
 * bind forms attaches it to a local port, and accept then blocks until a client connects,
 * returning that connection as a Socket wrapper. Options such as receive buffer size, address
 * reuse and timeout are read and set through delegating methods. Any IOException or
 * SocketException is raised as a Lua error through the private error helper.
 */
package com.selnolia.luabase.instance;

import com.selnolia.luabase.annotation.NotCreatable;
import com.selnolia.luabase.annotation.descriptor.APIHidden;
import com.selnolia.luabase.annotation.descriptor.ArgumentName;

import java.io.IOException;
import java.net.SocketException;

import org.luaj.vm2.LuaValue;

@NotCreatable
public class ServerSocket {

    private java.net.ServerSocket ss;
    
    /**
     * Creates the socket unbound, so accept and getLocalPort need a bind first.
     */
    public ServerSocket() {
        try {
			this.ss = new java.net.ServerSocket();
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
    }
    
    private void error(String err) {LuaValue.error(err);}
    
    public Socket accept() {
        try {
			return new Socket(ss.accept());
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
        // Reached only if the helper returns, which it does not, because LuaValue.error throws.
        return null;
    }
    
    public void bind(@ArgumentName("port") int port) {
    	// Builds a wildcard-address endpoint on that port. Port 0 lets the system choose a free
    	// one, which getLocalPort reports afterwards.
    	bind(new InetSocketAddress(new java.net.InetSocketAddress(port)));
    }
    
    public void bind(@ArgumentName("endpoint") InetSocketAddress endpoint) {
    	try {
			ss.bind(endpoint.saddr);
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
    }
    
    /**
     * backlog caps the number of queued pending connections; 0 or less uses the default.
     */
    public void bind(@ArgumentName("endpoint") InetSocketAddress endpoint, @ArgumentName("backlog") int backlog) {
    	try {
			ss.bind(endpoint.saddr, backlog);
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
    }
    
    public void close() {
    	try {
			ss.close();
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
		}
    }
    
    public InetAddress getInetAddress() {
    	return new InetAddress(ss.getInetAddress());
    }
    
    /**
     * Returns -1 while the socket is unbound.
     */
    public int getLocalPort() {
    	return ss.getLocalPort();
    }
    
    public int getReceiveBufferSize() {
    	try {
			return ss.getReceiveBufferSize();
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			return -1;
		}
    }
    
    public boolean getReuseAddress() {
    	try {
			return ss.getReuseAddress();
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
			return false;
		}
    }
    
    public int getSoTimeout() {
    	try {
			return this.ss.getSoTimeout();
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());
			return -1;
		}
    }
    
    public boolean isBound() {
    	return this.ss.isBound();
    }
    
    public boolean isClosed() {
    	return this.ss.isClosed();
    }
    
    public void setPerformancePreferences(@ArgumentName("connectionTime") int connectionTime, @ArgumentName("latency") int latency, @ArgumentName("bandwidth") int bandwidth) {
    	ss.setPerformancePreferences(connectionTime, latency, bandwidth);
    }
    
    public void setReceiveBufferSize(@ArgumentName("size") int size) {
    	try {
			ss.setReceiveBufferSize(size);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
    }
    
    public void setReuseAddress(@ArgumentName("on") boolean on) {
    	try {
			ss.setReuseAddress(on);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
    }
    
    /**
     * The timeout, in milliseconds, bounds how long accept blocks, and 0 waits forever. It must be
     * set before accept to take effect.
     */
    public void setSoTimeout(@ArgumentName("timeout") int timeout) {
    	try {
			ss.setSoTimeout(timeout);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());
		}
    }
    
    
    @APIHidden
    public String toString() {
    	return ss.toString();
    }
    
}
