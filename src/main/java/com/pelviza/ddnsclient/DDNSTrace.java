package com.pelviza.ddnsclient;

/**
 * Log operation trace message - method calls and other arguments.
 */
public class DDNSTrace {
	
	public static final String PROPERTY_NAME = "ddns.client.operation.trace";

	private static DDNSTrace instance;
	private DDNSLog logger;

	private DDNSTrace() {
		logger = new DDNSLog(PROPERTY_NAME, 2, 512);
	}
	
	/**
	 * Get singleton.
	 */
	public static DDNSTrace getInstance() {
		// Created on the first call to getInstance() or any static method.
		if (instance == null) {
			instance = new DDNSTrace();
		}
		
		return instance;
	}
	
	/**
	 * Trace single argument method call.
	 */
	public static void method(Object caller, String name, String p1){
		getInstance()._methodLog(caller, name, new String[]{p1});
	}
	
	/**
	 * Trace two argument method call.
	 */
	public static void method(Object caller, String name, String p1, String p2){
		getInstance()._methodLog(caller, name, new String[]{p1,p2});
	}
	
	/**
	 * Trace three argument method call.
	 */
	public static void method(Object caller, String name, String p1, String p2, String p3){
		getInstance()._methodLog(caller, name, new String[]{p1,p2,p3});
	}
	
	/**
	 * Trace four argument method call.
	 */
	public static void method(Object caller, String name, String p1, String p2, String p3, String p4){
		getInstance()._methodLog(caller, name, new String[]{p1,p2,p3,p4});
	}
	
	/**
	 * Log simple trace message.
	 */
	public static void log(Object caller, String msg){
		getInstance().logger.log(caller, msg);
	}
	
	/**
	 * Switch the logger to the local logger.
	 */
	public static void setLocal() {
		getInstance().logger.setLocal();
	}
	
	/**
	 * Example output: "DDNS operation trace: delete(a,null)". A null element prints as "null", and
	 * a null array gives "delete()".
	 */
	private void _methodLog(Object caller, String name, String [] op){
		
		StringBuffer buff = new StringBuffer();
		buff.append("DDNS operation trace: ").append(name).append("(");
		
		if (op != null) {
			for (int i = 0; i < op.length; i++) {
				buff.append(op[i]);
				// The comma goes only between arguments, never after the last one.
				if(i + 1 < op.length){
					buff.append(",");
				}
			}
		}
		
		buff.append(")");
		logger.log(caller, buff.toString());
	}
	
}
