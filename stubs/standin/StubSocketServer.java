// Part of the stand-in hosts (the Zentelio processes the console manages cannot be had): answers the socket
// handshakes GET_MANAGE_STUB and GET_NAMING_STUB with a remote stub.
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.Remote;

public class StubSocketServer implements Closeable {
    private final ServerSocket serverSocket;
    private final Remote stub;

    /** Listens on 127.0.0.1:port and hands out the exported stub. */
    public StubSocketServer(int port, Remote stub) throws IOException {
        this.stub = stub;
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::acceptLoop, "handshake:" + port);
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                out.flush(); // the naming client waits for this header before it writes its request
                Object request = new ObjectInputStream(socket.getInputStream()).readObject();
                Object reply = null;
                if (request instanceof com.zentelio.cr.multicast.SocketEvent
                        && "GET_MANAGE_STUB".equals(((com.zentelio.cr.multicast.SocketEvent) request).getEventName())) {
                    com.zentelio.cr.multicast.SocketEvent event = new com.zentelio.cr.multicast.SocketEvent("GET_MANAGE_STUB");
                    event.addKeyValue("STUB", stub);
                    reply = event;
                } else if (request instanceof com.igray.io.socket.SocketEvent
                        && "GET_NAMING_STUB".equals(((com.igray.io.socket.SocketEvent) request).getEventName())) {
                    com.igray.io.socket.SocketEvent event = new com.igray.io.socket.SocketEvent("GET_NAMING_STUB");
                    event.addKeyValue("STUB", stub);
                    reply = event;
                }
                out.writeObject(reply);
                out.flush();
            } catch (Exception ex) {
                if (!serverSocket.isClosed()) ex.printStackTrace();
            }
        }
    }
}
