/*
 * A plain stand-in for a network receipt printer: a TCP listener on 127.0.0.1 that keeps the bytes
 * each connection sends, so a test can read back what the app printed. It prints nothing.
 */
package printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ReceiptPrinter implements AutoCloseable {

    private final ServerSocket server;
    private final List<ByteArrayOutputStream> connections = new ArrayList<>();
    private int open;

    /** Listens on the given port of 127.0.0.1; 0 takes any free port. */
    public ReceiptPrinter(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "receipt-printer");
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Everything received so far as UTF-8 text, after waiting up to 2 s for a connection and for open ones to end. */
    public synchronized String received() throws InterruptedException {
        long end = System.currentTimeMillis() + 2000;
        while ((open > 0 || connections.isEmpty()) && System.currentTimeMillis() < end) wait(50);
        StringBuilder text = new StringBuilder();
        for (ByteArrayOutputStream c : connections) text.append(c.toString(UTF_8));
        return text.toString();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                synchronized (this) {
                    connections.add(bytes);
                    open++;
                }
                Thread reader = new Thread(() -> read(socket, bytes), "receipt-printer-connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return; // closed
            }
        }
    }

    private void read(Socket socket, ByteArrayOutputStream bytes) {
        byte[] buffer = new byte[4096];
        try (socket; InputStream in = socket.getInputStream()) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                synchronized (this) {
                    bytes.write(buffer, 0, n);
                }
            }
        } catch (IOException ignored) {
            // the sender went away; keep what arrived
        } finally {
            synchronized (this) {
                open--;
                notifyAll();
            }
        }
    }
}
