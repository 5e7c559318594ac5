package com.pelviza.ddnsclient;

import java.security.SecureRandom;
import java.util.Random;

/**
 * DNS update message header.
 * 
 *	<pre>
 * -------------------------------------------------------------------------
 * |                                 id                                    |
 * -------------------------------------------------------------------------
 * 
 * 
 * -------------------------------------------------------------------------
 * | qr | op | op | op | op | aa | tc | rd | ra | z | ad | cd | rc | rc | rc | rc |
 * -------------------------------------------------------------------------
 * 
 * 
 * -------------------------------------------------------------------------
 * |                                zcount                                 |
 * -------------------------------------------------------------------------
 * |                              prerequisite                             |
 * -------------------------------------------------------------------------
 * |                                update                                 |
 * -------------------------------------------------------------------------
 * |                              additional                               |
 * -------------------------------------------------------------------------
 *	</pre>
 * 
 * qr = query/response			(1 bit)
 * rc = response code			(4 bits)
 * op = opcode					(4 bits)
 * aa = authoritative answer	(1 bit)
 * tc = truncated				(1 bit)
 * rd = recursion desired		(1 bit)
 * ra = recursion available		(1 bit)
 * ad = authentic data			(1 bit)
 * cd	= checking disabled		(1 bit)
 */
public class Header {

	// random source for message IDs
	protected Random random;
	
	// header size in bytes
	public static final int SIZE = 12;
	
	public static final int ID_SIZE 	= 2;
	public static final int ID_MASK 	= 0xFFFF;
	
	// ID 				(16 bits)
	protected int id;
	
	public static final int FLAGS_SIZE 	= 2;
	public static final int FLAGS_MASK 	= 0xFFFF;
	
	// FLAGS			(16 bits)
	// QR : query
	public static final int FLAG_QR_INDX 		= 15;
	public static final int FLAG_QR_SIZE 		= 1;
	/**
	 * QR is bit 15, so FLAG_QR_REQUEST is 0 and FLAG_QR_RESPONSE is 0x8000.
	 */
	public static final int FLAG_QR_MASK 		= 0x1 << FLAG_QR_INDX; 	
	public static final int FLAG_QR_REQUEST 	= (FLAG_QR_MASK & (0)); 	
	public static final int FLAG_QR_RESPONSE 	= (FLAG_QR_MASK & (FLAG_QR_MASK));
	// OPCODE
	public static final int FLAG_OPCODE_INDX 	= 11;
	public static final int FLAG_OPCODE_SIZE 	= 4;
	/**
	 * The opcode occupies bits 11 to 14, giving a mask of 0x7800. Opcode 5 becomes 0x2800.
	 */
	public static final int FLAG_OPCODE_MASK 	= 0xF << FLAG_OPCODE_INDX;
	// RC
	public static final int FLAG_RCODE_INDX = 0;
	public static final int FLAG_RCODE_SIZE = 4;
	/**
	 * The response code occupies bits 0 to 3, giving a mask of 0x000F.
	 */
	public static final int FLAG_RCODE_MASK = 0xF << FLAG_RCODE_INDX;
	
	protected int flags;
	
	public static final int COUNT_SIZE 	= 2;
	public static final int COUNT_MASK 	= 0xFFFF;
	
	// ZCOUNT 		(16 bits)
	protected int zoneCount;
	// PRCOUNT 		(16 bits)
	protected int prerequisiteCount;
	// UPCOUNT 		(16 bits)
	protected int updateCount;
	protected int additionalDataCount; // ADCOUNT (16 bits)
	
	public static final int NIBBLE_MASK 	= 0xF;
	public static final int MAX_USHORT 		= 0xFFFF;
	
	public Header() {}
	
	/**
	 * Instantiate a header to be sent to a server
	 * 
	 * @param opcode - add record, remove record, etc...
	 * @param zoneCount - how many zone records in message
	 * @param prereqCount - how many prerequisites in message
	 * @param updCount - how many updates in message
	 * @param addCount - how many additional data records in message
	 */
	public Header(int opcode, int zoneCount, int prereqCount, int updCount, int addCount) {
		
		// random is always null in a new object, so each Header built this way creates its own
		// SecureRandom.
		if (random == null) {
			random = new SecureRandom();
		}
		
		// get random ID for new message
		this.id = random.nextInt(MAX_USHORT);
		
		// set opcode
		setOpcode(opcode);
		
		this.zoneCount = zoneCount;
		this.prerequisiteCount = prereqCount;
		this.updateCount = updCount;
		this.additionalDataCount = addCount;
	}

	public Header(int id, int opcode, int zoneCount, int prereqCount, int updCount, int addCount) {
		// The ID is stored without the range check that setId() applies.
		this.id = id;
		
		// set opcode
		setOpcode(opcode);
		
		this.zoneCount = zoneCount;
		this.prerequisiteCount = prereqCount;
		this.updateCount = updCount;
		this.additionalDataCount = addCount;
	}	
	
	/**
	 * Dismantle a response header 
	 */
	public Header(byte [] msg) {
		
		// At least 12 bytes are required. Only the header is read, and any sections after it are
		// ignored.
		if (msg.length < SIZE) {
			throw new IllegalArgumentException(
					"DNS update message header size[" + msg.length + 
					"] less than minimum size of " + SIZE);
		}
		
		int i = 0;
		
		// Fields are read at offsets 0, 2, 4, 6, 8 and 10 in the order id, flags, zone,
		// prerequisite, update, additional.
		this.id = DnsUtil.bytesToUshort(msg, i);
		i+= ID_SIZE;
		
		// Only parsed headers carry flags beyond the opcode. Built headers leave QR at 0 (request)
		// and the response code at 0.
		this.flags = DnsUtil.bytesToUshort(msg, i);
		i += FLAGS_SIZE;
		
		this.zoneCount = DnsUtil.bytesToUshort(msg, i);
		i += COUNT_SIZE;
		
		this.prerequisiteCount = DnsUtil.bytesToUshort(msg, i);
		i += COUNT_SIZE;
		
		this.updateCount = DnsUtil.bytesToUshort(msg, i);
		i += COUNT_SIZE;
		
		this.additionalDataCount = DnsUtil.bytesToUshort(msg, i);
		
	}
	
	public void setId(int id) {
		
		assertRange(id, "ID");
		
		this.id = id;
		
	}
	
	/**
	 * marshall the message into an array of bytes
	 */
	public byte[] toDNS() {
		
		// The field order matches what the byte-array constructor reads, so a header survives a
		// round trip.
		return DnsUtil.partsToBytes(new byte[][]{
				DnsUtil.ushortToBytes(id),
				DnsUtil.ushortToBytes(flags),
				DnsUtil.ushortToBytes(zoneCount),
				DnsUtil.ushortToBytes(prerequisiteCount),
				DnsUtil.ushortToBytes(updateCount),
				DnsUtil.ushortToBytes(additionalDataCount)
		});
	}
	
	public void setOpcode(int opcode) {
		// clear opcode, set opcode
		flags = (flags & ~FLAG_OPCODE_MASK) + (
				(NIBBLE_MASK & opcode) << FLAG_OPCODE_INDX);
	}
	
	public void setZoneCount(int zcnt) {
		
		assertRange(zcnt, "Zone Count");
		
		this.zoneCount = zcnt;
	}
	
	public void setPrerequisiteCount(int prcnt) {
		
		assertRange(prcnt, "Prerequisite Count");
		
		this.prerequisiteCount = prcnt;
	}
	
	public void setUpdateCount(int upcnt) {
		
		assertRange(upcnt, "Update Count");
		
		this.updateCount = upcnt;
	}
	
	public void setAdditionalDataCount(int adcnt) {
		
		assertRange(adcnt, "Additional Data Count");
		
		this.additionalDataCount = adcnt;
	}

	public int getId() {
		return id;
	}
	
	/**
	 * look at flags zone
	 */
	public int getResponseCode() {
		// Example: flags 0x2805 give response code 5.
		return ((flags & FLAG_RCODE_MASK) >>> FLAG_RCODE_INDX);
	}
	
	/**
	 * Can inspect flags - is query
	 */
	public boolean isRequest() {
		return ((flags & FLAG_QR_MASK) == FLAG_QR_REQUEST);
	}
	
	/**
	 * Can inspect flags - is response
	 */
	public boolean isResponse() {
		return ((flags & FLAG_QR_MASK) == FLAG_QR_RESPONSE);
	}
	
	private void assertRange(int val, String row) {
		// Accepts only the unsigned 16-bit range 0 to 65535.
		if (val < 0 || val > MAX_USHORT) {
			throw new IllegalArgumentException(
					"DNS update message header "
					+ row + "[" + val + "] out of range 0 to " + MAX_USHORT);
		}
	}

}
