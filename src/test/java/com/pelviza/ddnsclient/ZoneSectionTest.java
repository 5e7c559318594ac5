/*
 * Round-trips a zone section through toDNS and the byte-array constructor, and checks that name,
 * type and class come back unchanged.
 */
package com.pelviza.ddnsclient;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ZoneSectionTest {

	@Test
	void readsBackWhatItWrote() {
		ZoneSection z = new ZoneSection(new ZoneSection("devices.example", 6, 1).toDNS());

		assertEquals("devices.example", z.getZname());
		assertEquals(6, z.getZtype());
		assertEquals(1, z.getZclass());
	}
}
