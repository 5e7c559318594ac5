/*
 * Holds the zone section of a DNS update message, which is a name plus 16-bit type and class
 * fields. toDNS concatenates the encoded name with the two fields, and the byte-array constructor
 * reads them back in that order. Parse failures leave a null name or a -1 field instead of
 * throwing.
 */
package com.pelviza.ddnsclient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * DNS update message zone section.
 *
 *	<pre>
 * -------------------------------------------------------------------------
 * |           zname                          |   ztype    |   zclass        |
 * -------------------------------------------------------------------------
 *	</pre>
 */
public class ZoneSection {

	public static final int ZTYPE_SIZE 	= 2;
	public static final int ZTYPE_MASK 	= 0xFFFF;
	
	public static final int ZCLASS_SIZE 	= 2;
	public static final int ZCLASS_MASK 	= 0xFFFF;
	
	protected String zname;
	protected int ztype; // ZTYPE (16 bits)
	protected int zclass; // ZCLASS (16 bits)
	
	public ZoneSection() {}
	
	
	/**
	 * Instantiate for marshalling
	 * .name
	 * .ztype
	 * .zclass
	 */
	public ZoneSection(String name, int ztype, int zclass) {
		this.zname = name;
		this.ztype = ztype;
		this.zclass = zclass;
	}

	/**
	 * Dismantle a response
	 */
	public ZoneSection(byte [] msg) {
		
		// First the zone section's name
		ByteArrayInputStream strm = new ByteArrayInputStream(msg);
		
		// The three parses share one stream position, so they must run in wire order: name, type,
		// class.
		parseName(strm);
		parseType(strm);
		parseClass(strm);
		
	}
	
	private void parseName(ByteArrayInputStream strm) {
		
		try {
			StringBuffer name = new StringBuffer();
			
			int size = strm.read();
			// Labels are length-prefixed and end at a zero length. A read at end of stream returns
			// -1 and also ends the loop. For example, 7 "devices" 7 "example" 0 yields
			// "devices.example".
			while (size > 0) {
				
				byte [] dat = new byte [size];
				
				int rLen = strm.read(dat);
				if (rLen != size) {
					this.zname = null;
					return;
				}
				String label = new String(dat);
				name.append(label);
				
				size = strm.read();
				// A dot goes in only when another label follows, so the name never ends with a
				// dot.
				if (size > 0) {
					name.append(".");
				}
			}
			
			this.zname = name.toString();
		} 
		catch (IOException e) {
			zname = null;
		}
		
	}

	private void parseType(InputStream strm) {
		
		this.ztype = parseUshort(strm);
	}
	
	private void parseClass(InputStream strm) {
		
		this.zclass = parseUshort(strm);
	}
	
	private int parseUshort(InputStream strm) {
		
		try {
			byte [] dat = new byte [2];
			
			int rLen = strm.read(dat);
			// A short read returns -1, which lies outside the 0 to 65535 range of a real field.
			if (rLen != 2) {
				return -1;
			}
			
			return DnsUtil.bytesToUshort(dat, 0);
		} 
		catch (IOException e) {
			return -1;
		}
	}
	
	/**
	 * marshalling
	 */
	public byte[] toDNS() {
		
		return DnsUtil.partsToBytes(new byte[][]{
				DnsUtil.nameToBytes(zname),
				DnsUtil.ushortToBytes(ztype),
				DnsUtil.ushortToBytes(zclass)
		});
	}
	
	public int getZclass() {
		return zclass;
	}
	public void setZclass(int zclass) {
		this.zclass = zclass;
	}
	public String getZname() {
		return zname;
	}
	public void setZname(String zname) {
		this.zname = zname;
	}
	public int getZtype() {
		return ztype;
	}
	public void setZtype(int ztype) {
		this.ztype = ztype;
	}

}
