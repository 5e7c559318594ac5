package com.pelviza.ddnsclient;

import net.embr.util.log.Log;

/**
 * Log switched on and off by a system property ("on" writes), to the host's
 * log or, after setLocal(), to standard output.
 */
public class DDNSLog {

	protected String propertyName;
	protected int level;
	protected int mask;
	protected boolean local;

	public DDNSLog(String propertyName, int level, int mask) {
		this.propertyName = propertyName;
		this.level = level;
		this.mask = mask;
	}

	public void log(Object caller, String msg) {

		if (!"on".equals(System.getProperty(propertyName))) {
			return;
		}

		if (local) {
			System.out.println(msg);
		}
		else {
			Log.log(caller, msg, level, mask);
		}
	}

	public void setLocal() {
		this.local = true;
	}
}
