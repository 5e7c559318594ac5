/*
 * Stand-in for the host server's API (the net.embr "dp" server that loads this plug-in).
 */
package net.embr.dp.api;

/**
 * An application that the host server starts and stops.
 */
public interface Application {

	public void start();

	public void pluginsLoaded();

	public void shutdown();
}
