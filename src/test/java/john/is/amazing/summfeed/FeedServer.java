package john.is.amazing.summfeed;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.rules.ExternalResource;

/**
 * The feed server of the README: Python's http.server over stubs/feeds on 127.0.0.1. Port 0 takes
 * a free one. As a class rule it runs for the tests of one class.
 */
public class FeedServer extends ExternalResource {

    private int port;
    private Process process;
    public String base;

    public FeedServer(int port) {
        this.port = port;
    }

    @Override
    public void before() throws Exception {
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

    @Override
    public void after() {
        process.destroy();
    }
}
