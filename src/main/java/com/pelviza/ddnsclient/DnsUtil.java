package com.pelviza.ddnsclient;

import java.io.ByteArrayOutputStream;

/**
 * DNS wire format helpers (network byte order).
 */
public class DnsUtil {

	public static int bytesToUshort(byte [] msg, int offset) {
		return ((msg[offset] & 0xFF) << 8) | (msg[offset + 1] & 0xFF);
	}

	public static byte [] ushortToBytes(int val) {
		return new byte [] {(byte) (val >>> 8), (byte) val};
	}

	/**
	 * Join the parts in order.
	 */
	public static byte [] partsToBytes(byte [][] parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte [] part : parts) {
			out.writeBytes(part);
		}
		return out.toByteArray();
	}

	/**
	 * Dot-separated labels, each as length byte and text, ending in a 0 byte.
	 */
	public static byte [] nameToBytes(String name) {
		return partsToBytes(new byte[][]{labelsToBytes(name), new byte [] {0}});
	}

	/**
	 * The labels, ending in a compression pointer to the name at offset
	 * in the message (Header.SIZE is where the zone name stands).
	 */
	public static byte [] nameToBytes(String name, int offset) {
		return partsToBytes(new byte[][]{labelsToBytes(name), ushortToBytes(0xC000 | offset)});
	}

	private static byte [] labelsToBytes(String name) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String label : name.split("\\.")) {
			byte [] dat = label.getBytes();
			out.write(dat.length);
			out.writeBytes(dat);
		}
		return out.toByteArray();
	}
}
