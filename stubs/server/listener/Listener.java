// Stand-in for the listener server that fingerprints are registered with: socket.io over TLS on
// localhost:3000, with the self-signed certificate in stubs/localhost.p12. Run from the project
// folder, it prints each "data detection" event as one line: the client id, then the JSON.
package listener;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.function.BiConsumer;

public class Listener {
    public static SocketIOServer start(BiConsumer<String, String> onData) throws IOException {
        Configuration config = new Configuration();
        config.setHostname("localhost");
        config.setPort(3000);
        config.setKeyStoreFormat("PKCS12");
        config.setKeyStore(new FileInputStream("stubs/localhost.p12"));
        config.setKeyStorePassword("changeit");
        config.getSocketConfig().setReuseAddress(true);
        SocketIOServer server = new SocketIOServer(config);
        server.addMultiTypeEventListener("data detection",
                (client, data, ack) -> onData.accept(data.first(), data.second()), String.class, String.class);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start((clientId, json) -> System.out.println(clientId + " " + json));
    }
}
