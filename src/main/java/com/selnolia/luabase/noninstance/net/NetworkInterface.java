package com.selnolia.luabase.noninstance.net;

import com.selnolia.luabase.annotation.NotCreatable;
import com.selnolia.luabase.annotation.descriptor.APIHidden;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.luaj.vm2.LuaValue;

/**
 * This class represents a Network Interface made up of a name, and a list of IP addresses assigned to this interface.
 * It is used to identify the local interface on which an IP address of the current machine is configured.
 * 
 * This is a direct wrapper to {@link java.net.NetworkInterface}
 *
 * @see java.net.InetSocketAddress
 * @see java.net.InterfaceAddress
 * @see java.net.NetworkInterface
 */
@NotCreatable
public class NetworkInterface {
	
	/**
	 * InetAddress.IsReachable and MulticastSocket read this field directly.
	 */
	protected java.net.NetworkInterface netint;
	
	public NetworkInterface(java.net.NetworkInterface netint){
		this.netint = netint;
	}
	
	/**
	 * @return The display name of this network interface.
	 * @see java.net.NetworkInterface#getDisplayName()
	 */
	public String GetDisplayName() { return netint.getDisplayName(); }
	
	/**
	 * @return The hardware address (usually MAC) of the interface if it has one and if it can be accessed given the current privileges.
	 * @see java.net.NetworkInterface#getHardwareAddress()
	 */
	public byte[] GetHardwareAddress() { 
		try {
			// Returns null for interfaces without a hardware address, such as loopback, or when
			// access is denied. A MAC address is 6 bytes.
			return netint.getHardwareAddress(); 
		} catch (SocketException e) {
			// LuaValue.error throws a LuaError, so the return null below exists only so the method
			// compiles.
			LuaValue.error("Socket Error: "+e.getMessage());
		}
		return null;
	}
	
	/**
	 * @return The index of the interface.
	 * @see java.net.NetworkInterface#getIndex()
	 */
	public int GetIndex() { return netint.getIndex(); }
	
	/**
	 * @return An array of InetAddress objects for this NetworkInterface.
	 * @see java.net.NetworkInterface#getInetAddresses()
	 */
	public InetAddress[] GetInetAddresses() {
		Enumeration<java.net.InetAddress> nets = netint.getInetAddresses();
		final ArrayList<InetAddress> addrs = new ArrayList<InetAddress>();
		// The loop variable shadows the netint field, so inside the loop netint is each address,
		// not this interface. No addresses yields an empty array, never null.
		for (final java.net.InetAddress netint : Collections.list(nets)) {
			addrs.add(new InetAddress(netint));
		}
		return addrs.toArray(new InetAddress[addrs.size()]);
	}
	
	/**
	 * @return An array of InterfaceAddress objects of this NetworkInterface
	 * @see java.net.NetworkInterface#getInterfaceAddresses() 
	 */
	public InterfaceAddress[] GetInterfaceAddresses() {
		final List<java.net.InterfaceAddress> addrs = netint.getInterfaceAddresses();
		// The array is sized to the list, so an interface with no addresses yields an empty array.
		InterfaceAddress[] raddrs = new InterfaceAddress[addrs.size()];
		for (int i=0; i < addrs.size(); i++) {
			raddrs[i] = new InterfaceAddress(addrs.get(i));
		}
		return raddrs;
	}
	
	/**
	 * @return The Maximum Transmission Unit (MTU) of this interface.
	 * @see java.net.NetworkInterface#getMTU()
	 */
	public int GetMTU() { 
		try {
			// For example, 1500 on typical Ethernet. A failure raises a LuaError, so -1 below is
			// not returned to the caller.
			return netint.getMTU();
		} catch (SocketException e) {
			LuaValue.error("Socket Error: "+e.getMessage());
		}
		return -1;
	}
	
	/**
	 * @return Get the name of this network interface.
	 * @see java.net.NetworkInterface#getName()
	 */
	public String GetName() { return netint.getName(); }
	
	/**
	 * @return the parent NetworkInterface of this interface if this is a subinterface, or null if it is a physical (non virtual) interface or has no parent.
	 * @see java.net.NetworkInterface#getParent()
	 */
	public NetworkInterface GetParent() { 
		final java.net.NetworkInterface netinf = netint.getParent();
		// Top-level interfaces have no parent, and null is returned instead of a wrapper around
		// null.
		if (netinf!=null) {
			return new NetworkInterface(netinf);
		}
		return null;
	}
	
	/**
	 * @return All of the subinterfaces of this interface (eth0, eth0:1, .. eth0:N)
	 * @see java.net.NetworkInterface#getSubInterfaces()
	 */
	public NetworkInterface[] GetSubInterfaces() {
		Enumeration<java.net.NetworkInterface> nets = netint.getSubInterfaces();
		final ArrayList<NetworkInterface> addrs = new ArrayList<NetworkInterface>();
		// The loop variable shadows the netint field, so inside the loop netint is each
		// subinterface, not this interface.
		for (final java.net.NetworkInterface netint : Collections.list(nets)) {
			addrs.add(new NetworkInterface(netint));
		}
		return addrs.toArray(new NetworkInterface[addrs.size()]);
	}
	
	/**
	 * This does not override Object.hashCode, so Java collections hash the wrapper by identity.
	 */
	@APIHidden
	public int HashCode() {
		return netint.hashCode();
	}
	
	/**
	 * @return True if this interface is a loopback interface, false if not
	 * @see java.net.NetworkInterface#isLoopback()
	 */
	public boolean IsLoopback() {
		try {
			return netint.isLoopback();
		} catch (SocketException e) {
			// LuaValue.error throws, so the return false below is never reached.
			LuaValue.error("Socket Error: "+e.getMessage());
		}
		return false;
	}
	
	/**
	 * @return True if this interface is a point to point interface, false if not
	 * @see java.net.NetworkInterface#isPointToPoint()
	 */
	public boolean IsPointToPoint() {
		try { 
			return netint.isPointToPoint();
		} catch (SocketException e) { 
			LuaValue.error("Socket Error: "+e.getMessage());
		}
		return false;
	}
	
	/**
	 * @return True if this interface has been identified by the system to be currently "up", false if not
	 * @see java.net.NetworkInterface#isUp()
	 */
	public boolean IsUp() { 
		try { 
			return netint.isUp(); 
		} catch (SocketException e) { 
			LuaValue.error("Socket Error: "+e.getMessage());
		}
		return false;
	}
	
	/**
	 * @return True if this interface is a virtual interface (also called subinterface). Virtual interfaces are, on some systems, interfaces created as a child of a physical interface and given different settings (like address or MTU). Usually the name of the interface will the name of the parent followed by a colon (:) and a number identifying the child ie: "eth0:1"
	 * @see java.net.NetworkInterface#isVirtual()
	 */
	public boolean IsVirtual() { 
		// No try is needed, because isVirtual declares no checked exception.
		return netint.isVirtual();
	}
	
	/**
	 * @return True if this interface supports mulitcasting, false if not
	 * @see java.net.NetworkInterface#supportsMulticast()
	 * @see java.net.DatagramSocket
	 */
	public boolean SupportsMulticast() { 
		try {
			return netint.supportsMulticast();
		} catch (SocketException e) {
			LuaValue.error("Socket Error: "+e.getMessage());
		}
		return false;
	}
	
	@APIHidden
	@Override
	public String toString() {
		return netint.toString();
	}
}
