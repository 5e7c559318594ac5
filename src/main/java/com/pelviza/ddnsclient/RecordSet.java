/*
 * Keeps one section's records in insertion order and joins their wire bytes in that same order; an
 * empty set yields an empty array.
 */
package com.pelviza.ddnsclient;

import java.util.ArrayList;
import java.util.List;

/**
 * Records of one update message section, in order.
 */
public class RecordSet {

	protected List<Record> records = new ArrayList<Record>();

	public void add(Record rec) {
		records.add(rec);
	}

	public int size() {
		return records.size();
	}

	/**
	 * marshalling
	 */
	public byte[] toDNS() {

		byte [][] parts = new byte [records.size()][];
		for (int i = 0; i < parts.length; i++) {
			parts[i] = records.get(i).toDNS();
		}
		return DnsUtil.partsToBytes(parts);
	}
}
