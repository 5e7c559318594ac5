package com.pelviza.ddnsclient;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

/**
 * UDP transport, one socket per message.
 */
public class UDP implements Transport {

	// DNS UDP message size limit (RFC 1035 2.3.4)
	public static final int MAX_SIZE = 512;

	protected InetAddress host;
	protected int port;
	protected int timeoutMS;

	public UDP(InetAddress host, int port, int timeoutMS) {
		this.host = host;
		this.port = port;
		this.timeoutMS = timeoutMS;
	}

	/**
	 * A silent server throws SocketTimeoutException after the timeout.
	 */
	public byte[] send(byte [] msg) throws IOException {

		try (DatagramSocket sock = new DatagramSocket()) {
			sock.setSoTimeout(timeoutMS);

			DDNSDump.send(this, msg);
			sock.send(new DatagramPacket(msg, msg.length, host, port));

			byte [] buff = new byte [MAX_SIZE];
			DatagramPacket resp = new DatagramPacket(buff, buff.length);
			sock.receive(resp);
			DDNSDump.recvTrim(this, buff);

			return Arrays.copyOf(buff, resp.getLength());
		}
	}
}
