package com.selnolia.luabase.noninstance.net;

import com.selnolia.luabase.annotation.descriptor.ArgumentName;

import java.io.IOException;
import java.net.SocketException;

/**
 * This class represents a multicast socket.
 * 
 * This is a direct wrapper to {@link java.net.MulticastSocket}
 * @see java.net.MulticastSocket
 * @see java.net.DatagramSocket
 */
public class MulticastSocket extends DatagramSocket{
	
	/**
	 * These factories exist because a super call must come first in a constructor and cannot sit
	 * inside a try. They turn the IOException declared by java.net.MulticastSocket constructors
	 * into a LuaError before super runs.
	 */
	private static java.net.MulticastSocket createSocket() { 
		try {
			return new java.net.MulticastSocket();
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage()); 
			// Never reached, because error throws, so super never receives null from here.
			return null; 
		}
	}
	
	/**
	 * Port 0 lets the system choose a free port.
	 */
	private static java.net.MulticastSocket createSocket(int port) { 
		try {
			return new java.net.MulticastSocket(port);
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage()); 
			return null; 
		}
	}
	
	private static java.net.MulticastSocket createSocket(InetSocketAddress bindaddr) { 
		try {
			return new java.net.MulticastSocket(bindaddr.getJavaNetSocketAddress());
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage()); 
			return null; 
		}
	}
	
	/**
	 * This goes through DatagramSocket's adopting constructor, so sock always holds a
	 * java.net.MulticastSocket.
	 */
	public MulticastSocket() {
		super( createSocket() );
	}
	
	public MulticastSocket(int port) {
		super( createSocket(port) );
	}
	
	public MulticastSocket(InetSocketAddress bindaddr) {
		super( createSocket(bindaddr) );
	}
	
	/**
	 * The cast holds because every constructor of this class hands super a
	 * java.net.MulticastSocket.
	 */
	private java.net.MulticastSocket getCast() { return (java.net.MulticastSocket) sock; }
	
	/**
	 * Retrieve the address of the network interface used for multicast packets.
	 * @return The address of the network interface set for multicasting
	 * @see java.net.MulticastSocket#getInterface()
	 */
	public InetAddress GetInterface() { 
		try {
			return new InetAddress(getCast().getInterface());
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());  
			return null; 
		}
	}
	
	/**
	 * Get the current value of the IP_MULTICAST_LOOP option.
	 * @return True if IP_MULTICAST_LOOP is disabled
	 * @see java.net.MulticastSocket#getLoopbackMode()
	 */
	public boolean GetLoopbackMode() { 
		try {
			// The sense is inverted: true means loopback is disabled, matching the disable flag of
			// SetLoopbackMode.
			return getCast().getLoopbackMode();
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());  
			return false; 
		}
	}
	
	/**
	 * Get the NetworkInterface for this socket.
	 * @see java.net.MulticastSocket#getNetworkInterface()
	 */
	public NetworkInterface GetNetworkInterface() { 
		try {
			return new NetworkInterface(getCast().getNetworkInterface());
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());  
			return null; 
		}
	}
	
	/**
	 * Get the default time-to-live for multicast packets sent out on this socket.
	 * @return The time-to-live
	 * @see java.net.MulticastSocket#getTimeToLive()
	 */
	public int GetTimeToLive() { 
		try {
			return getCast().getTimeToLive();
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());  
			return -1; 
		}
	}
	
	/**
	 * Join the multicast group.
	 * @param mcastaddr The multicast address to join
	 * @see java.net.MulticastSocket#joinGroup(java.net.InetAddress)
	 */
	public void JoinGroup(@ArgumentName("mcastaddr") InetAddress mcastaddr) { 
		try {
			// mcastaddr must be a multicast address. Otherwise java.net throws a SocketException,
			// an IOException, which surfaces as an I/O Error.
			getCast().joinGroup(mcastaddr.GetJavaNetAddress());
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());  
		}
	}
	
	/**
	 * Joins the specified mulitcast group at the specified interface.
	 * @param mcastaddr The address to join
	 * @param netIf the specified network interface to join the group
	 * @see java.net.MulticastSocket#joinGroup(java.net.SocketAddress, java.net.NetworkInterface)
	 */
	public void JoinGroup(@ArgumentName("mcastaddr") InetSocketAddress mcastaddr, @ArgumentName("netIf") NetworkInterface netIf) { 
		try {
			getCast().joinGroup(mcastaddr.getJavaNetSocketAddress(), netIf.netint);
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());  
		}
	}
	
	/**
	 * Leaves a multicast group.
	 * @param mcastaddr The multicast address to leave
	 * @see java.net.MulticastSocket#leaveGroup(java.net.InetAddress)
	 */
	public void LeaveGroup(@ArgumentName("mcastaddr") InetAddress mcastaddr) { 
		try {
			getCast().leaveGroup(mcastaddr.GetJavaNetAddress());
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());  
		}
	}
	
	/**
	 * Leave a multicast group on a specified interface.
	 * @param mcastaddr The address to leave
	 * @param netIf the specified network interface to leave the group
	 * @see java.net.MulticastSocket#leaveGroup(java.net.SocketAddress, java.net.NetworkInterface)
	 */
	public void LeaveGroup(@ArgumentName("mcastaddr") InetSocketAddress mcastaddr, @ArgumentName("netIf") NetworkInterface netIf) { 
		try {
			getCast().leaveGroup(mcastaddr.getJavaNetSocketAddress(), netIf.netint);
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());  
		}
	}
	
	/**
	 * Specify the address of the interface to be used for multicast packets.
	 * @param inf The address to set as interface
	 * @see java.net.MulticastSocket#setInterface(java.net.InetAddress)
	 */
	public void SetInterface(@ArgumentName("inf") InetAddress inf) { 
		try {
			getCast().setInterface(inf.GetJavaNetAddress());
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());  
		}
	}
	
	/**
	 * Disable/Enable local loopback of multicast datagrams
	 * @param disable Set to true to disable loopback
	 * @see java.net.MulticastSocket#setLoopbackMode(boolean)
	 */
	public void SetLoopbackMode(@ArgumentName("disable") boolean disable) { 
		try {
			// Passing true stops this host from receiving its own multicast sends. The system may
			// treat the setting only as a hint.
			getCast().setLoopbackMode(disable);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());  
		}
	}
	
	/**
	 * Specify the network interface for this socket to use.
	 * @param netIf the network interface to use
	 * @see java.net.MulticastSocket#setNetworkInterface(java.net.NetworkInterface)
	 */
	public void SetNetworkInterface(@ArgumentName("netIf") NetworkInterface netIf) { 
		try {
			getCast().setNetworkInterface(netIf.netint);
		} catch (SocketException e) {
			error("Socket Error: "+e.getMessage());  
		}
	}
	
	/**
	 * Sets the default time-to-live for multicast packets sent out on this socket.
	 * @param ttl The new TTL
	 * @see java.net.MulticastSocket#setTimeToLive(int)
	 */
	public void SetTimeToLive(@ArgumentName("ttl") int ttl) { 
		try {
			// ttl must be in 0 to 255. Values outside that range throw IllegalArgumentException,
			// which is not converted.
			getCast().setTimeToLive(ttl);
		} catch (IOException e) {
			error("I/O Error: "+e.getMessage());  
		}
	}
}
