/*
 * Maps a DNS response code to a text that gives its name and meaning, and builds a fallback text
 * for any code outside the table.
 */
package com.pelviza.ddnsclient;

/**
 * DNS response codes (RFC 1035 and RFC 2136).
 */
public class Rcode {

	/**
	 * Indexed by the response code itself, so the entries must stay in numeric order from 0 to 10.
	 */
	private static final String [] DESC = {
		"NOERROR: No error condition",
		"FORMERR: The name server was unable to interpret the request",
		"SERVFAIL: The name server encountered an internal failure",
		"NXDOMAIN: Some name that ought to exist does not exist",
		"NOTIMP: The name server does not support the specified operation",
		"REFUSED: The name server refuses to perform the operation",
		"YXDOMAIN: Some name that ought not to exist does exist",
		"YXRRSET: Some RRset that ought not to exist does exist",
		"NXRRSET: Some RRset that ought to exist does not exist",
		"NOTAUTH: The server is not authoritative for the zone named",
		"NOTZONE: A name used is not within the zone"
	};

	/**
	 * Name and meaning of the response code.
	 */
	public static String getDesc(int rcode) {
		// Negative codes and codes from 11 up fall back; getDesc(11) gives "Unknown DNS response
		// code 11".
		if (rcode < 0 || rcode >= DESC.length) {
			return "Unknown DNS response code " + rcode;
		}
		return DESC[rcode];
	}
}
