/*
 * Sends one DNS message over a new TCP connection and returns the reply. It writes the 2-byte
 * length and then the message, reads the reply's length, and reads exactly that many bytes.
 * DDNSDump sees both messages.
 */
package com.pelviza.ddnsclient;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * TCP transport, one connection per message, each message behind its
 * 2-byte length (RFC 1035 4.2.2).
 */
public class TCP implements Transport {

	protected InetAddress host;
	protected int port;
	protected int timeoutMS;

	public TCP(InetAddress host, int port, int timeoutMS) {
		this.host = host;
		this.port = port;
		this.timeoutMS = timeoutMS;
	}

	/**
	 * A silent server throws SocketTimeoutException after the timeout.
	 */
	public byte[] send(byte [] msg) throws IOException {

		try (Socket sock = new Socket()) {
			sock.connect(new InetSocketAddress(host, port), timeoutMS);
			// The same timeout bounds each read, so a server that accepts but never answers fails
			// instead of blocking.
			sock.setSoTimeout(timeoutMS);

			DDNSDump.send(this, msg);
			DataOutputStream out = new DataOutputStream(sock.getOutputStream());
			out.writeShort(msg.length);
			out.write(msg);
			out.flush();

			DataInputStream in = new DataInputStream(sock.getInputStream());
			byte [] resp = new byte [in.readUnsignedShort()];
			in.readFully(resp);
			DDNSDump.recv(this, resp);

			return resp;
		}
	}
}
