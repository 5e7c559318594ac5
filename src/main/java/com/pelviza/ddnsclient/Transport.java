package com.pelviza.ddnsclient;

import java.io.IOException;

/**
 * Protocol transport for DNS update messages.
 */
public interface Transport {

	/**
	 * Send the message and return the server's response.
	 */
	public byte[] send(byte [] msg) throws IOException;
}
