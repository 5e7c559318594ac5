/*
 * Stand-in for the host server's log (the net.embr "dp" server that loads this plug-in).
 */
package net.embr.util.log;

public class Log {

	/**
	 * Write the message as one line to standard output; level and mask are not filtered here.
	 */
	public static void log(Object caller, String msg, int level, int mask) {
		System.out.println(caller.getClass().getSimpleName() + ": " + msg);
	}
}
