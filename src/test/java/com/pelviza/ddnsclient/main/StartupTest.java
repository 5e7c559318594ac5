/*
 * Checks that start() alone, with the host address and remove-on-disconnect properties cleared
 * beforehand, loads settings under which a new client reports remove on disconnect.
 */
package com.pelviza.ddnsclient.main;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.pelviza.ddnsclient.DDNSManager;

class StartupTest {

	@Test
	void startLoadsTheShippedSettings() {
		System.clearProperty("server.ddns.host.ip.addr");
		System.clearProperty("server.ddns.remove.on.disconnect");

		Startup startup = new Startup();
		startup.start();

		assertTrue(DDNSManager.getDDNSClient("FF0000AA").isRemoveOnDisconnect());
		startup.shutdown();
	}
}
