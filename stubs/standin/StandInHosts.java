// The stand-in hosts (the Zentelio processes the console manages cannot be had), started together on 127.0.0.1:
// an RMI registry on 1099 with NodeMonitorServices and MessageMonitor bound, the client-manage socket on 1199 and
// the naming-service socket on 1299. Their files go under the folder given as the first argument (standin-data);
// other ports may follow it: registry, client and naming port.
package standin;

import java.io.File;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

public class StandInHosts {
    public static final int REGISTRY_PORT = 1099;
    public static final int CLIENT_PORT = 1199;
    public static final int NAMING_PORT = 1299;

    public static void main(String[] args) throws Exception {
        int[] ports = {REGISTRY_PORT, CLIENT_PORT, NAMING_PORT};
        for (int i = 1; i < args.length && i < 4; i++) ports[i - 1] = Integer.parseInt(args[i]);
        start(new File(args.length > 0 ? args[0] : "standin-data"), ports[0], ports[1], ports[2]);
        System.out.println("Stand-in hosts running on 127.0.0.1: registry " + ports[0] + " (NodeMonitorServices, MessageMonitor), client "
                + ports[1] + ", naming " + ports[2]);
    }

    /** Starts every stand-in host in this JVM, keeping their files under home. */
    public static void start(File home, int registryPort, int clientPort, int namingPort) throws Exception {
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", "127.0.0.1");
        }
        Registry registry = LocateRegistry.createRegistry(registryPort);
        StandInNaming naming = new StandInNaming(namingPort, new File(home, "naming"));

        StandInNode node = new StandInNode(new File(home, "node"));
        Remote nodeStub = UnicastRemoteObject.exportObject(node, 0);
        registry.rebind("NodeMonitorServices", nodeStub);
        naming.register("NodeMonitorServices", nodeStub);

        StandInClient client = new StandInClient(clientPort, new File(home, "client"));
        naming.register("ClientManage", client.getStub());

        StandInMessageMonitor monitor = new StandInMessageMonitor(node, registryPort, client, clientPort, naming, namingPort,
                new File(home, "messages.ser"));
        Remote monitorStub = UnicastRemoteObject.exportObject(monitor, 0);
        registry.rebind("MessageMonitor", monitorStub);
        naming.register("MessageMonitor", monitorStub);
    }
}
