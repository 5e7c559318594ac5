/*
 * Runs the client against a responder inside the JVM. start() binds loopback UDP and TCP sockets
 * and gives each a daemon thread that stores the request in sent and replies through answer(). It
 * also points the DDNS properties at the responder. rcode, idChange and silent shape the reply, so
 * a test sets them before its operation. Each test takes its own IID because DDNSManager keeps its
 * clients for the life of the JVM.
 */
package com.pelviza.ddnsclient;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HexFormat;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The client's operations against a responder on 127.0.0.1 that answers as a DNS server would.
 */
class DDNSClientTest {

	// zone devices.example, type SOA, class IN
	static final String ZONE = "0764657669636573076578616d706c6500" + "00060001";
	// "ff000005" and "device5", each ending in a pointer to the zone name
	static final String NAME = "086666303030303035c00c";
	/**
	 * The trailing c00c is 0xC000 | 12, the pointer nameToBytes(name, offset) writes for the zone
	 * name, which begins right after the 12-byte header.
	 */
	static final String ALIAS = "0764657669636535c00c";
	// type/class, TTL, data length, data
	static final String ALL_DEL = NAME + "00ff00ff" + "00000000" + "0000";
	/**
	 * Deletes carry TTL 0. The adds carry 0000003c, 60 seconds, matching the time-to-live set in
	 * start(). 0004 is the length of the four data bytes that follow.
	 */
	static final String A_DEL = NAME + "000100fe" + "00000000" + "0004" + "7f00005f";
	static final String A_ADD = NAME + "00010001" + "0000003c" + "0004" + "7f00005f";
	/**
	 * The data here is NAME, 11 bytes long, hence the length 000b.
	 */
	static final String CNAME_DEL = ALIAS + "000500fe" + "00000000" + "000b" + NAME;
	static final String CNAME_ADD = ALIAS + "00050001" + "0000003c" + "000b" + NAME;

	private DatagramSocket udp;
	private ServerSocket tcp;
	/**
	 * The server threads write sent and the test thread reads it, while the reply settings flow
	 * the other way, hence volatile.
	 */
	private volatile byte [] sent;
	private volatile int rcode;
	private volatile int idChange;
	private volatile boolean silent;

	@BeforeEach
	void start() throws IOException {
		// Port 0 takes any free port; the real ports are read back into the properties below.
		udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		tcp = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		background(() -> {
			while (true) {
				DatagramPacket req = new DatagramPacket(new byte [512], 512);
				udp.receive(req);
				// Only the received length is kept; the whole 512-byte buffer would add trailing
				// zeros to sent and break assertSent.
				byte [] resp = answer(Arrays.copyOf(req.getData(), req.getLength()));
				// A null answer, from silent, sends nothing, so the client waits out its timeout.
				if (resp != null) {
					udp.send(new DatagramPacket(resp, resp.length, req.getSocketAddress()));
				}
			}
		});
		background(() -> {
			while (true) {
				// One request per connection, as the TCP transport opens one connection per
				// message.
				try (Socket conn = tcp.accept()) {
					DataInputStream in = new DataInputStream(conn.getInputStream());
					byte [] req = new byte [in.readUnsignedShort()];
					in.readFully(req);
					byte [] resp = answer(req);
					DataOutputStream out = new DataOutputStream(conn.getOutputStream());
					out.writeShort(resp.length);
					out.write(resp);
				}
			}
		});

		System.setProperty("server.ddns.host.ip.addr", "127.0.0.1");
		// UDP is the default transport, so the port starts as the UDP socket's; sendsEachOperation
		// swaps in the TCP port.
		System.setProperty("server.ddns.host.port", String.valueOf(udp.getLocalPort()));
		System.setProperty("server.ddns.transport", "UDP");
		System.setProperty("server.ddns.append.suffix", "devices.example");
		System.setProperty("server.ddns.remove.on.disconnect", "on");
		System.setProperty("server.ddns.time.to.live", "60");
		// One second, which getTimeoutMS turns into 1000 ms, keeps noAnswerTimesOut short.
		System.setProperty("server.ddns.operation.timeout", "1");
		System.setProperty(DDNSTrace.PROPERTY_NAME, "off");
		System.setProperty(DDNSDump.PROPERTY_NAME, "off");
	}

	@AfterEach
	void stop() throws IOException {
		// Closing makes the blocked receive and accept throw, which ends both server loops.
		udp.close();
		tcp.close();
	}

	@ParameterizedTest
	@ValueSource(strings = {"UDP", "TCP"})
	void sendsEachOperation(String transport) {
		System.setProperty("server.ddns.transport", transport);
		if ("TCP".equals(transport)) {
			System.setProperty("server.ddns.host.port", String.valueOf(tcp.getLocalPort()));
		}
		DDNSClient client = DDNSManager.getDDNSClient("FF000005");
		// Settings are read on every call, so the cached client also follows the transport
		// switched for the second run.
		assertSame(client, DDNSManager.getDDNSClient("FF000005"));
		assertNotSame(client, DDNSManager.getDDNSClient("FF000006"));

		// The message argument is evaluated after supersede returns, so a failure shows that
		// call's error.
		assertTrue(client.supersede("ff000005", "127.0.0.95"), client.getErrorMessage());
		assertEquals(2000, client.getResponseCode());
		// Two updates: delete all records of the name, then add the A-record.
		assertSent(2, ALL_DEL + A_ADD);

		assertTrue(client.supersede("ff000005", "127.0.0.95", "device5"));
		// Both deletes come before both adds, and the string comparison checks this exact order.
		assertSent(4, ALL_DEL + CNAME_DEL + A_ADD + CNAME_ADD);

		assertTrue(client.delete("ff000005"));
		assertSent(1, ALL_DEL);

		assertTrue(client.delete("ff000005", "127.0.0.95"));
		assertSent(1, A_DEL);

		assertTrue(client.delete("ff000005", "127.0.0.95", "device5"));
		assertSent(2, A_DEL + CNAME_DEL);
	}

	@Test
	void badFieldFailsBeforeSending() {
		DDNSClient client = DDNSManager.getDDNSClient("E0000001");
		// A successful call first shows the responder is reached. Clearing sent then lets
		// assertNull(sent) show that no rejected call sent anything.
		assertTrue(client.delete("ff000005"));
		sent = null;

		assertFalse(client.supersede("", "127.0.0.95"));
		assertEquals(-1, client.getResponseCode());
		assertEquals("Unexpected empty string [Domain Name]", client.getErrorMessage());

		assertFalse(client.delete("ff000005", "127.0.0.95", null));
		assertEquals("Unexpected null string [Alias Name]", client.getErrorMessage());

		assertFalse(client.supersede("ff000005", "::1"));
		assertEquals("Not an IPv4 address [0:0:0:0:0:0:0:1]", client.getErrorMessage());
		assertFalse(client.delete("ff000005", "::1"));
		assertEquals(-1, client.getResponseCode());
		assertNull(sent);
	}

	@Test
	void refusedUpdateGivesResponseCodeAndItsText() {
		// answer() writes 5 into the response byte, and the client reports 5000 + 5 = 5005 with
		// Rcode's text for 5.
		rcode = 5;
		DDNSClient client = DDNSManager.getDDNSClient("E0000002");

		assertFalse(client.supersede("ff000005", "127.0.0.95"));
		assertEquals(5005, client.getResponseCode());
		assertEquals(Rcode.getDesc(5), client.getErrorMessage());
		assertTrue(Rcode.getDesc(5).startsWith("REFUSED"));
		assertTrue(Rcode.getDesc(11).contains("11"));
	}

	@Test
	void noAnswerTimesOut() {
		// With no reply, the one-second timeout expires and the code becomes 5000.
		silent = true;
		DDNSClient client = DDNSManager.getDDNSClient("E0000003");

		assertFalse(client.delete("ff000005"));
		assertEquals(5000, client.getResponseCode());
		assertEquals("DDNS operation timed out", client.getErrorMessage());
	}

	@Test
	void replyWithAnotherIdIsRejected() {
		// answer() adds 1 to the low byte of the ID; even 0xFF wraps to 0x00, so the reply's ID
		// always differs.
		idChange = 1;
		DDNSClient client = DDNSManager.getDDNSClient("E0000004");

		assertFalse(client.delete("ff000005"));
		assertEquals(-1, client.getResponseCode());
		assertEquals("DNS update response ID does not match request ID", client.getErrorMessage());
	}

	@Test
	void unknownTransportIsRejected() {
		System.setProperty("server.ddns.transport", "SCTP");
		DDNSClient client = DDNSManager.getDDNSClient("E0000005");

		assertFalse(client.delete("ff000005"));
		assertEquals("Unknown DDNS transport type", client.getErrorMessage());
	}

	@Test
	void enabledAndRemoveOnDisconnectFollowTheirSettings() {
		DDNSClient client = DDNSManager.getDDNSClient("E0000006");
		assertTrue(client.isDDNSEnabled());
		assertTrue(client.isRemoveOnDisconnect());

		System.setProperty("server.ddns.remove.on.disconnect", "off");
		assertTrue(client.isDDNSEnabled());
		assertFalse(client.isRemoveOnDisconnect());

		System.setProperty("server.ddns.remove.on.disconnect", "on");
		System.setProperty("server.ddns.host.ip.addr", "0.0.0.0");
		assertFalse(client.isDDNSEnabled());
		assertFalse(client.isRemoveOnDisconnect());

		// An absent address also disables DDNS; start() sets it again before the next test.
		System.clearProperty("server.ddns.host.ip.addr");
		assertFalse(client.isDDNSEnabled());
	}

	@Test
	void logsAreWrittenOnlyWhileTheirPropertyIsOn() {
		DDNSClient client = DDNSManager.getDDNSClient("E0000007");

		// Trace and dump are separate switches: trace alone prints the operation line without
		// message dumps, and dump alone does the reverse.
		System.setProperty(DDNSTrace.PROPERTY_NAME, "on");
		String out = stdout(() -> client.delete("ff000005"));
		assertTrue(out.contains("DDNS operation trace: delete(ff000005)"), out);
		assertFalse(out.contains("DDNS client sending message"), out);

		System.setProperty(DDNSTrace.PROPERTY_NAME, "off");
		System.setProperty(DDNSDump.PROPERTY_NAME, "on");
		out = stdout(() -> client.delete("ff000005"));
		assertTrue(out.contains("DDNS client sending message"), out);
		assertTrue(out.contains("DDNS client received message"), out);
		assertFalse(out.contains("DDNS operation trace"), out);
	}

	private void assertSent(int updates, String records) {
		// In the standard header the four counts follow the flags: one zone, no prerequisites, the
		// given update count, no additional records. substring(4) drops the four hex digits of the
		// message ID, which is left unchecked.
		String header = "2800" + "0001" + "0000" + String.format("%04x", updates) + "0000";
		assertEquals(header + ZONE + records, HexFormat.of().formatHex(sent).substring(4));
	}

	/*
	 * The server's answer: the request's ID (or another), QR set, the response code.
	 */
	private byte [] answer(byte [] req) {
		// Recorded before the silent check, so a request is captured even when no reply goes out.
		sent = req;
		if (silent) {
			return null;
		}
		byte [] resp = req.clone();
		resp[1] += idChange;
		// 0x80 in byte 2 is the QR bit that marks a response. Byte 3 is replaced whole by rcode,
		// so its low bits carry the response code.
		resp[2] |= 0x80;
		resp[3] = (byte) rcode;
		return resp;
	}

	interface Serve {
		void run() throws IOException;
	}

	private static void background(Serve serve) {
		Thread t = new Thread(() -> {
			try {
				serve.run();
			}
			catch (IOException closed) {
				// socket closed after the test
			}
		});
		// Daemon threads don't keep the JVM alive if a loop is still blocked.
		t.setDaemon(true);
		t.start();
	}

	private static String stdout(Runnable run) {
		PrintStream saved = System.out;
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		// Restored in finally, so a throwing operation doesn't leave System.out redirected for
		// later tests.
		System.setOut(new PrintStream(buff, true));
		try {
			run.run();
		}
		finally {
			System.setOut(saved);
		}
		return buff.toString();
	}
}
