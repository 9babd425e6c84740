package john.is.amazing.summfeed;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The feed server of the README: Python's http.server over stubs/feeds on 127.0.0.1. Port 0 takes
 * a free one.
 */
public class FeedServer {

    private final Process process;
    public final String base;

    public FeedServer(int port) throws Exception {
        if (port == 0) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
        }
        process = new ProcessBuilder("python3", "-m", "http.server", "--bind", "127.0.0.1",
                "--directory", "stubs/feeds", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        base = "http://127.0.0.1:" + port + "/";
        for (int tries = 0; ; tries++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                if (tries > 200) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    public void stop() {
        process.destroy();
    }
}
