// Stand-in ad server for tests and the example: not the real ad server. It answers the SDK's
// fetch, js client, media and tracking calls on this machine (http :80, https :443).
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers {@code POST /AdServer/v1.0/Impression/} with an ad of the kind the request's
 * {@code Ad.AdContainerType} asks for, 204 for a container token it was told has no fill, and an
 * error JSON for a token it was told fails or for a body that is not a request. Serves
 * {@code /jsclient.json}, {@code /media/*} and takes any other call as a tracking call. Every
 * request is logged, marked "over https" when it came that way; {@code GET /requests} answers
 * the log so far, one request a line.
 */
public class AdServer {

    private static final String BASE = "http://adserver.example";
    private static final Pattern CONTAINER_TYPE = Pattern.compile("\"AdContainerType\"\\s*:\\s*(\\d+)");
    private static final Pattern CONTAINER_TOKEN = Pattern.compile("\"AdContainerToken\"\\s*:\\s*\"([^\"]*)\"");

    private static AdServer running;

    private final Set<String> noFillTokens;
    private final Set<String> failingTokens;
    private final List<String> log = new ArrayList<>();
    private int adId;

    private AdServer(Set<String> noFillTokens, Set<String> failingTokens) {
        this.noFillTokens = noFillTokens;
        this.failingTokens = failingTokens;
    }

    /**
     * Starts the server once per JVM. Settings: {@code adserver.keystore} and
     * {@code adserver.password} (the https certificate), {@code adserver.noFill} and
     * {@code adserver.fail} (comma-separated container tokens).
     */
    public static synchronized void start() throws Exception {
        if (running == null) {
            AdServer server = new AdServer(tokens("adserver.noFill"), tokens("adserver.fail"));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            http.createContext("/", server::handle);
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", server::handle);
            https.start();
            running = server;
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in ad server listening on 127.0.0.1:80 and :443");
    }

    private static Set<String> tokens(String property) {
        String value = System.getProperty(property, "");
        return new HashSet<>(Arrays.asList(value.split(",")));
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("adserver.password", "changeit").toCharArray();
        // The JDK's own providers: inside Robolectric, Conscrypt is installed ahead of them.
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = new FileInputStream(System.getProperty("adserver.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(keys.getKeyManagers(), null, null);
        // Sets up the JDK's TLS now: once Robolectric puts Conscrypt ahead of the JDK's
        // providers, that set-up fails on curves Conscrypt lacks.
        context.createSSLEngine();
        return context;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/requests")) {
            synchronized (log) {
                send(exchange, 200, "text/plain", String.join("\n", log));
            }
            return;
        }
        Matcher type = CONTAINER_TYPE.matcher(body);
        String line = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI()
                + (type.find() ? " container type " + type.group(1) : "")
                + (exchange instanceof HttpsExchange ? " over https" : "");
        synchronized (log) {
            log.add(line);
        }
        System.out.println("[adserver] " + line);
        try {
            if (path.startsWith("/AdServer/v1.0/Impression")) {
                fetch(exchange, body);
            } else if (path.equals("/jsclient.json")) {
                String html = "<html><body><div id=\"ad\"></div><script>"
                        + "function showContainerByType(type) { adad_sdk.onJsClientAdLoaded(); }"
                        + "</script></body></html>";
                send(exchange, 200, "application/json", "{\"JsClient\":\""
                        + Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8))
                        + "\",\"UpdateInterval\":3600000}");
            } else if (path.equals("/media/icon.png") || path.equals("/media/big.png")) {
                send(exchange, 200, "image/png", image(path.contains("big") ? Color.BLUE : Color.ORANGE));
            } else if (path.equals("/media/video.mp4")) {
                byte[] video = new byte[4096];
                for (int i = 0; i < video.length; i++) {
                    video[i] = (byte) i;
                }
                send(exchange, 200, "video/mp4", video);
            } else if (path.startsWith("/media/")) {
                send(exchange, 404, "text/plain", "no such file");
            } else {
                send(exchange, 200, "application/json", "{}");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "application/json", error(500, 1, String.valueOf(e)));
        }
    }

    private void fetch(HttpExchange exchange, String body) throws IOException {
        Matcher type = CONTAINER_TYPE.matcher(body);
        Matcher token = CONTAINER_TOKEN.matcher(body);
        if (!type.find()) {
            send(exchange, 400, "application/json", error(400, 2, "The body is not an ad request"));
            return;
        }
        String containerToken = token.find() ? token.group(1) : "";
        if (noFillTokens.contains(containerToken)) {
            send(exchange, 204, "application/json", "");
        } else if (failingTokens.contains(containerToken)) {
            send(exchange, 500, "application/json", error(500, 3, "Failing container " + containerToken));
        } else {
            String ad = ad(Integer.parseInt(type.group(1)));
            if (ad == null) {
                send(exchange, 400, "application/json", error(400, 4, "Unknown container type " + type.group(1)));
            } else {
                send(exchange, 200, "application/json", ad);
            }
        }
    }

    /** The ad for a container type code, or null for a type this server has no ad for. */
    private synchronized String ad(int containerType) {
        int id = ++adId;
        String banner = "\"banner\":{\"width\":320,\"height\":50,\"containerType\":\"" + containerType + "\","
                + "\"impressionAction\":\"" + BASE + "/track/impression?ad=" + id + "\","
                + "\"clickAction\":\"" + BASE + "/track/click?ad=" + id + "\","
                + "\"closeAction\":\"" + BASE + "/track/close?ad=" + id + "\"}";
        String video = "\"video\":{\"url\":\"" + BASE + "/media/video.mp4\",\"viewPosition\":5,"
                + "\"startUrl\":\"" + BASE + "/track/start?ad=" + id + "\","
                + "\"viewUrl\":\"" + BASE + "/track/view?ad=" + id + "\","
                + "\"closeUrl\":\"" + BASE + "/track/video-close?ad=" + id + "\","
                + "\"completeUrl\":\"" + BASE + "/track/complete?ad=" + id + "\"}";
        String notification = "\"notification\":{\"title\":\"Stand-in offer\",\"text\":\"Tap to see the offer\","
                + "\"subText\":\"Ads\",\"opCode\":13,\"icon\":\"" + BASE + "/media/icon.png\",\"smallIcon\":\"alarm\","
                + "\"bigPicture\":\"" + BASE + "/media/big.png\",\"bigText\":\"A longer text of the offer\","
                + "\"bigContentTitle\":\"Stand-in offer\",\"summaryText\":\"Summary\",\"sound\":\"\","
                + "\"clickUrl\":\"" + BASE + "/track/notification-click?ad=" + id + "\","
                + "\"deleteUrl\":\"" + BASE + "/track/notification-delete?ad=" + id + "\","
                + "\"viewUrl\":\"" + BASE + "/track/notification-view?ad=" + id + "\"}";
        int adType;
        String payload;
        switch (containerType) {
            case 1: adType = 2; payload = banner; break;
            case 2: adType = 4; payload = banner + "," + video; break;
            case 3: adType = 3; payload = banner + "," + video; break;
            case 4: adType = 5; payload = banner + "," + video; break;
            case 5: adType = 6; payload = banner; break;
            case 8: adType = 8; payload = notification; break;
            default: return null;
        }
        return "{\"status\":200,\"data\":{\"adId\":" + id + ",\"adType\":" + adType + ",\"impressionId\":\"imp-" + id + "\","
                + "\"priceModel\":\"CPC\",\"refreshInterval\":60,\"errorRefreshInterval\":30,"
                + "\"noContentRefreshInterval\":60,\"jsClientVersion\":1,\"disableSdk\":false,"
                + "\"impressionUrl\":\"" + BASE + "/track/impression?ad=" + id + "\","
                + "\"target\":{\"fallbackUrl\":\"" + BASE + "/landing?ad=" + id + "\","
                + "\"app\":{\"url\":\"app://offer?ad=" + id + "\",\"packageName\":\"com.example.offer\"},"
                + "\"market\":[{\"url\":\"market://details?id=com.example.offer\",\"packageName\":\"com.example.market\",\"priority\":1}]},"
                + payload + "}}";
    }

    private static String error(int status, int code, String message) {
        return "{\"status\":" + status + ",\"code\":" + code + ",\"message\":\"" + message.replace("\"", "'") + "\"}";
    }

    private static byte[] image(Color color) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, status == 204 || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (status != 204) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
