package com.pelviza.ddnsclient;

/**
 * Java DDNS client interface: DNS dynamic update (RFC 2136) of a host's
 * A-record and alias.
 */
public interface DDNSClient {

	/**
	 * Replace all records of the name by a single A-record.
	 */
	public boolean supersede(String domainName, String ipAddr);

	/**
	 * Replace all records of the name by a single A-record, and point the alias at the name.
	 */
	public boolean supersede(String domainName, String ipAddr, String aliasName);

	/**
	 * Delete all records of the name.
	 */
	public boolean delete(String domainName);

	/**
	 * Delete the single A-record of the name.
	 */
	public boolean delete(String domainName, String ipAddr);

	/**
	 * Delete the single A-record of the name and the alias that points at it.
	 */
	public boolean delete(String domainName, String ipAddr, String aliasName);

	/**
	 * The last error message, never null.
	 */
	public String getErrorMessage();

	/**
	 * A DNS server is configured.
	 */
	public boolean isDDNSEnabled();

	/**
	 * DDNS enabled and the host's records are removed on disconnect.
	 */
	public boolean isRemoveOnDisconnect();

	/**
	 * -1, 2000 on success, 5000 on timeout, 5000 plus the DNS response code on failure.
	 */
	public int getResponseCode();
}
