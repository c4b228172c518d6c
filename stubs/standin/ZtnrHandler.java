// Stand-in for the stream token service that the ztnr library's URLs point at (not served).
// Requests: http://ztnr.clan.test/ztnr/<consumerName>/<token>, where the token is
// "id|consumerName|serverTimeMillis", Blowfish/ECB/PKCS5 with the consumer's key, URL-safe Base64
// without padding. A good token gets 302 to the asset's stream, anything else 403. HEAD (the
// library's time source) gets 200 and no body; the server's Date header carries the time.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ZtnrHandler implements HttpHandler {

    public static final String HOST = "ztnr.clan.test";
    public static final String PATH = "/ztnr/";
    /** Same text as the app's string defaultEndpoint. */
    public static final String ENDPOINT = "http://" + HOST + PATH;
    /** The app adds "?id=" and the asset id to the Location it reads. */
    public static final String STREAM_URL = "http://hls.clan.test/stream/master.m3u8";
    /** A token's time may differ from the server's by this much. */
    public static final long MAX_SKEW_MILLIS = 10 * 60 * 1000;

    // Same texts as the app's strings a_la_carta_android_*_consumer and a_la_carta_android_*_key.
    public static final String TELEVISION_CONSUMER = "tv-consumer-demo";
    public static final String TELEVISION_KEY = "demo-key-television-0001";
    public static final String RADIO_CONSUMER = "radio-consumer-demo";
    public static final String RADIO_KEY = "demo-key-radio-0002";
    public static final String CHROMECAST_CONSUMER = "cast-consumer-demo";
    public static final String CHROMECAST_KEY = "demo-key-chromecast-0003";

    private static final Map<String, String> KEYS = Map.of(
            TELEVISION_CONSUMER, TELEVISION_KEY,
            RADIO_CONSUMER, RADIO_KEY,
            CHROMECAST_CONSUMER, CHROMECAST_KEY);

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        String id = checkToken(exchange.getRequestURI().getPath());
        if (id == null) {
            exchange.sendResponseHeaders(403, -1);
        } else {
            exchange.getResponseHeaders().set("Location", STREAM_URL);
            exchange.sendResponseHeaders(302, -1);
        }
        exchange.close();
    }

    /** The asset id of a good "/ztnr/<consumerName>/<token>" path, or null. */
    private static String checkToken(String path) {
        try {
            String[] parts = path.substring(path.indexOf(PATH) + PATH.length()).split("/");
            String key = KEYS.get(parts[0]);
            if (parts.length != 2 || key == null) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "Blowfish"));
            String text = new String(cipher.doFinal(Base64.getUrlDecoder().decode(parts[1])), StandardCharsets.UTF_8);
            String[] fields = text.split("\\|");
            if (fields.length != 3 || fields[0].isEmpty() || !fields[1].equals(parts[0])
                    || Math.abs(System.currentTimeMillis() - Long.parseLong(fields[2])) > MAX_SKEW_MILLIS) {
                return null;
            }
            return fields[0];
        } catch (Exception e) {
            return null;
        }
    }
}
