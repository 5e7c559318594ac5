package com.pelviza.ddnsclient;

/**
 * DDNS configuration settings, read from the system properties at each call
 * so that changes take effect on the next operation.
 */
public class DDNS {

	public String getHostIpAddr() {
		return System.getProperty("server.ddns.host.ip.addr");
	}

	public int getHostPort() {
		return Integer.parseInt(System.getProperty("server.ddns.host.port"));
	}

	/**
	 * TCP or UDP.
	 */
	public String getTransport() {
		return System.getProperty("server.ddns.transport");
	}

	/**
	 * The zone updated.
	 */
	public String getDnsSuffix() {
		return System.getProperty("server.ddns.append.suffix");
	}

	/**
	 * Time-to-live in seconds.
	 */
	public int getTimeToLive() {
		return Integer.parseInt(System.getProperty("server.ddns.time.to.live"));
	}

	/**
	 * The operation timeout, set in seconds, in milliseconds.
	 */
	public int getTimeoutMS() {
		return Integer.parseInt(System.getProperty("server.ddns.operation.timeout")) * 1000;
	}

	public boolean isRemoveOnDisconnect() {
		return "on".equals(System.getProperty("server.ddns.remove.on.disconnect"));
	}
}
