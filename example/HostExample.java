/*
 * Checks the arguments, starts the plug-in and takes the client for the IID in args[0]. It then
 * runs supersede only when DDNS is enabled, or delete only when remove on disconnect is on, prints
 * the response code (with the error text on failure) and shuts down on each path after start.
 */
import com.pelviza.ddnsclient.DDNSClient;
import com.pelviza.ddnsclient.DDNSManager;
import com.pelviza.ddnsclient.main.Startup;

/**
 * The host server's part: start the plug-in, run one DDNS operation for one device, shut down.
 */
public class HostExample {

	public static void main(String[] args) {

		// supersede needs IID, op, NAME and IP (at least four arguments) and delete needs IID, op
		// and NAME (at least three); anything shorter prints the usage text.
		boolean supersede = args.length > 3 && "supersede".equals(args[1]);
		boolean delete = args.length > 2 && "delete".equals(args[1]);

		if (!supersede && !delete) {
			System.out.println("usage: HostExample IID supersede NAME IP [ALIAS]");
			System.out.println("       HostExample IID delete NAME [IP [ALIAS]]");
			return;
		}

		Startup startup = new Startup();
		startup.start();
		startup.pluginsLoaded();

		DDNSClient ddnsClient = DDNSManager.getDDNSClient(args[0]);
		String op = args[1];
		boolean done;

		if (supersede && ddnsClient.isDDNSEnabled()) {
			// A fifth argument picks the alias overload; for delete a fourth picks the single
			// A-record overload.
			done = (args.length > 4) ? ddnsClient.supersede(args[2], args[3], args[4])
					: ddnsClient.supersede(args[2], args[3]);
		}
		else if (delete && ddnsClient.isRemoveOnDisconnect()) {
			done = (args.length > 4) ? ddnsClient.delete(args[2], args[3], args[4])
					: (args.length > 3) ? ddnsClient.delete(args[2], args[3])
					: ddnsClient.delete(args[2]);
		}
		else {
			System.out.println("DDNS " + op + " not run: DDNS is disabled"
					+ (delete ? " or remove on disconnect is off" : ""));
			startup.shutdown();
			return;
		}

		if (done) {
			System.out.println("DDNS " + op + " successful response[" +
					ddnsClient.getResponseCode() + "]");
		}
		else {
			System.out.println("DDNS " + op + " failed with error[" +
					ddnsClient.getResponseCode() + "]: " +
					ddnsClient.getErrorMessage());
		}

		startup.shutdown();
	}
}
