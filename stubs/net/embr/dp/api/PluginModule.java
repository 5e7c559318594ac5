/*
 * Stand-in for the host server's API (the net.embr "dp" server that loads this plug-in).
 */
package net.embr.dp.api;

/**
 * A module that the host server registers as an extension.
 */
public interface PluginModule {
}
