package com.solnerel.livedota.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the hosts the app reads, none of which can be reached here: the app's backend
 * (/api), OpenDota (/opendota), the Twitch token API (/twitch) and the usher playlist host
 * (/usher). Every answer is worked out from the request and the JSON store in stubs/backend/data,
 * read from the classpath root.
 */
public class BackendServer {

    public static final int PAGE_SIZE = 3;

    private static final String[] STORE_FILES = {"live_games", "live_streams", "recent_games",
            "recent_game_data", "upcoming_games", "reddit", "video_channels", "channel_videos", "teams",
            "leagues", "heroes", "players", "recent_matches"};
    private static final Pattern PLAYLIST = Pattern.compile("/api/channel/hls/([^/]+)\\.m3u8");

    private final Map<String, JsonElement> store = new HashMap<>();
    private final String secret = UUID.randomUUID().toString();
    private final HttpServer server;

    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Backend replacement at " + backend.getUrl());
    }

    /**
     * Starts a server on 127.0.0.1; port 0 takes a free port.
     */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Sets the endpoint properties the app's four clients read. The clients keep the endpoint they
     * first built with, so this has to run before their first use.
     */
    public static void pointAppAt(String url) {
        System.setProperty("livedota.api", url + "/api");
        System.setProperty("livedota.opendota", url + "/opendota");
        System.setProperty("livedota.twitch", url + "/twitch");
        System.setProperty("livedota.usher", url + "/usher");
    }

    private BackendServer(int port) throws IOException {
        for (String name : STORE_FILES) {
            try (Reader reader = new InputStreamReader(
                    BackendServer.class.getResourceAsStream("/" + name + ".json"), StandardCharsets.UTF_8)) {
                store.put(name, JsonParser.parseReader(reader));
            }
        }
        // Serves plain HTTP on the loopback address only, whereas the real OpenDota and Twitch
        // hosts it stands in for answer over HTTPS on the public network.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api", exchange -> serve(exchange, this::api));
        server.createContext("/opendota", exchange -> serve(exchange, this::openDota));
        server.createContext("/twitch", exchange -> serve(exchange, this::twitch));
        server.createContext("/usher", exchange -> serve(exchange, this::usher));
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * A route answers a JsonElement (sent as JSON), a String (sent as a playlist), an Integer (a
     * status sent without a body) or null (404).
     */
    private void serve(HttpExchange exchange, BiFunction<String, Map<String, String>, Object> route)
            throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath().substring(exchange.getHttpContext().getPath().length());
        Object answer = route.apply(path, query(uri.getRawQuery()));
        if (answer == null) answer = 404;
        if (answer instanceof Integer) {
            exchange.sendResponseHeaders((Integer) answer, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof JsonElement
                ? "application/json; charset=utf-8" : "application/vnd.apple.mpegurl");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private Object api(String path, Map<String, String> query) {
        String id = path.substring(path.lastIndexOf('/') + 1);
        switch (path) {
            case "/live/games":
            case "/live/games/fake":
                return list("live_games");
            case "/live/streams":
                return list("live_streams");
            case "/recent/games":
                return page(containing(list("recent_games"), "league_name", query.get("query")), query);
            case "/recent/games/fake":
                return page(list("recent_games"), query);
            case "/upcoming/games":
            case "/upcoming/fake":
                return upcoming();
            case "/reddit":
                return list("reddit");
            case "/video/channels":
                return list("video_channels");
            case "/search/teams":
                return containing(list("teams"), "name", query.get("query"));
            case "/search/leagues":
                return containing(list("leagues"), "name", query.get("query"));
        }
        if (path.matches("/live/games/(fake/)?[^/]+")) return find(list("live_games"), "match_id", id);
        if (path.matches("/recent/games/[^/]+")) return recentGame(id);
        if (path.matches("/video/channels/[^/]+")) {
            return store.get("channel_videos").getAsJsonObject().get(id);
        }
        return null;
    }

    private Object openDota(String path, Map<String, String> query) {
        if (path.equals("/heroes")) return list("heroes");
        if (path.matches("/players/[^/]+/recentMatches")) {
            return store.get("recent_matches").getAsJsonObject().get(path.split("/")[2]);
        }
        if (path.equals("/search")) {
            String q = query.getOrDefault("q", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement player : containing(list("players"), "personaname", q)) {
                JsonObject copy = player.getAsJsonObject().deepCopy();
                String name = copy.get("personaname").getAsString();
                copy.addProperty("similarity", (float) q.length() / name.length());
                found.add(copy);
            }
            found.sort(Comparator.comparingDouble(player -> -player.get("similarity").getAsFloat()));
            JsonArray answer = new JsonArray();
            found.forEach(answer::add);
            return answer;
        }
        return null;
    }

    private Object twitch(String path, Map<String, String> query) {
        String[] parts = path.split("/");
        if (parts.length != 4 || !parts[1].equals("channels") || !parts[3].equals("access_token")) {
            return null;
        }
        for (JsonElement stream : list("live_streams")) {
            String name = stream.getAsJsonObject().get("name").getAsString();
            if (name.equalsIgnoreCase(parts[2])) {
                JsonObject token = new JsonObject();
                token.addProperty("channel", name);
                JsonObject answer = new JsonObject();
                answer.addProperty("token", token.toString());
                answer.addProperty("sig", sign(token.toString()));
                answer.addProperty("mobile_restricted", false);
                return answer;
            }
        }
        return null;
    }

    private Object usher(String path, Map<String, String> query) {
        Matcher matcher = PLAYLIST.matcher(path);
        if (!matcher.matches()) return null;
        String token = query.get("token");
        if (token == null || !sign(token).equals(query.get("sig"))) return 403;
        String channel = JsonParser.parseString(token).getAsJsonObject().get("channel").getAsString();
        if (!channel.equalsIgnoreCase(matcher.group(1))) return 403;
        StringBuilder playlist = new StringBuilder("#EXTM3U\n");
        String[][] entries = {{"chunked", "Source", "6000000", "source"},
                {"audio_only", "Audio Only", "160000", "audio_only"}};
        for (String[] entry : entries) {
            playlist.append(String.format(
                    "#EXT-X-MEDIA:TYPE=VIDEO,GROUP-ID=\"%s\",NAME=\"%s\",AUTOSELECT=YES,DEFAULT=%s\n",
                    entry[0], entry[1], entry[0].equals("chunked") ? "YES" : "NO"));
            playlist.append(String.format("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=%s,VIDEO=\"%s\"\n",
                    entry[2], entry[0]));
            playlist.append(getUrl()).append("/usher/hls/").append(channel).append('/')
                    .append(entry[3]).append(".m3u8\n");
        }
        return playlist.toString();
    }

    private String sign(String token) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            return HexFormat.of().formatHex(sha1.digest((secret + token).getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonArray list(String name) {
        return store.get(name).getAsJsonArray();
    }

    private static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(field).getAsString().equals(value)) return item.getAsJsonObject();
        }
        return null;
    }

    /**
     * Keeps the items whose field contains text, ignoring case; a null or empty text keeps all.
     */
    private static JsonArray containing(JsonArray items, String field, String text) {
        JsonArray kept = new JsonArray();
        for (JsonElement item : items) {
            String value = item.getAsJsonObject().get(field).getAsString().toLowerCase();
            if (text == null || value.contains(text.toLowerCase())) kept.add(item);
        }
        return kept;
    }

    private static JsonArray page(JsonArray items, Map<String, String> query) {
        int first = Integer.parseInt(query.getOrDefault("page", "0")) * PAGE_SIZE;
        JsonArray page = new JsonArray();
        for (int i = first; i < Math.min(items.size(), first + PAGE_SIZE); i++) page.add(items.get(i));
        return page;
    }

    /**
     * The store keeps each game's time as milliseconds from now, so the games are always to come.
     */
    private JsonArray upcoming() {
        long now = System.currentTimeMillis();
        JsonArray games = list("upcoming_games").deepCopy();
        for (JsonElement game : games) {
            JsonObject object = game.getAsJsonObject();
            object.addProperty("time", String.valueOf(now + object.get("time").getAsLong()));
        }
        return games;
    }

    /**
     * The store leaves out the players' ability upgrades, which are worked out here from each
     * player's level and the game's duration: a skill point at levels 1-16, 18, 20 and 25, level
     * k reached at duration * ((k - 1) / level)^1.5.
     */
    private JsonObject recentGame(String matchId) {
        JsonObject game = find(list("recent_game_data"), "match_id", matchId);
        if (game == null) return null;
        game = game.deepCopy();
        float duration = game.get("duration").getAsFloat();
        for (JsonElement player : game.getAsJsonArray("players")) {
            int level = player.getAsJsonObject().get("level").getAsInt();
            JsonArray upgrades = new JsonArray();
            for (int k = 1; k <= level; k++) {
                if (k > 16 && k != 18 && k != 20 && k != 25) continue;
                JsonObject upgrade = new JsonObject();
                upgrade.addProperty("level", k);
                upgrade.addProperty("time", Math.round(duration * Math.pow((k - 1.0) / level, 1.5)));
                upgrades.add(upgrade);
            }
            player.getAsJsonObject().add("ability_upgrades", upgrades);
        }
        return game;
    }
}
