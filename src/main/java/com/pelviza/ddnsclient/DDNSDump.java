package com.pelviza.ddnsclient;

import net.embr.util.lang.ByteUtil;

/**
 * Log DNS update protocol messages sent and received.
 */
public class DDNSDump {

	public static final String PROPERTY_NAME = "ddns.client.operation.dump";
	
	private static DDNSDump instance;
	
	private DDNSLog logger;
	
	private DDNSDump() {
		logger = new DDNSLog(PROPERTY_NAME, 1, 128 * 1024);
	}
	
	
	/**
	 * Get singleton.
	 */
	public static DDNSDump getInstance() {
		// Created on the first call to getInstance() or any static method.
		if (instance == null) {
			instance = new DDNSDump();
		}
		
		return instance;
	}
	
	/**
	 * Send message.
	 */
	public static void send(Object caller, byte msg[]) {
		getInstance().logger.log(caller, 
				"DDNS client sending message: \n" + ByteUtil.dump(msg));
	}
	
	/**
	 * Received message.
	 */
	public static void recv(Object caller, byte msg[]) {
		getInstance().logger.log(caller, 
				"DDNS client received message: \n" + ByteUtil.dump(msg));
	}
	
	/**
	 * Received message, trailing zeros trimmed.
	 */
	public static void recvTrim(Object caller, byte msg[]) {
		// Trailing zero padding is dropped from the log. A message that genuinely ends in zero
		// bytes is logged without them.
		recv(caller, DDNSDump.getInstance().trim(msg));
	}
	
	/*
	 * Trim trailing zeros from byte packet so they are not logged.
	 * Messages shorter than 16 bytes are returned as is.
	 */
	private byte [] trim(byte [] msg) {
		
		if (msg == null) {
			return msg;
		}
		
		// Messages under 16 bytes are logged unchanged, even if they end in zeros.
		if (msg.length < 16) {
			return msg;
		}
		
		int rmCnt = 0;
		int i = msg.length - 1;
		// Example: a 20-byte array whose last 6 bytes are zero is logged as its first 14 bytes. An
		// array of 16 or more zero bytes becomes empty.
		for (; i >= 0; i--) {
			if (msg[i] != 0) {
				break;
			}
			rmCnt ++;
		}
		
		byte trimmed[] = new byte [msg.length - rmCnt];
		
		System.arraycopy(msg, 0, trimmed, 0, trimmed.length);
		
		return trimmed;
	}
	
	
	/**
	 * Switch the logger to the local logger.
	 */
	
	public static void setLocal() {
		getInstance().logger.setLocal();
	}
	
}
