package com.selnolia.luabase.noninstance.net;

import com.selnolia.luabase.annotation.NotCreatable;
import com.selnolia.luabase.annotation.descriptor.ArgumentName;

/**
 * This class represents a datagram packet.
 * 
 * This is a direct wrapper to {@link java.net.DatagramPacket}
 * @see com.selnolia.luabase.noninstance.net.DatagramSocket
 * @see java.net.DatagramPacket
 */
@NotCreatable
public class DatagramPacket {

	/** The packet */
	protected java.net.DatagramPacket p;
	
	/**
	 * Stores the given packet as is, with no copy and no null check. DatagramSocket reads this
	 * field directly, so changes made through either side are seen by both.
	 */
	public DatagramPacket(java.net.DatagramPacket p) {
		this.p = p;
	}
	
	/**
	 * @return The address (InetAddress) to which this datagram is being sent, or the address from which the datagram was received.
	 * @see java.net.DatagramPacket#getAddress()
	 */
	public InetAddress GetAddress() {
		// Builds a new wrapper on every call, so two calls return distinct objects around the same
		// address.
		return new InetAddress(p.getAddress());
	}
	
	/**
	 * Returns the data buffer. The data received or the data to be sent starts from the getOffset() and is getLength() length. 
	 * @see java.net.DatagramPacket#getData()
	 * @see java.net.DatagramSocket#send(DatagramPacket)
	 * @see java.net.DatagramSocket#receive(DatagramPacket)
	 * @see #GetString()
	 * @see #GetLength()
	 * @see #GetOffset()
	 */
	public byte[] GetData() {
		return p.getData();
	}
	
	/**
	 * Returns the data as a string. The data received or the data to be sent starts from GetOffset() and is {@link #GetLength()} long. 
	 * @see #GetData()
	 */
	public String GetString() {
		// Decodes only the bytes from offset to offset+length with the platform default charset.
		// For example, offset 2 and length 5 on a 10-byte buffer decode bytes 2 through 6.
		return new String(GetData(), GetOffset(), GetLength());
	}
	
	/**
	 * @return The length of the data contained in the packet
	 * @see java.net.DatagramPacket#getLength()
	 * @see #GetData()
	 * @see #GetOffset()
	 * @see #GetString()
	 */
	public int GetLength() {
		return p.getLength();
	}
	
	/**
	 * @return The offset of the data buffer
	 * @see java.net.DatagramPacket#getOffset()
	 * @see #GetData()
	 * @see #GetLength()
	 * @see #GetString()
	 */
	public int GetOffset() {
		return p.getOffset();
	}
	
	/**
	 * @return The port of the address
	 * @see java.net.DatagramPacket#getPort()
	 */
	public int GetPort() {
		return p.getPort();
	}
	
	/**
	 * @return The {@link InetSocketAddress} of the address
	 * @see java.net.DatagramPacket#getSocketAddress()
	 * @see #GetAddress()
	 * @see #GetPort()
	 */
	public InetSocketAddress GetSocketAddress() {
		return new InetSocketAddress((java.net.InetSocketAddress) p.getSocketAddress());
	}
	
	/**
	 * Sets the address
	 * @param iaddr The address to set
	 * @see java.net.DatagramPacket#setAddress(java.net.InetAddress)
	 */
	public void SetAddress(@ArgumentName("iaddr") InetAddress iaddr) {
		p.setAddress(iaddr.GetJavaNetAddress());
	}
	
	/**
	 * Sets the data buffer.
	 * @param buf The data buffer
	 * @see java.net.DatagramPacket#setData(byte[])
	 */
	public void SetData(@ArgumentName("buf") byte[] buf) {
		// Sets the offset to 0 and the length to buf.length, replacing any earlier offset and
		// length.
		p.setData(buf);
	}
	
	/**
	 * Sets the data buffer for this packet. This sets the data, length and offset of the packet.
	 * @param buf The buffer
	 * @param offset The offset into the buffer for the packet
	 * @param length The length of the package
	 * @see java.net.DatagramPacket#setData(byte[], int, int)
	 */
	public void SetData(@ArgumentName("buf") byte[] buf, @ArgumentName("offset") int offset, @ArgumentName("length") int length) {
		p.setData(buf, offset, length);
	}
	
	/**
	 * Sets the data as a string
	 * @param data The data as a string
	 * @see #SetData(byte[])
	 */
	public void SetDataString(@ArgumentName("data") String data) {
		// Encodes with the platform default charset, the same one GetString decodes with. The
		// packet length becomes the encoded byte count, which exceeds the character count for
		// non-ASCII text.
		SetData(data.getBytes());
	}
	
	/**
	 * Sets the length for this packet.
	 * @param length The new length
	 * @see java.net.DatagramPacket#setLength(int)
	 */
	public void SetLength(@ArgumentName("length") int length) {
		// The offset plus length must fit within the buffer. Otherwise java.net throws
		// IllegalArgumentException, which passes through unconverted.
		p.setLength(length);
	}
	
	/**
	 * Sets the port of the remote host.
	 * @param iport The port
	 * @see java.net.DatagramPacket#setPort(int)
	 */
	public void SetPort(@ArgumentName("iport") int iport) {
		p.setPort(iport);
	}
	
	/**
	 * Sets the socket address of the remote socket.
	 * @param address The remote socket address for this packet
	 * @see java.net.DatagramPacket#setSocketAddress(java.net.SocketAddress)
	 */
	public void SetSocketAddress(@ArgumentName("address") InetSocketAddress address) {
		p.setSocketAddress(address.getJavaNetSocketAddress());
	}
	
	
}
