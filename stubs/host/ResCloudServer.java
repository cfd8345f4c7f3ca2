/*
 * Stands in for the remote resource cloud that the service posts applies to: a small HTTPS
 * server on 127.0.0.1:443 (the hosts file in stubs/ points the cloud's host name here) that keeps
 * the applies in memory. createOrUpdate stores a signed apply as R, findStatus answers a stored
 * apply's status, and review sets it, as the cloud's reviewers do. Its self-signed certificate is
 * kept in the keystore that -Djavax.net.ssl.trustStore names (target/res-cloud.p12 by default),
 * made by the JDK's keytool when missing.
 */
package host;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import kd.bos.encrypt.EncrypterFactory;
import kd.bos.open.res.util.OpenApiSecurityUtil;
import kd.bos.openapi.common.constant.ApiErrorCode;

public class ResCloudServer {

    private static final String API = "/kapi/v2/kdec/kdec_public_resource/thirdapplyserver/";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** Bill number to its status and decoded access token. */
    private final Map<String, String[]> applies = new ConcurrentHashMap<>();
    private HttpsServer server;

    public static void main(String[] args) throws Exception {
        new ResCloudServer().start();
        System.out.println("resource cloud stand-in listening on https://127.0.0.1:443");
    }

    public void start() throws Exception {
        String keyStore = System.getProperty("javax.net.ssl.trustStore", "target/res-cloud.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        if (!new File(keyStore).exists()) {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "res-cloud",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=res.provider-a.example",
                    "-ext", "SAN=dns:res.provider-a.example,dns:localhost", "-storetype", "PKCS12", "-keystore", keyStore,
                    "-storepass", new String(password), "-keypass", new String(password)).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed to make " + keyStore);
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(API + "createOrUpdate", exchange -> answer(exchange, this::createOrUpdate));
        server.createContext(API + "findStatus", exchange -> answer(exchange, this::findStatus));
        server.createContext("/review", exchange -> answer(exchange, this::reviewRequest));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Sets a stored apply's status; false when the bill number is unknown or the status isn't one
     * of S, R, F, D and A.
     */
    public boolean review(String billno, String status) {
        String[] apply = billno == null ? null : applies.get(billno);
        if (apply == null || !List.of("S", "R", "F", "D", "A").contains(status)) {
            return false;
        }
        apply[0] = status;
        System.out.println("apply " + billno + " reviewed: " + status);
        return true;
    }

    private Map<String, Object> createOrUpdate(HttpExchange exchange) throws Exception {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<?, ?> apply = MAPPER.readValue(body, Map.class);
        Object billno = apply.get("billno");
        if (billno == null || apply.get("thirdcode") == null || apply.get("accesstoken") == null) {
            return invalid("billno, thirdcode and accesstoken are required.");
        }
        String token = EncrypterFactory.getEncrypter().decode((String) apply.get("accesstoken"));
        if (!signed(exchange, body, token)) {
            return invalid("signature is invalid.");
        }
        applies.put((String) billno, new String[] {"R", token});
        System.out.println("apply " + billno + " received: R");
        return ok(Map.of("status", "true"));
    }

    private Map<String, Object> findStatus(HttpExchange exchange) throws Exception {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Object billno = MAPPER.readValue(body, Map.class).get("billno");
        String[] apply = billno == null ? null : applies.get(billno);
        if (apply == null) {
            return invalid("apply " + billno + " is unknown.");
        }
        if (!signed(exchange, body, apply[1])) {
            return invalid("signature is invalid.");
        }
        return ok(Map.of("billstatus", apply[0]));
    }

    private Map<String, Object> reviewRequest(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? parts[1] : "");
        }
        String billno = query.get("billno");
        String status = query.get("status");
        if (!review(billno, status)) {
            return invalid("apply " + billno + " is unknown or status " + status + " isn't S, R, F, D or A.");
        }
        return ok(Map.of("billstatus", status, "billno", billno));
    }

    private static boolean signed(HttpExchange exchange, String body, String token) throws Exception {
        String timestamp = exchange.getRequestHeaders().getFirst(OpenApiSecurityUtil.HEADER_TIMESTAMP);
        return timestamp != null && OpenApiSecurityUtil.sign(body, timestamp, token)
                .equals(exchange.getRequestHeaders().getFirst(OpenApiSecurityUtil.HEADER_SIGNATURE));
    }

    private static Map<String, Object> ok(Map<String, Object> data) {
        return Map.of("errorCode", "0", "message", "", "data", data);
    }

    private static Map<String, Object> invalid(String message) {
        return Map.of("errorCode", ApiErrorCode.Data_Invalid.getStatusCode(), "message", message);
    }

    private interface Job {
        Map<String, Object> run(HttpExchange exchange) throws Exception;
    }

    private static void answer(HttpExchange exchange, Job job) throws IOException {
        Map<String, Object> result;
        try {
            result = job.run(exchange);
        } catch (Exception e) {
            result = invalid(String.valueOf(e.getMessage()));
        }
        byte[] bytes = MAPPER.writeValueAsBytes(result);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
