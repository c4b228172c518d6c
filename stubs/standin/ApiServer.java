// Stand-in for the remote hosts the app reads (not served): the structure, rows, program list and
// featured videos on www.rtve.es, the API on api.rtve.es, the images, the HLS streams and, through
// ZtnrHandler, the stream token service. The app reaches it as an HTTP proxy
// (http.proxyHost=127.0.0.1, http.proxyPort=port()), so each request carries its absolute URL.
// Every answer is computed from the made-up data in /standin/data/ and the request.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ApiServer {

    private static final String API = "http://api.rtve.es/api/";
    private static final String IMAGES = "http://img2.rtve.es/";
    private static final String STREAM_HOST = "hls.clan.test";
    private static final Pattern API_PATH = Pattern.compile(Pattern.quote(API)
            + "(?:programas/(\\w+)(?:/temporadas(?:/(\\w+)/(videos|audios))?|/(videos|audios))?|(?:videos|audios)/(\\w+))\\.json");
    private static final DateTimeFormatter DATA_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final DateTimeFormatter EMISSION = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm:ss");
    private static final int SEGMENT_SECONDS = 10;

    /** One video or audio of the data, with what the queries filter and sort on. */
    private record Video(String program, String season, LocalDateTime emission, JsonObject item) {}

    private final HttpServer mServer;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final JsonObject mStructure = read("structure.json").getAsJsonObject();
    private final Map<String, JsonObject> mPrograms = new LinkedHashMap<>();
    private final List<Video> mVideos = new ArrayList<>();
    // Takes each request's URL (no query string) before it is answered, on the request's thread: a slow
    // host when it waits, a failing one when it throws (the connection closes with no answer).
    private volatile Consumer<String> mGate = url -> {};

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    private ApiServer(int port) throws IOException {
        for (JsonElement program : read("programs.json").getAsJsonArray()) {
            JsonObject p = program.getAsJsonObject();
            mPrograms.put(p.get("id").getAsString(), p);
            for (JsonElement season : p.getAsJsonArray("seasons")) {
                JsonObject s = season.getAsJsonObject();
                LocalDateTime first = LocalDateTime.parse(s.get("first").getAsString(), DATA_DATE);
                for (int n = 1; n <= s.get("episodes").getAsInt(); n++) {
                    mVideos.add(newVideo(p, s, n, first.plusDays((long) (n - 1) * s.get("every").getAsInt())));
                }
            }
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", exchange -> {
            try {
                handle(exchange);
            } finally {
                exchange.close();
            }
        });
        mServer.setExecutor(mExecutor);
        mServer.start();
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void setGate(Consumer<String> gate) {
        mGate = gate;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost()
                : String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        String path = uri.getPath();
        Map<String, String> query = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8));
            }
        }
        mGate.accept("http://" + host + path);
        if (host.equals(ZtnrHandler.HOST)) {
            new ZtnrHandler().handle(exchange);
        } else if (host.startsWith("img")) {
            send(exchange, 200, "image/png", png(path, query));
        } else if (host.equals(STREAM_HOST)) {
            String playlist = playlist(path, query.getOrDefault("id", ""));
            send(exchange, playlist != null ? 200 : 404, "application/vnd.apple.mpegurl",
                    playlist != null ? playlist.getBytes(StandardCharsets.UTF_8) : new byte[0]);
        } else {
            JsonElement json = answer("http://" + host + path, query);
            send(exchange, json != null ? 200 : 404, "application/json; charset=utf-8",
                    json != null ? json.toString().getBytes(StandardCharsets.UTF_8) : new byte[0]);
        }
    }

    /** The JSON answer for url (no query string), or null for an unknown url or id. */
    private JsonElement answer(String url, Map<String, String> query) {
        if (url.equals(mStructure.get("structure").getAsString())) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : mStructure.getAsJsonArray("rows")) {
                JsonObject item = new JsonObject();
                item.add("name", row.getAsJsonObject().get("name"));
                item.add("uri", row.getAsJsonObject().get("uri"));
                rows.add(item);
            }
            JsonObject structure = page(rows, Map.of(), rows.size());
            structure.getAsJsonObject("page").add("channelPrograms", mStructure.get("channelPrograms"));
            structure.getAsJsonObject("page").add("channelVideos", mStructure.get("channelVideos"));
            return structure;
        }
        if (url.equals(mStructure.get("channelPrograms").getAsString())) {
            JsonArray programs = new JsonArray();
            for (JsonObject p : mPrograms.values()) {
                JsonObject item = new JsonObject();
                item.add("id", p.get("id"));
                item.add("text", p.get("title"));
                item.add("description", p.get("description"));
                item.addProperty("imgPortada", IMAGES + "p/" + p.get("id").getAsString() + ".png");
                item.add("media", p.get("media"));
                programs.add(item);
            }
            return programs;
        }
        if (url.equals(mStructure.get("channelVideos").getAsString())) {
            return page(videos(null, null, "video", "multimedia_date_emission,desc"), query, 20);
        }
        for (JsonElement element : mStructure.getAsJsonArray("rows")) {
            JsonObject row = element.getAsJsonObject();
            if (url.equals(row.get("uri").getAsString())) {
                List<JsonObject> items = new ArrayList<>();
                if (row.has("latest")) {
                    items = videos(null, null, "video", "multimedia_date_emission,desc");
                } else {
                    for (JsonElement id : row.getAsJsonArray("programs")) {
                        items.add(program(mPrograms.get(id.getAsString())));
                    }
                }
                return page(items, query, 20);
            }
        }
        Matcher m = API_PATH.matcher(url);
        if (!m.matches()) {
            return null;
        }
        if (m.group(5) != null) {
            for (Video video : mVideos) {
                if (video.item().get("id").getAsString().equals(m.group(5))) {
                    return page(List.of(video.item()), Map.of(), 1);
                }
            }
            return null;
        }
        JsonObject program = mPrograms.get(m.group(1));
        if (program == null) {
            return null;
        }
        if (url.endsWith("/temporadas.json")) {
            List<JsonObject> seasons = new ArrayList<>();
            for (JsonElement element : program.getAsJsonArray("seasons")) {
                JsonObject s = element.getAsJsonObject();
                if (!s.has("listed") || s.get("listed").getAsBoolean()) {
                    JsonObject season = new JsonObject();
                    season.add("id", s.get("id"));
                    season.addProperty("uri", API + "programas/" + m.group(1) + "/temporadas/" + s.get("id").getAsString() + ".json");
                    season.add("title", s.get("title"));
                    season.add("shortTitle", s.get("title"));
                    season.add("longTitle", s.get("title"));
                    season.addProperty("description", s.get("episodes").getAsInt() + " capítulos");
                    season.addProperty("image", IMAGES + "p/" + m.group(1) + ".png");
                    seasons.add(season);
                }
            }
            return page(seasons, query, 20);
        }
        if (m.group(2) != null) {
            for (Video video : mVideos) {
                if (video.program().equals(m.group(1)) && video.season().equals(m.group(2))) {
                    return page(videos(m.group(1), m.group(2), m.group(3).replaceFirst("s$", ""), query.get("order")), query, 20);
                }
            }
            return null;
        }
        if (m.group(4) != null) {
            return page(videos(m.group(1), null, m.group(4).replaceFirst("s$", ""), query.get("order")), query, 20);
        }
        return page(List.of(program(program)), Map.of(), 1);
    }

    /** The items of the videos of a program (any if null) and season (any if null) of a content type, in order. */
    private List<JsonObject> videos(String program, String season, String contentType, String order) {
        List<Video> found = new ArrayList<>();
        for (Video video : mVideos) {
            if ((program == null || video.program().equals(program)) && (season == null || video.season().equals(season))
                    && video.item().get("contentType").getAsString().equals(contentType)) {
                found.add(video);
            }
        }
        if ("multimedia_date_emission,asc".equals(order)) {
            found.sort(Comparator.comparing(Video::emission));
        } else if ("multimedia_date_emission,desc".equals(order)) {
            found.sort(Comparator.comparing(Video::emission).reversed());
        }
        List<JsonObject> items = new ArrayList<>();
        for (Video video : found) {
            items.add(video.item());
        }
        return items;
    }

    /** Page "page" (from 1) of "size" items (defaultSize if not asked) of all items, in the RtveJson envelope. */
    private static JsonObject page(List<JsonObject> all, Map<String, String> query, int defaultSize) {
        int size = Math.max(1, Integer.parseInt(query.getOrDefault("size", String.valueOf(defaultSize))));
        int number = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        JsonArray items = new JsonArray();
        for (int i = (number - 1) * size; i < Math.min(all.size(), number * size); i++) {
            items.add(all.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("items", items);
        page.addProperty("number", number);
        page.addProperty("size", size);
        page.addProperty("total", all.size());
        page.addProperty("totalPages", (all.size() + size - 1) / size);
        JsonObject root = new JsonObject();
        root.add("page", page);
        return root;
    }

    private static JsonObject program(JsonObject p) {
        String id = p.get("id").getAsString();
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("uri", API + "programas/" + id + ".json");
        item.add("title", p.get("title"));
        item.add("shortTitle", p.get("title"));
        item.add("longTitle", p.get("title"));
        item.add("description", p.get("description"));
        item.addProperty("permalink", "http://www.rtve.es/infantil/serie/" + id + "/");
        item.addProperty("contentType", "programa");
        item.addProperty("itemContentType", p.get("media").getAsString().equals("rne") ? "audio" : "video");
        item.addProperty("imageSEO", IMAGES + "p/" + id + ".png");
        item.addProperty("imgBackground", IMAGES + "fondo/" + id + ".png");
        item.add("ageRangeUid", p.get("age"));
        return item;
    }

    private static Video newVideo(JsonObject p, JsonObject s, int n, LocalDateTime emission) {
        String programId = p.get("id").getAsString();
        String id = s.get("id").getAsString() + String.format(Locale.ROOT, "%02d", n);
        boolean audio = p.get("media").getAsString().equals("rne");
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("uri", API + (audio ? "audios/" : "videos/") + id + ".json");
        item.addProperty("title", p.get("title").getAsString() + " - Capítulo " + n);
        item.addProperty("shortTitle", "Capítulo " + n);
        item.addProperty("description", s.get("title").getAsString() + ", capítulo " + n + " de " + p.get("title").getAsString() + ".");
        item.addProperty("contentType", audio ? "audio" : "video");
        item.addProperty("imageSEO", IMAGES + (audio ? "a/" : "v/") + id + ".png");
        item.addProperty("emission", emission.format(EMISSION));
        item.add("ageRangeUid", p.get("age"));
        item.addProperty("programRef", API + "programas/" + programId);
        item.addProperty("duration", (s.get("minutes").getAsInt() * 60 + n * 7 % 50) * 1000 + n * 123);
        return new Video(programId, s.get("id").getAsString(), emission, item);
    }

    /** The master, media (media.m3u8) or subtitle (subs.m3u8) playlist of a video's stream, or null. */
    private String playlist(String path, String id) {
        Video video = null;
        for (Video v : mVideos) {
            if (v.item().get("id").getAsString().equals(id)) {
                video = v;
            }
        }
        if (video == null || !path.startsWith("/stream/")) {
            return null;
        }
        String name = path.substring("/stream/".length());
        if (name.equals("master.m3u8")) {
            return "#EXTM3U\n"
                    + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"Español\",LANGUAGE=\"es\",URI=\"subs.m3u8?id=" + id + "\"\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=800000,SUBTITLES=\"subs\"\n"
                    + "media.m3u8?id=" + id + "\n";
        }
        // The segment files these playlists name (segmentN.ts, subsN.vtt) reach this check and get
        // a 404 here, unlike a real HLS host, which serves their media and WebVTT text.
        if (!name.equals("media.m3u8") && !name.equals("subs.m3u8")) {
            return null;
        }
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        int duration = video.item().get("duration").getAsInt();
        for (int start = 0, i = 0; start < duration; start += SEGMENT_SECONDS * 1000, i++) {
            playlist.append(String.format(Locale.ROOT, "#EXTINF:%.3f,\n", Math.min(SEGMENT_SECONDS * 1000, duration - start) / 1000.0))
                    .append(name.equals("media.m3u8") ? "segment" : "subs").append(i)
                    .append(name.equals("media.m3u8") ? ".ts" : ".vtt").append("?id=").append(id).append('\n');
        }
        return playlist.append("#EXT-X-ENDLIST\n").toString();
    }

    /**
     * A placeholder of the asked size (w, h) with one solid circle: orange for programs (/p/),
     * green for backgrounds (the resizer /i/ of imgBackground, or /fondo/), blue for videos and audios.
     */
    private static byte[] png(String path, Map<String, String> query) throws IOException {
        int width = Math.min(1920, Math.max(1, Integer.parseInt(query.getOrDefault("w", "400"))));
        int height = Math.min(1080, Math.max(1, Integer.parseInt(query.getOrDefault("h", "225"))));
        int color = path.startsWith("/i/") || path.startsWith("/fondo/") ? 0x3BB273 : path.startsWith("/p/") ? 0xF29B1D : 0x3C7DD9;
        int radius = Math.min(width, height) * 3 / 8;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int dx = x - width / 2, dy = y - height / 2;
                pixels[y * width + x] = dx * dx + dy * dy <= radius * radius ? color : 0x20242F;
            }
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            exchange.getResponseBody().write(body);
        }
    }

    private static JsonElement read(String name) {
        return JsonParser.parseReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("/standin/data/" + name), StandardCharsets.UTF_8));
    }
}
