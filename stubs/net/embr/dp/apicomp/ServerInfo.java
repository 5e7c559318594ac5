/*
 * Stand-in for the host server's API (the net.embr "dp" server that loads this plug-in).
 * It keeps the registered extensions, maps no paths and knows no device servers.
 */
package net.embr.dp.apicomp;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import net.embr.dp.api.PluginModule;
import net.embr.dp.api.Server;

public class ServerInfo {

	private static final ServerInfo instance = new ServerInfo();

	private final Map<String, PluginModule> extensions = new HashMap<String, PluginModule>();

	/**
	 * Thrown when a properties file can't be loaded.
	 */
	public static class LoadPropertiesException extends Exception {

		private static final long serialVersionUID = 1L;

		public LoadPropertiesException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	public static ServerInfo getInstance() {
		return instance;
	}

	public synchronized void registerExtension(String name, PluginModule module) {
		extensions.put(name, module);
	}

	public synchronized void unRegisterExtension(String name) {
		extensions.remove(name);
	}

	public void removeMappedApplication(String path) {
		// no paths are mapped here
	}

	public Server getServer(String IID) {
		return null;
	}

	/**
	 * Load the named file from the working directory into the system properties.
	 */
	public void loadProperties(String fileName) throws LoadPropertiesException {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(fileName)) {
			props.load(in);
		}
		catch (IOException e) {
			throw new LoadPropertiesException("Can't load " + fileName, e);
		}
		for (String name : props.stringPropertyNames()) {
			System.setProperty(name, props.getProperty(name));
		}
	}
}
