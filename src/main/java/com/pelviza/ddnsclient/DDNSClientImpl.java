package com.pelviza.ddnsclient;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * This class implements the java DDNS client interface.
 */
public class DDNSClientImpl implements DDNSClient {

	/*
	 * The last error message.
	 */
	protected String errorMessage;
	
	/*
	 * The response code: -1 before a response, 2000 on success, 5000 on timeout,
	 * or 5000 plus the DNS response code on a failed response.
	 */
	protected int responseCode;
	
	/*
	 * The DDNS configuration settings for the host.
	 */
	protected DDNS ddns;
	
	/*
	 * The transport used for DDNS protocol messages.
	 */
	protected Transport xport;
	
	/**
	 * DDNS client used for DDNS operations on behalf of 
	 * all hosts. 
	 */
	public DDNSClientImpl(DDNS ddns) {
		// No response has been seen yet, so the code starts at -1.
		this.ddns = ddns;
		responseCode = -1;
	}			
	
	/*
	 * DDNS supersede for a single host (A-record only).
	 * (non-Javadoc)
	 * @see com.pelviza.ddnsclient.DDNSClient#supersede(java.lang.String, java.lang.String)
	 */
	public boolean supersede(String domainName, String ipAddr) {
		try {
			this.responseCode = -1;
			DDNSTrace.method(this, "supersede", domainName, ipAddr);
			
			assertNullEmpty(domainName, "Domain Name");
			assertNullEmpty(ipAddr, "IP Address");
			
			// An IP literal is parsed without a lookup; a host name is resolved. Failure throws
			// UnknownHostException, which the catch below records as the error message.
			InetAddress addrInstance = InetAddress.getByName(ipAddr);
			
			RecordSet records = new RecordSet();
			
			// delete all records of the name
			records.add(deleteARec(domainName, null));
			// delete then add
			records.add(addARecord(domainName, addrInstance));
			
			// Deletes are placed before adds because DNS update records are applied in order. The
			// name ends up holding only the new A-record.
			return update(records);
		}
		catch (Exception e) {
			// getMessage() may be null; getErrorMessage() turns that into "".
			errorMessage = e.getMessage();
			return false;
		}
	}

	/*
	 * DDNS supersede for a single host (A-record and a single CNAME record).
	 * (non-Javadoc)
	 * @see com.pelviza.ddnsclient.DDNSClient#supersede(java.lang.String, java.lang.String, java.lang.String)
	 */
	public boolean supersede(String domainName, String ipAddr, String aliasName) {
		try {
			this.responseCode = -1;
			DDNSTrace.method(this, "supersede", domainName, ipAddr, aliasName);
			
			assertNullEmpty(domainName, "Domain Name");
			assertNullEmpty(ipAddr, "IP Address");
			assertNullEmpty(aliasName, "Alias Name");
			
			InetAddress addrInstance = InetAddress.getByName(ipAddr);
			
			RecordSet records = new RecordSet();
			
			// delete all records of the name
			records.add(deleteARec(domainName, null));
			// delete a single CNAME.
			records.add(deleteCNAMERec(aliasName, domainName));
			// delete then add
			records.add(addARecord(domainName, addrInstance));
			// add a single CNAME.
			records.add(addCNAMERec(aliasName, domainName));
			
			// The update succeeds or fails as one message, so the deletes and adds above travel
			// together.
			return update(records);
		}
		catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}
	}
	
	/*
	 * DDNS delete for a single host (all records of the name).
	 * (non-Javadoc)
	 * @see com.pelviza.ddnsclient.DDNSClient#delete(java.lang.String)
	 */
	public boolean delete(String domainName) {
		try {
			this.responseCode = -1;
			DDNSTrace.method(this, "delete", domainName);
			
			assertNullEmpty(domainName, "Domain Name");
			
			RecordSet records = new RecordSet();
			
			// delete all records of the name.
			records.add(deleteARec(domainName, null));
			
			// Type ANY and class ANY remove every record set of the name, not just A-records.
			return update(records);
		}
		catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}
	}
	
	/*
	 * DDNS delete for a single host (A-record only).
	 * (non-Javadoc)
	 * @see com.pelviza.ddnsclient.DDNSClient#delete(java.lang.String, java.lang.String)
	 */
	public boolean delete(String domainName, String ipAddr) {
		try {
			this.responseCode = -1;
			DDNSTrace.method(this, "delete", domainName, ipAddr);
			
			assertNullEmpty(domainName, "Domain Name");
			assertNullEmpty(ipAddr, "IP Address");

			InetAddress addrInstance = InetAddress.getByName(ipAddr);
			RecordSet records = new RecordSet();

			// delete a single A-record.
			records.add(deleteARec(domainName, addrInstance));
			
			return update(records);
		}
		catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}
	}
	
	/*
	 * DDNS delete for a single host (single A-record and single alias).
	 * (non-Javadoc)
	 * @see com.pelviza.ddnsclient.DDNSClient#delete(java.lang.String, java.lang.String, java.lang.String)
	 */
	public boolean delete(String domainName, String ipAddr, String aliasName) {
		try {
			this.responseCode = -1;
			DDNSTrace.method(this, "delete", domainName, ipAddr, aliasName);
			
			assertNullEmpty(domainName, "Domain Name");
			assertNullEmpty(ipAddr, "IP Address");
			assertNullEmpty(aliasName, "Alias Name");
			
			InetAddress addrInstance = InetAddress.getByName(ipAddr);
			
			RecordSet records = new RecordSet();

			// delete a single CNAME and a single A-record.
			records.add(deleteARec(domainName, addrInstance));
			// Passing domainName as the canonical name removes only the CNAME that points at it.
			// Other CNAMEs of the alias stay.
			records.add(deleteCNAMERec(aliasName, domainName));
		
			return update(records);
		}
		catch (Exception e) {
			errorMessage = e.getMessage();
			return false;
		}	

	}

	/*
	 * (non-Javadoc)
	 * @see com.pelviza.ddnsclient.DDNSClient#getErrorMessage()
	 */
	public String getErrorMessage() {
		// Never returns null, so callers can concatenate it directly.
		return (errorMessage == null) ? "" : errorMessage;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.pelviza.ddnsclient.DDNSClient#isDDNSEnabled()
	 */
	public boolean isDDNSEnabled() {
		
		String hostIpAddr = this.ddns.getHostIpAddr();
		
		if (hostIpAddr == null || 
			"".equals(hostIpAddr) || 
			"0.0.0.0".equals(hostIpAddr)) {
			return false;
		}
		
		try {
			InetAddress.getByName(hostIpAddr);
			return true;
		}
		catch (UnknownHostException e) {
			return false;
		}
	}	
	
	/*
	 * (non-Javadoc)
	 * @see com.pelviza.ddnsclient.DDNSClient#isRemoveOnDisconnect()
	 */
	public boolean isRemoveOnDisconnect() {
		// DDNS enabled and remove on disconnect enabled.
		return ((this.isDDNSEnabled()) && (ddns.isRemoveOnDisconnect()));
	}
	
	/*
	 * Assert null or empty string error check.  If error, then 
	 * throw runtime exception.  Row is the name/value pair label.
	 */
	private void assertNullEmpty(String val, String row) throws Exception {
		// The RuntimeException is caught by the public operations and becomes their error message
		// and false result.
		if (val == null) {	
			throw new RuntimeException(
					"Unexpected null string [" + row + "]");
		}
		
		if ("".equals(val)) {
			throw new RuntimeException(
					"Unexpected empty string [" + row + "]");
		}
	}
	
	
	/*
	 * Create a A-record to add (type A, class IN).
	 */
	private Record addARecord(String name, InetAddress ip) throws Exception {
		
		if (!(ip instanceof Inet4Address)) {
			throw new RuntimeException("Not an IPv4 address [" + ip.getHostAddress() + "]");
		}
		
		// Type 1 is A and class 1 is IN.
		return new Record(
				name, 
				1,
				1, 
				ddns.getTimeToLive(),
				ip.getAddress(),
				Header.SIZE);
	}

	/*
	 * Create a A-record to delete.  If ipAddr is null, 
	 * then to ALL host IPs.
	 */
	private Record deleteARec(String name, InetAddress ipAddr) throws Exception {
		
		// type/class ANY deletes all records of the name, class NONE a single record
		int dClass;
		int dType;
		// A null address gives type and class ANY (255/255), which deletes all records of the
		// name. An address gives type A with class NONE (1/254), which deletes only the record
		// with that address.
		dType = (ipAddr == null) ? 255 : 1;
		dClass = (ipAddr == null) ? 255 : 254;
		
		if (ipAddr != null && !(ipAddr instanceof Inet4Address)) {
			throw new RuntimeException("Not an IPv4 address [" + ipAddr.getHostAddress() + "]");
		}
		
		// Delete records carry a zero TTL.
		int ttl = 0;
		
		return new Record(
				name, 
				dType,
				dClass, 
				ttl,
				(ipAddr == null) ? null : ipAddr.getAddress(),
				Header.SIZE);
	}

	/*
	 * Create a CNAME record to add (type CNAME, class IN).
	 */
	private Record addCNAMERec(String alias, String canonical) throws Exception {
		
		return new Record(
				alias, 
				5,
				1, 
				ddns.getTimeToLive(),
				DnsUtil.nameToBytes(canonical, Header.SIZE),
				Header.SIZE);
	}
	
	/*
	 * Create a CNAME record to delete.
	 */
	private Record deleteCNAMERec(String alias, String canonical) throws Exception {
		
		int dClass;
		int dType;
		// Same scheme as deleteARec, with 5 for CNAME. The callers shown always pass a canonical
		// name, so only the single-record form is sent.
		dType = (canonical == null) ? 255 : 5;
		dClass = (canonical == null) ? 255 : 254;
		
		int ttl = 0;
		
		return new Record(
				alias, 
				dType,
				dClass,
				ttl,
				(canonical == null) ? null : DnsUtil.nameToBytes(canonical, Header.SIZE),
				Header.SIZE);
	}
	

	/**
	 * Reset to -1 so a failure before any response leaves -1. A timeout sets 5000, a bad response
	 * code sets 5000 plus that code, and only a completed send reaches 2000.
	 */
	private boolean update(RecordSet recSet) throws Exception {
		
		this.responseCode = -1;
		
		// DNS update opcode
		int opcode = 5;
		
		UpdateMessage upd = new UpdateMessage();
		
		
		// This constructor draws a random message ID, which send() later compares against the
		// response ID.
		Header h = new Header(opcode, 0, 0, 0, 0);
		
		upd.setHeader(h);
		
		// created dynamically from configuration (type SOA, class IN)
		ZoneSection z = new ZoneSection(ddns.getDnsSuffix(), 6, 1);
		// The zone is the configured DNS suffix with type 6 (SOA) and class 1 (IN).
		upd.setZone(z);
		// With no prerequisites the server applies the update unconditionally.
		upd.setPrerequisite(null);
		upd.setUpdate(recSet);
		upd.setAdditionalData(null);
		
		// update message ready to send.
		send(upd.toDNS());
		
		this.responseCode = 2000;
		
		return true;
	}
	 
	/*
	 * Send to protocol transport.
	 */
	private void send(byte[] msg) throws Exception {
		
		try {
			// Cleared on every send, so a stale message from an earlier operation never survives a
			// new one.
			this.errorMessage = "";
			
			// The transport is rebuilt from configuration on every send, so configuration changes
			// take effect on the next operation.
			this.initTransport(); // get transport type from var/config.
			
			byte[] resp = this.xport.send(msg); 
			
			// A reply with a different ID is rejected. Header(byte[]) also throws if the reply is
			// shorter than 12 bytes.
			if (new Header(resp).getId() != new Header(msg).getId()) {
				throw new RuntimeException("DNS update response ID does not match request ID");
			}
			
			checkResponse(resp);
		}
		catch (SocketTimeoutException e) {
			// Timeouts map to 5000 and keep the original exception as the cause.
			this.responseCode = 5000;
			throw new RuntimeException("DDNS operation timed out", e);
		}
		catch (Exception e) {
			// Other failures propagate unchanged. The response code stays -1 unless
			// checkResponse() already set it.
			throw e;
		}
		
	}
	
	/*
	 * Check the response message.
	 */
	private void checkResponse(byte[] msg) throws RuntimeException {
		
		Header h = new Header(msg);
		
		int rcode = h.getResponseCode();
		if (rcode != 0) {
			// Example: rcode 5 gives responseCode 5005, and the description text becomes the error
			// message.
			this.responseCode = 5000 + rcode;
			throw new RuntimeException(Rcode.getDesc(rcode));
		}
	
	}
	
	/*
	 * Initialize the transport to either TCP or UDP.
	 */
	private void initTransport() throws Exception {
		
		if (ddns == null) {
			throw new RuntimeException("Unexpected null DDNS configuration");
		}
		
		
		// The match is case-insensitive, and anything other than TCP or UDP throws. The host is
		// resolved again on each call.
		if ("TCP".equalsIgnoreCase(ddns.getTransport())) {
			InetAddress ddnsHostAddr = InetAddress.getByName(ddns.getHostIpAddr());
			xport = new TCP(ddnsHostAddr , ddns.getHostPort(), ddns.getTimeoutMS()); 
		}
		else if ("UDP".equalsIgnoreCase(ddns.getTransport())) {
			InetAddress ddnsHostAddr = InetAddress.getByName(ddns.getHostIpAddr());
			xport = new UDP(ddnsHostAddr , ddns.getHostPort(), ddns.getTimeoutMS());
		}
		else {
			throw new RuntimeException("Unknown DDNS transport type");
		}
		
	}

	public int getResponseCode() {
		return this.responseCode;
	}
}
