/*
 * Answers OpenID discovery, authorization and token requests over HTTPS on loopback, keeping state
 * between calls. challenges maps each issued code to its PKCE challenge, refreshTokens holds
 * refresh tokens not yet used, and issued numbers codes and tokens alike. A code or refresh token
 * is removed when presented, so each works once, and a grant that fails its check gets 400
 * invalid_grant. The constructor swaps HttpsURLConnection's default socket factory for one built
 * on the run's key store, and close restores the earlier one.
 */
package dk.jaltator.oauth;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the game's OAuth sign-in service on loopback: OpenID discovery, an authorize endpoint that signs
 * the user in at once and redirects back with a code, and a token endpoint for the code (checked against its PKCE
 * challenge) and for refresh tokens. HTTPS with a certificate made for the run, since AppAuth talks only HTTPS;
 * while it runs, HTTPS connections of this JVM trust that certificate.
 */
final class SignInServer implements AutoCloseable {
    private final HttpsServer server;
    /**
     * Read when the object is made, before the constructor installs the new default, so close can
     * put it back.
     */
    private final SSLSocketFactory previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    private final Map<String, String> challenges = new ConcurrentHashMap<>();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    /**
     * One counter serves codes and tokens: sign-in, exchange and refresh give code-1, then
     * access-2 with refresh-2, then access-3 with refresh-3.
     */
    private final AtomicInteger issued = new AtomicInteger();

    SignInServer() throws Exception {
        SSLContext tls = selfSignedTls();
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/.well-known/openid-configuration", this::discovery);
        server.createContext("/authorize", this::authorize);
        server.createContext("/token", this::token);
        server.start();
        // Done last, so a failure above leaves the default factory as it was.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    String url(String path) {
        // The host is the loopback IP that the certificate names as its subject alternative name,
        // so HTTPS host checks pass.
        return "https://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        server.stop(0);
    }

    private void discovery(HttpExchange exchange) throws IOException {
        respond(exchange, 200, "{\"issuer\":\"" + url("") + "\",\"authorization_endpoint\":\"" + url("/authorize")
                + "\",\"token_endpoint\":\"" + url("/token") + "\",\"jwks_uri\":\"" + url("/jwks")
                + "\",\"response_types_supported\":[\"code\"],\"subject_types_supported\":[\"public\"],"
                + "\"id_token_signing_alg_values_supported\":[\"RS256\"]}");
    }

    private void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String code = "code-" + issued.incrementAndGet();
        // Keyed by the new code so that token can check the verifier sent with it.
        challenges.put(code, query.get("code_challenge"));
        exchange.getResponseHeaders().add("Location", query.get("redirect_uri") + "?code=" + code + "&state=" + query.get("state"));
        respond(exchange, 302, "");
    }

    private void token(HttpExchange exchange) throws IOException {
        Map<String, String> body = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        boolean granted;
        if ("authorization_code".equals(body.get("grant_type"))) {
            // Removing the code makes it single use; String.valueOf turns a missing code into null
            // as text, which matches no key, since keys read code- and a number.
            String challenge = challenges.remove(String.valueOf(body.get("code")));
            // Granted only if the verifier's S256 form equals the challenge stored at authorize.
            granted = challenge != null && challenge.equals(s256(body.get("code_verifier")));
        } else {
            // Any other grant type, or a refresh token not in the set, is refused; a token that
            // was already used is no longer there.
            granted = "refresh_token".equals(body.get("grant_type")) && refreshTokens.remove(String.valueOf(body.get("refresh_token")));
        }
        if (!granted) {
            respond(exchange, 400, "{\"error\":\"invalid_grant\"}");
            return;
        }
        int n = issued.incrementAndGet();
        refreshTokens.add("refresh-" + n);
        respond(exchange, 200, "{\"access_token\":\"access-" + n + "\",\"token_type\":\"Bearer\",\"expires_in\":3600,\"refresh_token\":\"refresh-" + n + "\"}");
    }

    /**
     * The PKCE S256 transform: SHA-256 over the verifier's ASCII bytes, then URL-safe Base64
     * without padding, the form in which code_challenge is sent.
     */
    private static String s256(String verifier) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        // A null string gives an empty map; each pair splits at its first equals sign, so a=b=c
        // maps a to b=c, and a pair without one maps to an empty string.
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static void respond(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        // -1 tells HttpServer there is no body, as for the redirect; otherwise the exact length is
        // declared.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static SSLContext selfSignedTls() throws Exception {
        Path dir = Files.createTempDirectory("signin");
        Path store = dir.resolve("server.p12");
        char[] password = "changeit".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "signin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "1", "-dname", "CN=127.0.0.1",
                "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", store.toString(),
                "-storepass", "changeit", "-keypass", "changeit").redirectErrorStream(true).start();
        // The merged output is read to its end before waitFor, so the tool cannot stall on a full
        // pipe.
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (var in = Files.newInputStream(store)) {
            keys.load(in, password);
        }
        Files.delete(store);
        Files.delete(dir);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same store is the trust material, so connections made with this context accept the
        // certificate the server presents.
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return tls;
    }
}
