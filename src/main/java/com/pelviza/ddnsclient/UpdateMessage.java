/*
 * Assembles an update message from a header, an optional zone and three optional record sets.
 * toDNS first writes each section's count into the header, then joins the header and the sections
 * in wire order. Setters only replace a section, so the bytes reflect whatever is held at
 * marshalling time.
 */
package com.pelviza.ddnsclient;

/**
 * DNS update message (RFC 2136).
 *
 *	<pre>
 * -------------------------------------------------------------------------
 * |  header  |  zone  |  prerequisite  |  update  |  additional data      |
 * -------------------------------------------------------------------------
 *	</pre>
 */
public class UpdateMessage {

	protected Header header;
	protected ZoneSection zone;
	protected RecordSet prerequisite;
	protected RecordSet update;
	protected RecordSet additionalData;

	public void setHeader(Header header) {
		this.header = header;
	}

	public void setZone(ZoneSection zone) {
		this.zone = zone;
	}

	public void setPrerequisite(RecordSet prerequisite) {
		this.prerequisite = prerequisite;
	}

	public void setUpdate(RecordSet update) {
		this.update = update;
	}

	public void setAdditionalData(RecordSet additionalData) {
		this.additionalData = additionalData;
	}

	/**
	 * marshalling; the header counts are set from the sections held (null for none).
	 */
	public byte[] toDNS() {

		// header must be set before toDNS. The counts are rewritten on each call and change the
		// header object; a two-record update set gives an update count of 2.
		header.setZoneCount((zone == null) ? 0 : 1);
		header.setPrerequisiteCount(count(prerequisite));
		header.setUpdateCount(count(update));
		header.setAdditionalDataCount(count(additionalData));

		return DnsUtil.partsToBytes(new byte[][]{
				header.toDNS(),
				(zone == null) ? new byte [0] : zone.toDNS(),
				toDNS(prerequisite),
				toDNS(update),
				toDNS(additionalData)
		});
	}

	private int count(RecordSet recSet) {
		return (recSet == null) ? 0 : recSet.size();
	}

	private byte[] toDNS(RecordSet recSet) {
		return (recSet == null) ? new byte [0] : recSet.toDNS();
	}
}
