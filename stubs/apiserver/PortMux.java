// Stand-in for the app's API server (not to be had): one loopback port that hands websocket
// connections to the events socket and everything else to the HTTP server.
package apiserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reads each client's request head on one loopback port, up to 64 KiB. A /socket/ path or an
 * Upgrade: websocket header sends it to the websocket port, and anything else goes to the HTTP
 * port. The head is replayed to that backend, then two pumps copy both ways, and the last one to
 * finish closes both sockets.
 */
final class PortMux {
    private final ServerSocket server;
    private final int httpPort;
    private final int wsPort;
    private final Set<Socket> open = ConcurrentHashMap.newKeySet();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "apiserver-mux");
        t.setDaemon(true);
        return t;
    });

    PortMux(int port, int httpPort, int wsPort) throws IOException {
        this.httpPort = httpPort;
        this.wsPort = wsPort;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        pool.execute(this::acceptLoop);
    }

    int port() {
        return server.getLocalPort();
    }

    void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Socket s : open) {
            closeQuietly(s);
        }
        pool.shutdownNow();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                open.add(client);
                try {
                    pool.execute(() -> serve(client));
                } catch (RejectedExecutionException e) {
                    // Stopped while this client connected.
                    closeQuietly(client);
                    return;
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            InputStream in = client.getInputStream();
            byte[] buf = new byte[65536];
            int len = 0;
            // Read until the request head is complete; bytes past it are forwarded as they are.
            while (len < buf.length) {
                int n = in.read(buf, len, buf.length - len);
                if (n < 0) {
                    break;
                }
                len += n;
                if (new String(buf, 0, len, StandardCharsets.ISO_8859_1).contains("\r\n\r\n")) {
                    break;
                }
            }
            if (len == 0) {
                closeQuietly(client);
                return;
            }
            String head = new String(buf, 0, len, StandardCharsets.ISO_8859_1).toLowerCase();
            int sp = head.indexOf(' ');
            boolean ws = (sp > 0 && head.startsWith("/socket/", sp + 1)) || head.contains("\nupgrade: websocket");
            Socket backend = new Socket(InetAddress.getLoopbackAddress(), ws ? wsPort : httpPort);
            open.add(backend);
            backend.getOutputStream().write(Arrays.copyOf(buf, len));
            AtomicInteger running = new AtomicInteger(2);
            pool.execute(() -> pump(backend, client, running));
            pump(client, backend, running);
        } catch (IOException | RejectedExecutionException e) {
            closeQuietly(client);
        }
    }

    private void pump(Socket from, Socket to, AtomicInteger running) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
            closeQuietly(to);
            closeQuietly(from);
        }
        if (running.decrementAndGet() == 0) {
            closeQuietly(from);
            closeQuietly(to);
        }
    }

    private void closeQuietly(Socket s) {
        open.remove(s);
        try {
            s.close();
        } catch (IOException ignored) {
        }
    }
}
