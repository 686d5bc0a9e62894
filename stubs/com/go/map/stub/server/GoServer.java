// Stands in for the app's server (the endpoints of GoApi): an HTTP server on localhost that keeps
// users, reports, clusters and votes in memory.
package com.go.map.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoServer implements HttpHandler {
    private static final Gson GSON = new Gson();
    // A report joins a cluster of its species within this distance.
    private static final double CLUSTER_METERS = 100;
    // Clusters of a tile closer than this at the tile's zoom share an aggregate.
    private static final double AGGREGATE_PIXELS = 40;

    private final HttpServer server;
    private final int storeVersion;
    private final JsonObject dump;
    private final Map<String, JsonObject> pokemons = new HashMap<>();
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, Cluster> clusters = new LinkedHashMap<>();
    private int lastId;

    public GoServer(int port, int storeVersion) throws IOException {
        this.storeVersion = storeVersion;
        dump = GSON.fromJson(new InputStreamReader(GoServer.class.getResourceAsStream("pokemons.json"), "UTF-8"), JsonObject.class);
        for (JsonElement pokemon : dump.getAsJsonArray("pokemons")) {
            pokemons.put(pokemon.getAsJsonObject().get("pokemonId").getAsString(), pokemon.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
    }

    public void start() {
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        GoServer goServer = new GoServer(Integer.getInteger("go.server.port", 8080), Integer.getInteger("go.server.storeVersion", 7));
        goServer.start();
        System.out.println("Server stand-in on http://127.0.0.1:" + goServer.getPort() + "/");
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Object answer;
        int status = 200;
        try {
            JsonObject body = GSON.fromJson(new InputStreamReader(exchange.getRequestBody(), "UTF-8"), JsonObject.class);
            answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath().substring(1).split("/"), body,
                    "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
        } catch (RuntimeException e) {
            answer = Collections.singletonMap("error", e.toString());
            status = 400;
        }
        if (answer == null) {
            answer = Collections.singletonMap("error", "not found");
            status = 404;
        }
        byte[] bytes = answer instanceof byte[] ? (byte[]) answer : GSON.toJson(answer).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Object answer(String method, String[] path, JsonObject body, String baseUrl) throws IOException {
        String route = method + " " + path[0] + " " + path.length;
        if (route.equals("GET dump 1")) {
            for (String pokemonId : pokemons.keySet()) {
                pokemon(pokemonId, baseUrl);
            }
            return dump;
        } else if (route.equals("GET pokemon 2")) {
            return pokemon(path[1], baseUrl);
        } else if (route.equals("GET sprite 2") && pokemons.containsKey(path[1].replace(".png", ""))) {
            try (InputStream in = GoServer.class.getResourceAsStream(path[1])) {
                return in.readAllBytes();
            }
        } else if (route.equals("POST user 1")) {
            String credentials = credentials(body);
            if (!users.containsKey(credentials)) {
                users.put(credentials, "u" + ++lastId);
            }
            body.addProperty("userId", users.get(credentials));
            return body;
        } else if (route.equals("POST pokemon-location-report 1")) {
            return report(body);
        } else if (route.equals("GET tile 5")) {
            return Collections.singletonMap("pokemonLocationReportClusterAggregates", aggregates(tile(path, null), Integer.parseInt(path[3])));
        } else if (route.equals("GET tile 6")) {
            return new Aggregate(tile(path, path[5]));
        } else if (route.equals("GET pokemon-location-report-cluster 2")) {
            return clusters.get(path[1]);
        } else if (path.length == 4 && path[0].equals("pokemon-location-report-cluster") && path[2].equals("vote") && clusters.containsKey(path[1])) {
            return vote(method, clusters.get(path[1]), path[3], body);
        } else if (route.equals("GET version 1")) {
            return Collections.singletonMap("Android", storeVersion);
        }
        return null;
    }

    private JsonObject pokemon(String pokemonId, String baseUrl) {
        JsonObject pokemon = pokemons.get(pokemonId);
        if (pokemon != null) {
            pokemon.addProperty("sprite", baseUrl + "sprite/" + pokemonId + ".png");
        }
        return pokemon;
    }

    private static String credentials(JsonObject body) {
        if (body == null || !body.has("credentials")) {
            throw new IllegalArgumentException("no credentials");
        }
        return body.get("credentials").toString();
    }

    private Map<String, String> report(JsonObject body) {
        credentials(body);
        String pokemonId = body.get("pokemonId").getAsString();
        if (!pokemons.containsKey(pokemonId)) {
            throw new IllegalArgumentException("unknown pokemonId " + pokemonId);
        }
        double latitude = body.get("latitude").getAsDouble();
        double longitude = body.get("longitude").getAsDouble();
        Cluster cluster = null;
        for (Cluster candidate : clusters.values()) {
            if (candidate.pokemonId.equals(pokemonId)
                    && Math.hypot((candidate.longitude - longitude) * Math.cos(Math.toRadians(latitude)), candidate.latitude - latitude) * 111195 <= CLUSTER_METERS) {
                cluster = candidate;
                break;
            }
        }
        if (cluster == null) {
            cluster = new Cluster("c" + ++lastId, pokemonId, latitude, longitude);
            clusters.put(cluster.pokemonLocationReportClusterId, cluster);
        }
        Map<String, String> report = new HashMap<>();
        report.put("userId", body.has("userId") ? body.get("userId").getAsString() : null);
        report.put("pokemonLocationReportId", "r" + ++lastId);
        cluster.pokemonLocationReports.add(report);
        cluster.reports++;
        Map<String, String> answer = new HashMap<>();
        answer.put("pokemonLocationReportId", report.get("pokemonLocationReportId"));
        answer.put("pokemonLocationReportClusterId", cluster.pokemonLocationReportClusterId);
        return answer;
    }

    private Object vote(String method, Cluster cluster, String userId, JsonObject body) {
        if (method.equals("POST")) {
            String value = body.get("value").getAsString();
            if (!value.equals("1") && !value.equals("-1")) {
                throw new IllegalArgumentException("vote value " + value);
            }
            cluster.votes.put(userId, value);
        } else if (method.equals("DELETE")) {
            cluster.votes.remove(userId);
        } else {
            return cluster.votes.containsKey(userId) ? Collections.singletonMap("value", cluster.votes.get(userId)) : null;
        }
        cluster.upvotes = Collections.frequency(cluster.votes.values(), "1");
        cluster.downvotes = cluster.votes.size() - cluster.upvotes;
        // The score starts at 50 as if one upvote and one downvote were cast, and each vote moves it.
        cluster.score = (cluster.upvotes + 1) * 100 / (cluster.votes.size() + 2);
        return new JsonObject();
    }

    /**
     * The clusters (of one species when pokemonId is not null) that fall in tile x, y, zoom of the
     * path, by the Web Mercator projection of TilesManager.project.
     */
    private List<Cluster> tile(String[] path, String pokemonId) {
        List<Cluster> inTile = new ArrayList<>();
        int zoom = Integer.parseInt(path[3]);
        for (Cluster cluster : clusters.values()) {
            if ((pokemonId == null || pokemonId.equals(cluster.pokemonId))
                    && (int) Math.floor(cluster.x(zoom)) == Integer.parseInt(path[1]) && (int) Math.floor(cluster.y(zoom)) == Integer.parseInt(path[2])) {
                inTile.add(cluster);
            }
        }
        return inTile;
    }

    /**
     * Each cluster joins the first group whose first cluster lies within AGGREGATE_PIXELS of it at
     * that zoom (256 pixels a tile), or starts a group.
     */
    private static List<Aggregate> aggregates(List<Cluster> inTile, int zoom) {
        List<List<Cluster>> groups = new ArrayList<>();
        for (Cluster cluster : inTile) {
            List<Cluster> group = null;
            for (List<Cluster> candidate : groups) {
                if (Math.hypot(candidate.get(0).x(zoom) - cluster.x(zoom), candidate.get(0).y(zoom) - cluster.y(zoom)) * 256 <= AGGREGATE_PIXELS) {
                    group = candidate;
                    break;
                }
            }
            if (group == null) {
                group = new ArrayList<>();
                groups.add(group);
            }
            group.add(cluster);
        }
        List<Aggregate> aggregates = new ArrayList<>();
        for (List<Cluster> group : groups) {
            aggregates.add(new Aggregate(group));
        }
        return aggregates;
    }

    static class Cluster {
        final String pokemonLocationReportClusterId;
        final String pokemonId;
        int score = 50;
        int upvotes;
        int downvotes;
        final double latitude;
        final double longitude;
        int reports;
        final List<Map<String, String>> pokemonLocationReports = new ArrayList<>();
        final transient Map<String, String> votes = new HashMap<>();

        Cluster(String pokemonLocationReportClusterId, String pokemonId, double latitude, double longitude) {
            this.pokemonLocationReportClusterId = pokemonLocationReportClusterId;
            this.pokemonId = pokemonId;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        /** Horizontal position in tiles at that zoom. */
        double x(int zoom) {
            return (0.5 + longitude / 360) * (1 << zoom);
        }

        /** Vertical position in tiles at that zoom. */
        double y(int zoom) {
            double siny = Math.min(Math.max(Math.sin(latitude * Math.PI / 180), -0.9999), 0.9999);
            return (0.5 - Math.log((1 + siny) / (1 - siny)) / (4 * Math.PI)) * (1 << zoom);
        }
    }

    static class Aggregate {
        double latitude;
        double longitude;
        final List<Cluster> pokemonLocationReportClusters;

        /** At its clusters' mean position. */
        Aggregate(List<Cluster> pokemonLocationReportClusters) {
            this.pokemonLocationReportClusters = pokemonLocationReportClusters;
            for (Cluster cluster : pokemonLocationReportClusters) {
                latitude += cluster.latitude / pokemonLocationReportClusters.size();
                longitude += cluster.longitude / pokemonLocationReportClusters.size();
            }
        }
    }
}
