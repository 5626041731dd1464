// Stand-in for the XMediator ad service (the back end behind HostSupplier.host, which can't be had): serves its routes on loopback.
package com.drabenex.xmediator.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

/**
 * The XMediator back end on loopback: settings, init (a session for an app key it was told to accept, an HTTP 403 for
 * any other), waterfalls built from the placement and ad type asked for and the client bids posted (only the networks
 * a placement id names, if it names any, e.g. "banner-prebidmobile"; the stand-in network SDKs fail to load an id
 * holding "nofill"; a 1 s banner refresh for an id holding "refresh"), events, error reports and purchases (every body
 * is recorded for tests to read), ping, the debugging suite's init and its network images.
 * Every answer carries x3m-hosts naming this server, so the SDK's host switcher keeps to it.
 */
public final class StandInBackend implements AutoCloseable {
    /**
     * A network the SDK has an adapter for: its init params, ad types and the param its adapter loads by (an id with
     * its prefix, or, with no prefix, the ad markup as that param's "bid_adm").
     */
    private static final class Network {
        final String id, name, classname, mode, idParam, idPrefix;
        final Map<String, ?> params;
        final List<String> adTypes;
        final float ecpm;

        Network(String id, String name, String classname, String mode, Map<String, ?> params,
                String idParam, String idPrefix, float ecpm, String... adTypes) {
            this.id = id; this.name = name; this.classname = classname; this.mode = mode; this.params = params;
            this.idParam = idParam; this.idPrefix = idPrefix; this.ecpm = ecpm; this.adTypes = Arrays.asList(adTypes);
        }
    }

    private static final String MEDIATION = "com.drabenex.xmediator.mediation.";
    private static final List<Network> NETWORKS = Arrays.asList(
            new Network("applovin", "AppLovin", MEDIATION + "applovin.XMediatorAppLovinMediationNetwork", "mediation",
                    map("sdk_key", "applovin-sdk-key", "mediation_name", "max"), "zone_id", "zone-", 3f,
                    "interstitial", "rewarded"),
            new Network("maxpostbid", "AppLovin MAX postbid", MEDIATION + "applovin.XMediatorMaxPostbidMediationNetwork",
                    "mediation", Collections.singletonMap("sdk_key", "applovin-sdk-key"), "adunit_id", "max-", 2f,
                    "interstitial", "rewarded", "banner", "app_open"),
            new Network("googleadmanager", "Google Ad Manager", MEDIATION + "google_ads.XMediatorGoogleAdManagerMediationNetwork",
                    "mediation", Collections.singletonMap("ac_vendor_id", "89"), "adunit_id", "/gam/", 1f, "interstitial", "rewarded", "banner"),
            new Network("prebidmobile", "Prebid Mobile", MEDIATION + "prebid_mobile.XMediatorPrebidMobileMediationNetwork",
                    "mediation", Collections.emptyMap(), "custom_targeting", null, 0.5f, "banner"),
            new Network("maxbidding", "AppLovin MAX bidding", MEDIATION + "applovin.XMediatorMaxMediationNetwork", "client_bidding",
                    Collections.singletonMap("sdk_key", "applovin-sdk-key"), null, "max-cb-", 0f,
                    "interstitial", "rewarded", "banner"),
            new Network("admobbidding", "AdMob bidding", MEDIATION + "google_ads.XMediatorGoogleAdsClientBiddingNetwork",
                    "client_bidding", map("adapter_admob_bidding_ecpm_recursive", true, "adapter_admob_bidding_ecpm_recursive_fallback", true),
                    null, "/admob-cb/", 0f, "interstitial", "rewarded", "banner"));

    private final Gson gson = new Gson();
    private final Set<String> appKeys;
    private final Map<String, List<String>> posted = new ConcurrentHashMap<>();
    private final List<String> sessionIds = new CopyOnWriteArrayList<>();
    private final List<String> toggles = new CopyOnWriteArrayList<>(Collections.singletonList("appopen_ad"));
    private HttpServer server;
    private int port;

    /** Starts on a free loopback port; init succeeds only for the given app keys. */
    public StandInBackend(String... acceptedAppKeys) throws IOException {
        appKeys = new HashSet<>(Arrays.asList(acceptedAppKeys));
        start();
    }

    /** Starts serving again (on the same port) after {@link #close()}. */
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        port = server.getAddress().getPort();
    }

    private String host() {
        return InetAddress.getLoopbackAddress().getHostAddress() + ":" + port;
    }

    /** The base URL the SDK's host setting takes. */
    public String url() {
        return "http://" + host() + "/";
    }

    /** The bodies posted to a route (e.g. "xmediator/events"), oldest first. */
    public List<String> posted(String route) {
        return posted.getOrDefault(route, Collections.emptyList());
    }

    /** The session ids init has answered with, oldest first. */
    public List<String> sessionIds() {
        return sessionIds;
    }

    /** The names of the networks init answers with, in its order. */
    public List<String> networkNames() {
        List<String> names = new ArrayList<>();
        for (Network network : NETWORKS) names.add(network.name);
        return names;
    }

    /** Toggles sent with the settings and init answers. */
    public List<String> toggles() {
        return toggles;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String route = exchange.getRequestURI().getPath().substring(1);
        String body = read(exchange);
        posted.computeIfAbsent(route, key -> new CopyOnWriteArrayList<>()).add(body);
        exchange.getResponseHeaders().add("x3m-hosts", host());
        JsonObject request = body.isEmpty() ? new JsonObject() : gson.fromJson(body, JsonObject.class);
        switch (route) {
            case "xmediator/settings": send(exchange, 200, map("toggles", toggles)); break;
            case "xmediator/init": init(exchange, request); break;
            case "xmediator/waterfall":
            case "xmediator/waterfall/next": waterfall(exchange, request); break;
            case "xmediator/events":
            case "xmediator/error": send(exchange, 200, null); break;
            case "xmediator/purchase": purchase(exchange, request); break;
            case "xmediator/ping": send(exchange, 200, map("x3m-response", "pong")); break;
            case "general-config/debugging-suite/init": debuggingSuite(exchange, request); break;
            default:
                if (route.startsWith("networks/") && route.endsWith(".png")) image(exchange, route);
                else send(exchange, 404, null);
        }
    }

    private void init(HttpExchange exchange, JsonObject request) throws IOException {
        String appKey = request.getAsJsonObject("app").get("app_key").getAsString();
        if (!appKeys.contains(appKey)) {
            send(exchange, 403, map("error", "unknown app key " + appKey));
            return;
        }
        JsonElement placements = request.get("placement_ids");
        List<Map<String, Object>> partners = new ArrayList<>();
        for (Network network : NETWORKS) {
            Map<String, Object> partner = map("id", network.id, "name", network.name, "classname", network.classname,
                    "params", network.params, "init_timeout", 5000, "early_init", true, "mode", network.mode);
            if (network.mode.equals("client_bidding") && placements != null && placements.isJsonArray()) {
                Map<String, List<Object>> bidConfig = new LinkedHashMap<>();
                for (JsonElement element : placements.getAsJsonArray()) {
                    String placement = element.getAsString(), adType = adTypeOf(placement);
                    if (!network.adTypes.contains(adType)) continue;
                    String bidId = network.idPrefix + placement;
                    bidConfig.put(placement, Collections.singletonList(
                            map("bid_id", bidId, "instance_id", network.id + "-" + placement, "ad_type", adType)));
                }
                partner.put("bid_config", bidConfig);
            }
            partners.add(partner);
        }
        sessionIds.add(UUID.randomUUID().toString());
        send(exchange, 200, map("session_id", sessionIds.get(sessionIds.size() - 1), "partners", partners,
                "init_timeout", 10000, "auction_timeout", 5000, "stats", map("history_hours", 24, "max_history_hours", 72),
                "retry_load", map("initial_delay", 1000, "multiplier", 2, "max_delay", 30000),
                "toggles", toggles, "remote_config", map(), "events_config", map("batch",
                        map("triggers", Arrays.asList("impression", "click"), "max_size", 10, "max_idle_ms", 1000))));
    }

    /** The ad type a placement serves, as its id names it (e.g. "rewarded-1"); the real service has it configured. */
    private static String adTypeOf(String placementId) {
        for (String adType : Arrays.asList("interstitial", "rewarded", "banner", "app_open")) {
            if (placementId.replace('-', '_').contains(adType)) return adType;
        }
        return null;
    }

    private void waterfall(HttpExchange exchange, JsonObject request) throws IOException {
        String placementId = exchange.getRequestHeaders().getFirst("x3m-placement-id");
        String adType = exchange.getRequestHeaders().containsKey("x3m-adtype")
                ? exchange.getRequestHeaders().getFirst("x3m-adtype") : request.get("type").getAsString();
        List<Map<String, Object>> instances = new ArrayList<>();
        boolean named = NETWORKS.stream().anyMatch(network -> placementId.contains(network.id));
        for (Network network : NETWORKS) {
            if (named && !placementId.contains(network.id)) continue;
            if (network.mode.equals("mediation") && network.adTypes.contains(adType)) {
                Map<String, Object> params = new LinkedHashMap<>(network.params);
                params.put(network.idParam, network.idPrefix == null
                        ? map("bid_adm", placementId.contains("nofill") ? "" : "<div>" + network.name + " ad for " + placementId + "</div>")
                        : network.idPrefix + placementId);
                instances.add(instance(network, network.id + "-" + placementId, params, network.ecpm));
            }
        }
        JsonElement prebids = request.get("prebids");
        if (prebids != null) {
            for (JsonElement element : prebids.getAsJsonArray()) {
                JsonObject bid = element.getAsJsonObject();
                if (!bid.has("ecpm") || bid.get("ecpm").isJsonNull()) continue;
                for (Network network : NETWORKS) {
                    if (!network.id.equals(bid.get("id").getAsString()) || named && !placementId.contains(network.id)) continue;
                    Map<String, Object> params = new LinkedHashMap<>(network.params);
                    params.putAll(gson.<Map<String, Object>>fromJson(bid.get("params"), Map.class));
                    String instanceId = bid.has("instance_id") ? bid.get("instance_id").getAsString() : network.id;
                    Map<String, Object> instance = instance(network, instanceId, params, bid.get("ecpm").getAsFloat());
                    instance.put("mode", "client_bidding");
                    instances.add(instance);
                }
            }
        }
        instances.sort((a, b) -> Float.compare((Float) b.get("ecpm"), (Float) a.get("ecpm")));
        Map<String, Object> answer = map("waterfall_id", UUID.randomUUID().toString(), "instances", instances,
                "notify_params", map("placement_id", placementId, "ad_type", adType));
        // A banner placement whose id holds "refresh" refreshes every second (the SDK's default is 30 s).
        if (placementId.contains("refresh")) answer.put("auto_refresh", 1000);
        send(exchange, 200, answer);
    }

    private Map<String, Object> instance(Network network, String id, Map<String, Object> params, float ecpm) {
        return map("id", id, "name", network.name, "classname", network.classname, "params", params,
                "ecpm", ecpm, "timeout", 10000, "mode", network.mode);
    }

    private void purchase(HttpExchange exchange, JsonObject request) throws IOException {
        JsonObject purchase = request.getAsJsonObject("purchase");
        double perUsd = purchase.get("currency").getAsString().equals("USD") ? 1 : 1.1;
        send(exchange, 200, map("usd", purchase.get("amount").getAsDouble() * perUsd));
    }

    private void debuggingSuite(HttpExchange exchange, JsonObject request) throws IOException {
        Map<String, Object> networks = new LinkedHashMap<>();
        List<Object> classnames = new ArrayList<>();
        for (Network network : NETWORKS) {
            networks.put(network.id, map("name", network.name, "image_url", url() + "networks/" + network.id + ".png",
                    "sdks_classnames", Collections.singletonList(network.classname)));
            classnames.add(map("id", network.id, "adapter_classnames", Collections.singletonList(network.classname)));
        }
        // One A/B test; the user's group is the one the request targets (a group forced in the suite), else A.
        String group = "A";
        JsonElement debugging = request.get("debugging");
        if (debugging != null && debugging.isJsonObject()) {
            for (JsonElement targeted : debugging.getAsJsonObject().getAsJsonArray("targeted_abs")) {
                if (targeted.getAsJsonObject().get("id").getAsInt() == 1) group = targeted.getAsJsonObject().get("group").getAsString();
            }
        }
        List<Object> abs = Collections.singletonList(map("id", 1, "name", "Waterfall floors", "user_group", group, "groups",
                Arrays.asList(map("name", "A", "percent", 50, "mediators", Collections.singletonList("x3m")),
                        map("name", "B", "percent", 50, "mediators", Arrays.asList("x3m", "applovinmaxmediation")))));
        send(exchange, 200, map("med_app_key", request.getAsJsonObject("app").get("app_key").getAsString(),
                "abs", abs, "networks", networks, "mediators", Collections.singletonList(
                        map("id", "x3m", "name", "X3M", "image_url", url() + "networks/x3m.png",
                                "classname", "com.drabenex.xmediator.core.api.XMediatorSdk", "networks", classnames))));
    }

    /** A square in a colour of the network's name. */
    private void image(HttpExchange exchange, String route) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(route.hashCode() | 0x404040).getRGB();
        for (int x = 0; x < 48; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().add("Content-Type", "image/png");
        reply(exchange, 200, png.toByteArray());
    }

    private static String read(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private void send(HttpExchange exchange, int status, Object answer) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        reply(exchange, status, answer == null ? new byte[0] : gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }
}
