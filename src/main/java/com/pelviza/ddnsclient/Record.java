package com.pelviza.ddnsclient;

/**
 * DNS resource record of an update message.
 *
 *	<pre>
 * -------------------------------------------------------------------------
 * |   name   |   type   |   class   |   ttl   |   rdlength   |   rdata   |
 * -------------------------------------------------------------------------
 *	</pre>
 */
public class Record {

	protected String name;
	protected int type; // TYPE (16 bits)
	protected int rclass; // CLASS (16 bits)
	protected int ttl; // TTL (32 bits)
	protected byte [] rdata;
	// message offset of the zone name, which ends the record name
	protected int zoneOffset;

	/**
	 * Instantiate for marshalling. A null rdata is sent as length 0.
	 */
	public Record(String name, int type, int rclass, int ttl, byte [] rdata, int zoneOffset) {
		this.name = name;
		this.type = type;
		this.rclass = rclass;
		this.ttl = ttl;
		this.rdata = (rdata == null) ? new byte [0] : rdata;
		this.zoneOffset = zoneOffset;
	}

	/**
	 * marshalling
	 */
	public byte[] toDNS() {

		return DnsUtil.partsToBytes(new byte[][]{
				DnsUtil.nameToBytes(name, zoneOffset),
				DnsUtil.ushortToBytes(type),
				DnsUtil.ushortToBytes(rclass),
				DnsUtil.ushortToBytes(ttl >>> 16),
				DnsUtil.ushortToBytes(ttl),
				DnsUtil.ushortToBytes(rdata.length),
				rdata
		});
	}
}
