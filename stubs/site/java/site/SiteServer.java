// Stand-in (stubs/site, test scope): the HTTP(S) side of the community site and update server stand-in.
package site;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in, on this machine, for the two servers the app talks to: the community site's API at
 * https://api.codesite.example/ (answered by Site) and the update file at
 * http://www.updates.example/update.php. A JDK HttpsServer on port 443 and an HttpServer on port 80
 * of the loopback interface, both serving everything below; stubs/hosts maps both names there and
 * reaches the JVM through -Djdk.net.hosts.file, so the app's URLs stay as they are. The HTTPS side's
 * key and self-signed certificate for api.codesite.example are the PKCS12 file named by
 * -Djavax.net.ssl.keyStore (build/aars.sh makes target/site-tls.p12); the test JVM trusts that
 * file through -Djavax.net.ssl.trustStore (surefire's argLine). Thumbnails and faces are
 * placeholder PNGs drawn here.
 *
 * Tests call start() (once per JVM, safe to call from every test); the README's start command runs
 * main.
 */
public final class SiteServer {
    public static final int PORT = 80;
    public static final int TLS_PORT = 443;
    static final String UPDATE_HOST = "www.updates.example";
    static final String APK = "app4android-2.0.apk";

    private static Site site;
    private static boolean started;
    private static final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private static byte[] apk;

    private SiteServer() {
    }

    /** Starts the stand-in once per JVM; when another JVM's stand-in already holds the port, uses it. */
    public static synchronized void start() {
        if (started) return;
        site = new Site();
        try {
            listen();
        } catch (BindException e) {
            if (!answering()) throw new IllegalStateException("port " + PORT + " is held by something other than the site stand-in", e);
            System.err.println("site stand-in: port " + PORT + " already serves it (another JVM); using that one");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("site stand-in: no usable key store in -Djavax.net.ssl.keyStore", e);
        }
        started = true;
    }

    private static void listen() throws IOException, GeneralSecurityException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 64);
        HttpsServer tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), TLS_PORT), 64);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        char[] pwd = System.getProperty("javax.net.ssl.keyStorePassword", "").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore", ""))) {
            keys.load(in, pwd);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pwd);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{server, tls}) {
            s.createContext("/", new HttpHandler() {
                @Override public void handle(HttpExchange ex) throws IOException { serve(ex); }
            });
            s.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "site-stand-in");
                    t.setDaemon(true);
                    return t;
                }
            }));
            s.start();
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("site stand-in serving https://api.codesite.example/ on port " + TLS_PORT + " and http://" + UPDATE_HOST
                + "/update.php on port " + PORT + " (map the names with stubs/hosts); Ctrl-C stops it");
    }

    private static boolean answering() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.codesite.example/checklogin.php").openConnection(Proxy.NO_PROXY);
            c.setConnectTimeout(2000);
            c.setReadTimeout(2000);
            return new String(readAll(c.getInputStream()), StandardCharsets.UTF_8).contains("\"sucess\"");
        } catch (IOException e) {
            return false;
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        Site.Res res;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (host.equals(UPDATE_HOST)) {
                res = update(path);
            } else if (path.startsWith("img/")) {
                res = file(image(path), "image/png");
            } else if (path.startsWith("upload/")) {
                byte[] img = site.upload(path);
                String ext = img == null ? null : Site.imageType(img);
                res = file(img, ".jpg".equals(ext) ? "image/jpeg" : "image/" + (ext == null ? "png" : ext.substring(1)));
            } else if (path.endsWith(".html")) {
                String html = site.htmlPage(path);
                res = file(html == null ? null : html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            } else {
                res = site.api(request(ex, path));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = new Site.Res();
            res.status = 500;
            res.body = "{\"sucess\":0,\"message\":\"服务器错误\"}".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        if (res.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", res.setCookie);
        ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body);
        }
    }

    /** Reads the query, a urlencoded or multipart body, and the session cookie. */
    private static Site.Req request(HttpExchange ex, String path) throws IOException {
        Site.Req r = new Site.Req();
        r.path = path;
        fields(ex.getRequestURI().getRawQuery(), r.q);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            fields(new String(body, StandardCharsets.ISO_8859_1), r.q);
        } else if (type != null && type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) multipart(body, m.group(1), r);
        }
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(Site.SESSION_COOKIE)) r.sid = kv[1];
            }
        }
        return r;
    }

    private static void fields(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
    }

    private static void multipart(byte[] body, String boundary, Site.Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, next - 2 - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, content, 0, content.length);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) {
                    r.files.put(name.group(1), content);
                    r.fileNames.put(name.group(1), file.group(1));
                } else {
                    r.q.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Site.Res file(byte[] body, String type) {
        Site.Res res = new Site.Res();
        if (body == null) {
            res.status = 404;
            res.type = "text/plain; charset=utf-8";
            body = "not found".getBytes(StandardCharsets.UTF_8);
        } else {
            res.type = type;
        }
        res.body = body;
        return res;
    }

    // ---- www.updates.example ----

    private static synchronized Site.Res update(String path) {
        if (apk == null) {
            StringBuilder s = new StringBuilder();
            while (s.length() < 4096) s.append("placeholder package of app4android 2.0\n");
            apk = s.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (path.equals(APK)) return file(apk, "application/vnd.android.package-archive");
        if (!path.equals("update.php")) return file(null, null);
        JsonObject o = new JsonObject();
        o.addProperty("updateMessage", "1. 新增夜间模式\n2. 修复若干问题");
        o.addProperty("url", "http://" + UPDATE_HOST + "/" + APK);
        o.addProperty("versionCode", 2);
        o.addProperty("md5", md5(apk));
        o.addProperty("versionName", "2.0");
        o.addProperty("size", apk.length);
        return file(o.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private static String md5(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- placeholder PNGs: img/thumb-N.png, img/face-N.png, img/special-N.png ----

    private static byte[] image(String path) {
        Matcher m = Pattern.compile("img/(thumb|face|special)-(\\d+)\\.png").matcher(path);
        if (!m.matches()) return null;
        byte[] png = images.get(path);
        if (png == null) {
            boolean face = m.group(1).equals("face");
            png = png(face ? 64 : 160, face ? 64 : 100, face, Integer.parseInt(m.group(2)) * 2654435761L + m.group(1).hashCode());
            images.put(path, png);
        }
        return png;
    }

    /** A two-tone picture: a light disc on a coloured ground (faces) or light diagonal stripes. */
    static byte[] png(int w, int h, boolean disc, long seed) {
        int r = (int) (seed >>> 3 & 0x7f) + 40, g = (int) (seed >>> 11 & 0x7f) + 40, b = (int) (seed >>> 19 & 0x7f) + 40;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int dx = x - w / 2, dy = y - h / 2;
                boolean light = disc ? dx * dx + dy * dy < w * w / 9 : (x + y) / 12 % 2 == 0;
                raw.write(light ? 255 - (255 - r) / 3 : r);
                raw.write(light ? 255 - (255 - g) / 3 : g);
                raw.write(light ? 255 - (255 - b) / 3 : b);
            }
        }
        Deflater z = new Deflater();
        z.setInput(raw.toByteArray());
        z.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!z.finished()) idat.write(buf, 0, z.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{(byte) (w >>> 24), (byte) (w >>> 16), (byte) (w >>> 8), (byte) w,
                (byte) (h >>> 24), (byte) (h >>> 16), (byte) (h >>> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
    }
}
