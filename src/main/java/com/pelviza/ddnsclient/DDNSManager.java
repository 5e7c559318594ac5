package com.pelviza.ddnsclient;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one DDNS client per device IID, all reading one DDNS configuration.
 */
public class DDNSManager {

	private static final DDNS ddns = new DDNS();

	private static final Map<String, DDNSClient> clients = new HashMap<String, DDNSClient>();

	/**
	 * Get the device's client, made on the first request.
	 */
	public static synchronized DDNSClient getDDNSClient(String iid) {
		return clients.computeIfAbsent(iid, key -> new DDNSClientImpl(ddns));
	}
}
