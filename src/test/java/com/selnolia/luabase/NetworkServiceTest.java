/*
 * Checks NetworkService scripts over loopback only: a TCP server and clients, UDP packets and
 * serialized objects, multicast socket options, and address and interface lookups. Closed ports
 * give deterministic I/O errors. Handlers run on their own threads, so each script waits before
 * checking what they recorded.
 */
package com.selnolia.luabase;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.luaj.vm2.LuaValue;

/**
 * NetworkService on loopback only; no name but localhost is looked up, and nothing is sent to a
 * multicast group. Handlers run on threads of their own: the scripts wait for them.
 */
public class NetworkServiceTest extends LuaTestCase {

	@Test
	public void tcpServerAndClient() throws IOException {
		// The port is closed again as soon as it is read, so later connects to closedPort are
		// refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			vm.set("closedPort", LuaValue.valueOf(closed.getLocalPort()));
		}
		// Connecting OnConnection by itself starts accepting, so AcceptAll raises "already
		// accepting" until StopAccepting is called. ReadString(5) reads just "hello" of the 12
		// bytes sent. Changed records the old value on each change: started, stopped and restarted
		// give "IsAccepting=false IsAccepting=true IsAccepting=false". After Close, IsAccepting
		// reads false.
		run("""
				local net = GetService("NetworkService")
				local server = net:CreateServerSocket()
				server:Bind(0)
				server:SetSoTimeout(200)
				local changes = {}
				server.Changed:connect(function(property, old) changes[#changes + 1] = property .. "=" .. tostring(old) end)
				local accepted = {}
				server.OnConnection:connect(function(socket)
					accepted[#accepted + 1] = socket
					socket:GetOutputStream():Write("hello client")
				end)
				wait(0.2)
				assert(server.IsAccepting)
				raises("already accepting", function() server:AcceptAll() end)
				local client = net:CreateSocket()
				client:Connect("127.0.0.1", server:GetLocalPort())
				wait(0.3)
				assert(client:IsConnected())
				assert(client:GetInputStream():ReadString() == "hello client")
				client:GetOutputStream():Write("hello server")
				assert(accepted[1]:GetInputStream():ReadString(5) == "hello")
				server:StopAccepting()
				wait(0.2)
				assert(not server.IsAccepting)
				raises("not accepting", function() server:StopAccepting() end)
				assert(#accepted == 1)
				server:AcceptAll()
				local second = net:CreateSocket()
				second:Connect("127.0.0.1", server:GetLocalPort())
				wait(0.3)
				assert(#accepted == 2, #accepted)
				client:Close()
				second:Close()
				server:Close()
				wait(0.3)
				assert(not server.IsAccepting)
				local changed = table.concat(changes, " ")
				assert(changed == "IsAccepting=false IsAccepting=true IsAccepting=false", changed)
				raises("I/O Error", function() net:CreateSocket():Connect("127.0.0.1", closedPort) end)
				""");
	}

	@Test
	public void udpPacketsAndObjects() {
		// The sender is bound to a free loopback port and the receiver to one chosen through a
		// socket address. The 8-byte string "datagram" lands in a 64-byte packet, whose GetPort is
		// the sender's port. The OnData handler keys each packet by its decoded int, so got[7] and
		// got[8] both hold a length of 10. With a 100 ms timeout and nothing sent, Receive raises
		// an I/O Error.
		run("""
				local net, s = GetService("NetworkService"), GetService("SerializationService")
				local loopback = net:GetLoopbackAddress()
				local sender = net:CreateDatagramSocket(0, loopback)
				local receiver = net:CreateDatagramSocket(net:GetSocketAddress(loopback, 0))
				local packet = net:CreateDatagramPacket(s:CreateByteArray(64), 64)
				sender:Send(net:CreateDatagramPacket("datagram", 8, loopback, receiver:GetLocalPort()))
				receiver:Receive(packet)
				assert(packet:GetString() == "datagram" and packet:GetPort() == sender:GetLocalPort())

				local simple = net:CreateSimpleDatagramSocket(0)
				local got = {}
				simple.OnData:connect(function(p) got[s:GetIntFromBytes(p:GetData())] = p:GetLength() end)
				sender:SendObject(7, loopback, simple:GetLocalPort())
				wait(0.3)
				sender:SendObject(8, net:GetSocketAddress(loopback, simple:GetLocalPort()))
				wait(0.3)
				assert(got[7] == 10 and got[8] == 10, tostring(got[7]) .. " " .. tostring(got[8]))

				receiver:SetSoTimeout(100)
				raises("I/O Error", function() receiver:Receive(packet) end)
				""");
	}

	@Test
	public void multicastSocketOptions() {
		// TTL 7 and loopback mode are read back as set. The loop keeps the last interface that
		// reports IsLoopback, and after SetNetworkInterface, GetNetworkInterface returns an
		// interface with the same name.
		run("""
				local net = GetService("NetworkService")
				local socket = net:CreateMulticastSocket(0)
				socket:SetTimeToLive(7)
				assert(socket:GetTimeToLive() == 7)
				socket:SetLoopbackMode(true)
				assert(socket:GetLoopbackMode() == true)
				local interfaces = net:GetInterfaces()
				local loopback
				for i = 1, #interfaces do
					if interfaces[i]:IsLoopback() then loopback = interfaces[i] end
				end
				socket:SetNetworkInterface(loopback)
				assert(socket:GetNetworkInterface():GetName() == loopback:GetName())
				socket:Close()
				""");
	}

	@Test
	public void addressesAndInterfaces() {
		// Only localhost and literal addresses are used, so no outside lookup happens.
		// GetSocketAddress with only a port gives the wildcard address. An interface address on
		// loopback has no broadcast address. A 5-byte raw address is not 4 or 16 bytes long, so it
		// raises "Host Error".
		run("""
				local net = GetService("NetworkService")
				assert(net:GetLoopbackAddress():IsLoopbackAddress())
				assert(net:GetAddressByName("localhost"):IsLoopbackAddress())
				local all = net:GetAllAddressesByName("localhost")
				assert(#all >= 1 and all[1]:IsLoopbackAddress())
				local raw = net:GetAddressByRawAddress(string.char(127, 0, 0, 1))
				assert(raw:IsLoopbackAddress() and raw:GetAddress() == string.char(127, 0, 0, 1))
				assert(net:GetSocketAddress(80):GetAddress():IsAnyLocalAddress())
				local named = net:GetSocketAddress("localhost", 81)
				assert(named:GetPort() == 81 and named:GetHostName() == "localhost" and not named:IsUnresolved())
				local loopback
				local interfaces = net:GetInterfaces()
				for i = 1, #interfaces do
					if interfaces[i]:IsLoopback() then loopback = interfaces[i] end
				end
				local found = false
				local addresses = loopback:GetInterfaceAddresses()
				for i = 1, #addresses do
					found = found or addresses[i]:GetAddress():IsLoopbackAddress()
					assert(addresses[i]:GetBroadcast() == nil)
				end
				assert(found and loopback:IsUp())
				raises("Host Error", function() return net:GetAddressByRawAddress(string.char(1, 2, 3, 4, 5)) end)
				""");
	}
}
