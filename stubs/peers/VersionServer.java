// Stand-in peer: the app's version server, an HTTP server on 127.0.0.1 at the port and path of the URL
// it is given (R.string.versionurl). GET on that path answers the java.util.Properties document that
// DispatchRunnable kind 12 and option_java's update check (androidx.emoji2.text.VersionCheckTask kind 2) read, built
// from the version, date, path and ad list set here, with keys prefixed by the caption
// (R.string.maincaption): <C>version, <C>date, <C>path, <C>ggcount, <C>ggpath, <C>gg<i>, <C>ggtime<i>,
// <C>gglink<i> (the second ad list, under "mmd17"<C>, is left out: the app reads it as empty). GET /ads/<name>
// answers an ad file. Other paths: 404.
package peers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public final class VersionServer {
    /** One ad: the file name the app downloads, its bytes, how many seconds it shows, its link. */
    public static final class Ad {
        public final String name, link;
        public final byte[] content;
        public final int seconds;

        public Ad(String name, byte[] content, int seconds, String link) {
            this.name = name;
            this.content = content;
            this.seconds = seconds;
            this.link = link;
        }
    }

    private final URL url;
    private final String caption;
    private volatile String version = "", date = "", path = "";
    private final List<Ad> ads = Collections.synchronizedList(new ArrayList<>());
    /** While set, a request for the version document gets no answer (a server that has stalled). */
    public volatile boolean silent;
    /** The paths requested, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public VersionServer(String versionUrl, String caption) throws IOException {
        this.url = new URL(versionUrl);
        this.caption = caption;
    }

    public void setVersion(String version, String date, String path) {
        this.version = version;
        this.date = date;
        this.path = path;
    }

    /** An ad of the first list (<C>gg<i>). */
    public void addAd(String name, byte[] content, int seconds, String link) {
        ads.add(new Ad(name, content, seconds, link));
    }

    public void clearAds() {
        ads.clear();
    }

    /** The URL prefix the ad files are served under. */
    public String adPath() {
        return "http://" + url.getHost() + ":" + url.getPort() + "/ads/";
    }

    /** Binds 127.0.0.1 at the URL's port; while another process holds the port, retries for up to 20 s. */
    public void start() throws IOException, InterruptedException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), url.getPort());
        for (int tries = 0; server == null; tries++) {
            try {
                server = HttpServer.create(address, 8);
            } catch (BindException e) {
                if (tries >= 100) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        server.createContext("/", this::answer);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String requested = exchange.getRequestURI().getPath();
        requests.add(requested);
        if (silent && requested.equals(url.getPath())) {
            return; // the exchange stays open, unanswered
        }
        byte[] body = null;
        if ("GET".equals(exchange.getRequestMethod())) {
            if (requested.equals(url.getPath())) {
                body = document();
            } else if (requested.startsWith("/ads/")) {
                body = adFile(requested.substring(5));
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private byte[] adFile(String name) {
        synchronized (ads) {
            for (Ad ad : ads) {
                if (ad.name.equals(name)) {
                    return ad.content;
                }
            }
        }
        return null;
    }

    /** The version document, as Properties.store writes it. */
    public byte[] document() throws IOException {
        Properties doc = new Properties();
        doc.setProperty(caption + "version", version);
        doc.setProperty(caption + "date", date);
        doc.setProperty(caption + "path", path);
        putAds(doc, caption, ads);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.store(out, null);
        return out.toByteArray();
    }

    private void putAds(Properties doc, String prefix, List<Ad> list) {
        synchronized (list) {
            doc.setProperty(prefix + "ggcount", String.valueOf(list.size()));
            doc.setProperty(prefix + "ggpath", adPath());
            for (int i = 0; i < list.size(); i++) {
                Ad ad = list.get(i);
                doc.setProperty(prefix + "gg" + i, ad.name);
                doc.setProperty(prefix + "ggtime" + i, String.valueOf(ad.seconds));
                doc.setProperty(prefix + "gglink" + i, ad.link);
            }
        }
    }
}
