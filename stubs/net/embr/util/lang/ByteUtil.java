/*
 * Stand-in for the host server's byte utilities (the net.embr "dp" server that loads this plug-in).
 */
package net.embr.util.lang;

public class ByteUtil {

	/**
	 * Hex dump, 16 bytes a line.
	 */
	public static String dump(byte[] data) {
		StringBuilder buff = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			buff.append(String.format("%02x", data[i] & 0xFF));
			buff.append((i % 16 == 15 || i == data.length - 1) ? "\n" : " ");
		}
		return buff.toString();
	}
}
