/*
 * Hooks the DynamicDnsClient plugin into the server lifecycle through the shared ServerInfo
 * instance: start loads its properties file and registers the plugin as an extension, and shutdown
 * reverses that.
 */
package com.pelviza.ddnsclient.main;

import net.embr.dp.api.Application;
import net.embr.dp.api.PluginModule;
import net.embr.dp.api.Server;
import net.embr.dp.apicomp.ServerInfo;
import net.embr.util.log.Log;

public class Startup
	implements Application, PluginModule
{
	private static final String PATH = "ddnsclient";
	private static final String PROPERTIES_FILE = "ddnsclient.properties";

	private static final String APP_NAME = "DynamicDnsClient";

	/*
	 * Implementation of Application interface
	 */

	public void start()
	{
		// Properties load before registration, and a load failure is only logged, so the extension
		// is still registered.
		loadProperties();

		getServerInfo().registerExtension( getName(), this );

		Log.log( this, "Started " + getName() + ".", 2, 66 );
	}

	/**
	 * Empty, so nothing extra happens once plugins are loaded.
	 */
	public void pluginsLoaded()
	{
	}

	public void shutdown()
	{
		ServerInfo si = getServerInfo();

		// Must use the same name passed to registerExtension in start, or the registration is left
		// behind.
		si.unRegisterExtension( getName() );

		// Remove the path mapped to Server
		si.removeMappedApplication( PATH );
	}

	private void loadProperties()
	{
		try
		{
			getServerInfo().loadProperties( PROPERTIES_FILE );
		}
		catch ( ServerInfo.LoadPropertiesException e )
		{
			Log.log( this, "Exception loading " + getName() + " properties: "
				+ e.toString(), 4, 64 );
		}
	}

	private String getName()
	{
		return APP_NAME;
	}

	private Server getServer( String IID )
	{
		return getServerInfo().getServer( IID );
	}

	private ServerInfo getServerInfo()
	{
		return ServerInfo.getInstance();
	}
}
