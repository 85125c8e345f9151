// Stand-in peer: the cloud / image-processing server ("mmd" server) that SocketLink reaches over TCP; the
// real one can't run here. A TCP server on 127.0.0.1 that speaks comms.md §3.2: one reply per command line,
// in one write, ending in "\r\n", and a pause between a result's header and its bytes. It registers users
// (accounts), takes uploads, answers status polls, hands back results (011 image, 013 file) and takes the
// commands it relays (014 clear / position, 015 remote command). Its image effects are plain pixel operations
// on the uploaded image, a stand-in for an image model: mode 1 "anime" = a posterised copy, mode 2
// "background removal" = a copy with the border colour made transparent (both PNG). A main-screen upload is
// handed back as it came (the CAD end takes the image as it is).
// Use: new CloudServer(port) (0 = a free port), point the settings serverhost/serverport at 127.0.0.1:port,
// read commands / upload, close() at the end.
package peers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class CloudServer implements Closeable {
    /** The status poll; its reply carries the parameter (Read parameter) as a third field. */
    public static final String POLL = "066000000110701";

    /** User id -> answer to its login: LOGINED, or a refusal (FALSE_TIMES, FALSE_DONGJIE, FALSE_OUTDATE, ...). */
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** The parameter value the server holds; null: the poll's reply has no third field. */
    public volatile Integer parameter;
    /** Every command line received, in order, without its "\n". */
    public final List<String> commands = new CopyOnWriteArrayList<>();
    /** When set, logins are answered with a redirect to that server. */
    public volatile CloudServer redirectTo;
    /** The last upload as received. */
    public volatile byte[] upload;
    public final int port;

    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private volatile int jobs;

    public CloudServer(int port) throws IOException {
        server = new ServerSocket(port, 8, InetAddress.getLoopbackAddress());
        this.port = server.getLocalPort();
        accounts.put("demo_user", "LOGINED");
        Thread t = new Thread(this::acceptLoop, "CloudServer:" + this.port);
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                clients.add(s);
                Thread t = new Thread(() -> serve(s), "CloudServer-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One connection: a login, then commands until the client closes it (at most 200). */
    private void serve(Socket s) {
        String user = null;
        byte[] done = null;   // this connection's result
        String failure = null;
        int polls = 0;
        try (Socket socket = s) {
            socket.setSoTimeout(60000);
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            for (int n = 0; n < 200; n++) {
                String line = readLine(in);
                if (line == null) return;
                commands.add(line);
                if (line.startsWith("mmd17")) {
                    int bar = line.indexOf('|');
                    String id = line.substring(5, bar < 0 ? line.length() : bar);
                    CloudServer other = redirectTo;
                    String answer = other != null ? "SERVER,127.0.0.1," + other.port + ","
                            : accounts.getOrDefault(id, "FALSE_NOUSER");
                    if (answer.equals("LOGINED")) user = id;
                    reply(out, answer);
                } else if (user == null) {
                    reply(out, "FALSE_LOGIN");
                } else if (line.indexOf(',') > 0 && line.startsWith("00000")) {
                    // Image effect request: mode in the 6th character, file size in the 2nd field.
                    int mode = line.charAt(5) - '0';
                    long size = Long.parseLong(line.split(",")[1]);
                    if (mode != 1 && mode != 2) {
                        reply(out, "FALSE_OPTION");
                        continue;
                    }
                    reply(out, "TRUE__0" + mode);
                    upload = readBytes(socket, in, size);
                    jobs++;
                    polls = 0;
                    done = upload.length < size ? null : effect(mode, upload);
                    failure = upload.length < size ? "FALSE_101" : done == null ? "FALSE_102" : null;
                } else if (line.length() == 12 && line.startsWith("000")) {
                    // Main-screen upload: the 12-digit size.
                    long size = Long.parseLong(line);
                    reply(out, "TRUE__00");
                    upload = readBytes(socket, in, size);
                    jobs++;
                    polls = 0;
                    done = upload.length < size ? null : upload;
                    failure = done == null ? "FALSE_101" : null;
                } else if (line.equals(POLL)) {
                    // Type 12 (working) on the first poll after an upload, 11 (ready) after; 13: no job.
                    if (failure != null) reply(out, failure);
                    else reply(out, "TRUE__66" + jobs + (done == null ? ",13" : polls++ == 0 ? ",12" : ",11")
                            + (parameter == null ? "" : "," + parameter));
                } else if (line.startsWith("011") || line.startsWith("013")) {
                    String code = line.substring(1, 3);
                    if (done == null) {
                        reply(out, "FALSE_" + code);
                    } else {
                        reply(out, "TRUE__" + code + "," + done.length);
                        Thread.sleep(300);
                        out.write(done);
                        out.flush();
                    }
                } else if (line.startsWith("014") || line.startsWith("015")) {
                    reply(out, "TRUE__" + line.substring(1, 3));
                } else {
                    reply(out, "FALSE_OPTION");
                }
            }
        } catch (IOException | InterruptedException | RuntimeException e) {
            // the client went away
        }
    }

    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int i = 0; i < 4096; i++) {
            int b = in.read();
            if (b < 0) return null;
            if (b == '\n') break;
            line.write(b);
        }
        return line.toString(StandardCharsets.UTF_8.name()).trim();
    }

    /** Up to size bytes; stops early when nothing comes for 5 s. */
    private static byte[] readBytes(Socket socket, InputStream in, long size) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        socket.setSoTimeout(5000);
        try {
            while (data.size() < size) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, size - data.size()));
                if (n < 0) break;
                data.write(buf, 0, n);
            }
        } catch (java.net.SocketTimeoutException e) {
            // short upload
        }
        socket.setSoTimeout(60000);
        return data.toByteArray();
    }

    /** The effect of a mode on an encoded image, as PNG; null when the image can't be decoded. */
    private static byte[] effect(int mode, byte[] image) throws IOException {
        BufferedImage src = ImageIO.read(new ByteArrayInputStream(image));
        if (src == null) return null;
        int w = src.getWidth(), h = src.getHeight();
        BufferedImage dst = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int border = borderColour(src);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = src.getRGB(x, y) & 0xFFFFFF;
                if (mode == 1) {
                    // 4 levels per channel: 32, 96, 160, 224
                    dst.setRGB(x, y, 0xFF000000 | (rgb & 0xC0C0C0) | 0x202020);
                } else {
                    dst.setRGB(x, y, distance(rgb, border) <= 60 ? 0 : 0xFF000000 | rgb);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(dst, "png", png);
        return png.toByteArray();
    }

    /** The mean colour of the outermost pixels. */
    private static int borderColour(BufferedImage img) {
        int w = img.getWidth(), h = img.getHeight();
        long r = 0, g = 0, b = 0, n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                    int c = img.getRGB(x, y);
                    r += (c >> 16) & 255;
                    g += (c >> 8) & 255;
                    b += c & 255;
                    n++;
                }
            }
        }
        return (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
    }

    private static int distance(int a, int b) {
        return Math.abs(((a >> 16) & 255) - ((b >> 16) & 255)) + Math.abs(((a >> 8) & 255) - ((b >> 8) & 255))
                + Math.abs((a & 255) - (b & 255));
    }

    @Override
    public void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Socket s : clients) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
