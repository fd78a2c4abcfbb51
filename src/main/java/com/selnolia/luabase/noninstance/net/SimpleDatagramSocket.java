/*
 * Adds to DatagramSocket a background receive loop that fires OnData with each incoming datagram.
 * The constructors that bind or take an existing socket start the loop at once. The no-argument
 * constructor leaves it unstarted, and nothing in this class starts it later. Close stops the loop
 * through the incomingAcc flag it shares with the thread.
 */
package com.selnolia.luabase.noninstance.net;

import com.selnolia.luabase.annotation.ReadOnly;
import com.selnolia.luabase.annotation.descriptor.ArgumentDefault;
import com.selnolia.luabase.annotation.descriptor.YieldFunction;
import com.selnolia.luabase.event.LuaEvent;

import java.io.IOException;

public class SimpleDatagramSocket extends DatagramSocket {

	@ReadOnly
	@ArgumentDefault("DatagramPacket pack")
	public LuaEvent OnData = new LuaEvent();

	private volatile boolean incomingAcc = false;
	/**
	 * A Thread can be started once, and only constructors call startIncomingThread, so each
	 * instance runs at most one receive loop.
	 */
	private Thread incomingThread = new Thread(new Runnable() {
		@Override
		public void run() {
			while (incomingAcc) {
				// A fresh 1024-byte buffer for each datagram gives each fired packet its own
				// array. Longer datagrams are cut to 1024 bytes.
				java.net.DatagramPacket incomingPack = new java.net.DatagramPacket(new byte[1024], 1024);
				try {
					sock.receive(incomingPack); 
					OnData.fire(new DatagramPacket(incomingPack));
				} catch (IOException e) {
					// A receive error is printed, and the loop tries again as long as the flag
					// stays set.
					e.printStackTrace();
				}
			}
		}

	});

	private void startIncomingThread()
	{
		incomingAcc = true;
		incomingThread.start();
	}

	public SimpleDatagramSocket()
	{
		super();
		incomingThread.setName("SimpleDatagramSocket Income Thread");
	}

	public SimpleDatagramSocket(int port)
	{
		super(port);
		incomingThread.setName("SimpleDatagramSocket Income Thread");
		startIncomingThread();
	}

	public SimpleDatagramSocket(int port, InetAddress laddr)
	{
		super(port, laddr);
		incomingThread.setName("SimpleDatagramSocket Income Thread");
		startIncomingThread();
	}

	public SimpleDatagramSocket(InetSocketAddress bindaddr)
	{
		super(bindaddr);
		incomingThread.setName("SimpleDatagramSocket Income Thread");
		startIncomingThread();
	}

	public SimpleDatagramSocket(java.net.DatagramSocket sock)
	{
		super(sock);
		incomingThread.setName("SimpleDatagramSocket Income Thread");
		startIncomingThread();
	}

	@Override
	@YieldFunction
	public void Close() {
		// The flag is cleared before closing, so the receive that the close makes fail is the
		// loop's last and join returns.
		incomingAcc = false;
		super.Close();
		try {
			// For an instance made with no arguments the thread never started, so join returns at
			// once.
			incomingThread.join();
		} catch (InterruptedException e) {
			// do nothing
		}
	}

}
