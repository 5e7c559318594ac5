/*
 * Stand-in for the host server's API (the net.embr "dp" server that loads this plug-in).
 */
package net.embr.dp.api;

/**
 * A device server known to the host, by its IID.
 */
public interface Server {
}
