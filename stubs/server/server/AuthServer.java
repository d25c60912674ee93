/*
 * Stand-in for the bank's authentication server, for tests and local runs only (127.0.0.1). It
 * answers the app's requests (form-encoded POSTs to /api/<path>, JSON replies), keeps its state in
 * memory and checks what it can: SHA256withRSA signatures with the device key
 * received in certify, the session cookie set by client_auth, and the client id.
 * Bank side: addTransaction/addInteraction in Java, or POST /bank/transaction and
 * /bank/interaction (JSON or form fields, optional client_id).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AuthServer {
    /** Base64 of the X.509 header the app strips from its RSA-2048 public key. */
    static final String SPKI_HEADER = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8A";
    static final String ENROLMENT_URL = "prilarix://authenticator/set_enrollment_status";
    static final SecureRandom RANDOM = new SecureRandom();
    static KeyPair serverKey;

    /** A device as the server knows it. */
    public static final class Client {
        public final String id;
        public String model, nickname = "", pushToken, lastUsed;
        /** The subscriber's number, brand and carrier as the app last reported them. */
        JSONObject subscriber;
        public PublicKey key;
        public byte[] totpSecret, seed;
        public boolean initialized, locked;
        /** Reason of the last verify_msisdn, -1 if none. */
        public int verifyReason = -1;
        String clientNonce, serverNonce;

        Client(String id) {
            this.id = id;
        }
    }

    /** A transaction the bank asked a client to confirm, and the answer recorded for it. */
    public static final class Tx {
        public final String id, clientId;
        public final JSONObject json;
        /** pending, confirmed, denied, expired or rejected (bad signature). */
        public String status = "pending";
        /** confirmation_method of the signed answer. */
        public String method;
        public boolean signatureValid;

        Tx(String id, String clientId, JSONObject json) {
            this.id = id;
            this.clientId = clientId;
            this.json = json;
        }
    }

    static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String text) {
            super(text);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final Map<String, Client> clients = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Tx> transactions = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> interactions = new HashMap<>();
    /** Paths of the /api requests received, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** enrollment_status of the interaction queued after a verified enrolment request. */
    public volatile String enrollmentStatus = "ok";
    private String lastClient;

    private AuthServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
    }

    public static AuthServer start() {
        try {
            synchronized (AuthServer.class) {
                if (serverKey == null) {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                    generator.initialize(2048);
                    serverKey = generator.generateKeyPair();
                }
            }
            AuthServer server = new AuthServer();
            server.http.start();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- bank side and read-outs ----

    /** Adds a pending transaction for the client (null: the last initialised one); returns its id. */
    public synchronized String addTransaction(String clientId, JSONObject fields) {
        String id = "tx-" + hex(random(6));
        long now = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put("transaction_id", id).put("transaction_type", "payment").put("status", "pending")
                .put("header", "Payment to Demo Shop").put("message", "Please confirm the payment of 10.00 EUR")
                .put("confirmation_policy", new JSONArray().put("prilarix_tap"))
                .put("price", "10.00").put("currency", "EUR").put("payment_method", "card")
                .put("merchant", "Demo Shop").put("service_provider_name", "Demo Bank")
                .put("icon", "null").put("logo_url", "null").put("bg_image_url", "null")
                .put("expiry_time", "300").put("expires_at", date(now + 300000)).put("created_at", date(now))
                .put("document_url", "").put("document_id", "");
            merge(json, fields);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        Tx tx = new Tx(json.optString("transaction_id"), known(clientId).id, json);
        transactions.put(tx.id, tx);
        return tx.id;
    }

    /** Queues an interaction (default: a web page of this server) for the client; returns its id. */
    public synchronized String addInteraction(String clientId, JSONObject fields) {
        String id = "int-" + hex(random(6));
        JSONObject json = new JSONObject();
        try {
            json.put("interaction_id", id).put("interaction_type", "webview")
                .put("interaction_url", "http://127.0.0.1:" + port() + "/web/" + id)
                .put("short_message", "Please finish the request in the page").put("service_provider_name", "Demo Bank")
                .put("icon", "null").put("logo_url", "null").put("bg_image_url", "null")
                .put("created_at", date(System.currentTimeMillis()));
            merge(json, fields);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        String owner = known(clientId).id;
        interactions.computeIfAbsent(owner, k -> new ArrayList<>()).add(json);
        return json.optString("interaction_id");
    }

    /** Revokes the device: its session check and handshake answer "revoked" from now on. */
    public synchronized void lock(String clientId) {
        known(clientId).locked = true;
    }

    /** Registers another initialised device of the account, as a second phone would; returns its id. */
    public synchronized String addDevice(String nickname) {
        Client c = new Client("dev-" + hex(random(6)));
        c.initialized = true;
        c.nickname = nickname;
        c.model = "Other phone";
        c.lastUsed = "2026-01-02 10:00:00 UTC";
        clients.put(c.id, c);
        return c.id;
    }

    /** Forgets every session, so the app must authenticate again. */
    public synchronized void dropSessions() {
        sessions.clear();
    }

    public synchronized Client client(String clientId) {
        return clientId == null ? clients.get(lastClient) : clients.get(clientId);
    }

    public synchronized Tx transaction(String id) {
        return transactions.get(id);
    }

    public synchronized String lastClientId() {
        return lastClient;
    }

    /** The client's 6-digit TOTP (RFC 6238, HMAC-SHA1, 30 s) at the given time. */
    public synchronized String totp(String clientId, long millis) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(known(clientId).totpSecret, "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(millis / 30000).array());
            int o = h[h.length - 1] & 15;
            int code = (ByteBuffer.wrap(h, o, 4).getInt() & 0x7fffffff) % 1000000;
            return String.format("%06d", code);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (this) {
                if (path.startsWith("/api/")) {
                    requests.add(path.substring(5));
                    out = api(path.substring(5), form(body), ex).toString();
                } else if (path.startsWith("/bank/")) {
                    out = bank(path.substring(6), body).toString();
                } else {
                    type = "text/html; charset=utf-8";
                    out = "<html><body><p>Demo Bank interaction " + path + "</p></body></html>";
                }
            }
        } catch (Refused e) {
            code = e.code;
            out = "{\"status\":\"error\",\"status_text\":" + JSONObject.quote(e.getMessage()) + "}";
        } catch (Exception e) {
            code = 500;
            out = "{\"status\":\"error\",\"status_text\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    private JSONObject bank(String path, String body) throws Exception {
        JSONObject fields = body.trim().startsWith("{") ? new JSONObject(body) : new JSONObject(form(body));
        String clientId = (String) fields.remove("client_id");
        if (path.equals("transaction")) {
            return ok().put("transaction_id", addTransaction(clientId, fields));
        }
        if (path.equals("interaction")) {
            return ok().put("interaction_id", addInteraction(clientId, fields));
        }
        throw new Refused(404, "unknown bank request " + path);
    }

    private JSONObject api(String path, Map<String, String> p, HttpExchange ex) throws Exception {
        String id = p.get("client_id");
        Client c = clients.get(id);
        switch (path) {
        case "diagnostics":
            if (id == null) {
                throw new Refused(400, "client_id missing");
            }
            if (c != null && c.key != null && p.containsKey("app_key")) {
                // Known device that initialises again: the app must invalidate its old state.
                return status("conflict");
            }
            c = new Client(id);
            c.model = p.get("device_model");
            clients.put(id, c);
            return p.containsKey("app_key") ? ok() : ok().put("new_puk", digits(8));
        case "invalidate_device_app":
            known(id);
            return ok();
        case "certify": {
            c = known(id);
            byte[] spki = Base64.getDecoder().decode(SPKI_HEADER + p.get("public_key"));
            c.key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(spki));
            c.totpSecret = random(20);
            String pem = "-----BEGIN PUBLIC KEY-----" + b64(serverKey.getPublic().getEncoded())
                + "-----END PUBLIC KEY-----";
            return ok().put("certificate", b64(spki)).put("public_key_hash", hex(sha256(spki)))
                .put("totp_shared_secret", base32(c.totpSecret))
                .put("server_public_key", b64(pem.getBytes(StandardCharsets.US_ASCII)));
        }
        case "confirm_initialization":
            if ((c = known(id)).key == null) {
                return status("error").put("status_text", "not certified");
            }
            if (p.get("fingerprint") != null) {
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, serverKey.getPrivate());
                c.seed = cipher.doFinal(Base64.getDecoder().decode(p.get("fingerprint")));
            }
            c.initialized = true;
            lastClient = id;
            return ok();
        case "check_session": {
            Client s = sessionClient(ex);
            if (s == null) {
                return ok().put("session_status", "expired");
            }
            if (s.locked) {
                return ok().put("session_status", "error").put("status_text", "device revoked");
            }
            return ok().put("session_status", "ok").put("client_id", s.id);
        }
        case "client_hello":
            if ((c = known(id)).locked) {
                return status("revoked");
            }
            c.clientNonce = p.get("client_nonce");
            c.serverNonce = hex(random(16));
            return ok().put("server_nonce", c.serverNonce);
        case "client_auth": {
            if ((c = known(id)).locked) {
                return status("revoked");
            }
            // encrypted_nonce is the device's signature over client nonce + server nonce.
            byte[] nonces = (c.clientNonce + c.serverNonce).getBytes(StandardCharsets.UTF_8);
            if (c.serverNonce == null || !verify(c.key, nonces, p.get("encrypted_nonce"))) {
                return status("error").put("status_text", "authentication failed");
            }
            c.serverNonce = null;
            String cookie = hex(random(16));
            sessions.put(cookie, id);
            ex.getResponseHeaders().add("Set-Cookie", "session=" + cookie + "; Path=/");
            return ok().put("totp_shared_secret", base32(c.totpSecret));
        }
        default:
            Client s = sessionClient(ex);
            if (s == null) {
                throw new Refused(401, "no valid session");
            }
            if (id != null && !path.equals("lock") && !id.equals(s.id)) {
                throw new Refused(403, "client_id does not match the session");
            }
            SimpleDateFormat used = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz");
            used.setTimeZone(TimeZone.getTimeZone("UTC"));
            s.lastUsed = used.format(new Date());
            return session(path, p, s);
        }
    }

    private JSONObject session(String path, Map<String, String> p, Client s) throws Exception {
        switch (path) {
        case "signed_request":
            if (!verify(s.key, Base64.getDecoder().decode(p.get("data")), p.get("signature"))) {
                throw new Refused(403, "bad signature");
            }
            s.subscriber = new JSONObject(p.get("resource"));
            // The set_enrollment_status interaction ends the enrolment at the next sync.
            addInteraction(s.id, new JSONObject().put("interaction_type", "deeplinking")
                .put("interaction_url", "").put("resource_url", ENROLMENT_URL)
                .put("resource_params", new JSONObject().put("enrollment_status", enrollmentStatus)));
            return ok();
        case "devices": {
            JSONArray list = new JSONArray();
            for (Client d : clients.values()) {
                if (d.initialized && !d.locked) {
                    list.put(new JSONObject().put("client_id", d.id).put("nickname", d.nickname)
                        .put("device_type", "android").put("device_model", d.model).put("status", "active")
                        .put("last_time_used", d.lastUsed).put("self", d == s));
                }
            }
            return ok().put("devices", list);
        }
        case "lock":
            lock(p.get("client_id"));
            return ok();
        case "change_nickname":
            s.nickname = p.get("nick_name");
            return ok();
        case "register_push_token":
            s.pushToken = p.get("push_token");
            return ok();
        case "verify_msisdn":
            s.verifyReason = Integer.parseInt(p.get("reason"));
            return ok();
        case "integrations/enstream_api/get_msisdn":
            if (s.subscriber == null || s.subscriber.optString("msisdn").isEmpty()) {
                return status("error").put("status_code", 1).put("status_text", "no subscriber known for this device");
            }
            return ok().put("msisdn", s.subscriber.getString("msisdn"))
                .put("brand_name", s.subscriber.optString("brand_name")).put("carrier_name", s.subscriber.optString("carrier_name"));
        case "transactions": {
            JSONArray list = new JSONArray();
            for (Tx tx : transactions.values()) {
                if (tx.clientId.equals(s.id) && tx.status.equals("pending")) {
                    list.put(tx.json);
                }
            }
            // Interactions are delivered once.
            List<JSONObject> queued = interactions.remove(s.id);
            return ok().put("transactions", list)
                .put("interactions", new JSONArray(queued == null ? new ArrayList<>() : queued));
        }
        case "update_transaction":
            return update(p, s);
        default:
            throw new Refused(404, "unknown request " + path);
        }
    }

    private JSONObject update(Map<String, String> p, Client s) throws Exception {
        Tx tx = transactions.get(p.get("transaction_id"));
        if (tx == null || !tx.clientId.equals(s.id)) {
            return status("error").put("status_text", "unknown transaction");
        }
        if (!tx.status.equals("pending")) {
            return status("duplicate");
        }
        String source = p.get("signature_source");
        JSONObject signed = new JSONObject(source);
        tx.method = signed.optString("confirmation_method", null);
        // The signature covers SHA-256 of signature_source, which must match the request.
        tx.signatureValid = p.get("signature") != null
            && verify(s.key, sha256(source.getBytes(StandardCharsets.UTF_8)), p.get("signature"))
            && tx.id.equals(signed.optString("transaction_id"))
            && p.get("allow").equals(String.valueOf(signed.opt("allow")));
        if (!tx.signatureValid) {
            tx.status = "rejected";
            return status("not_accepted");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (format.parse(tx.json.getString("expires_at")).getTime() < System.currentTimeMillis()) {
            tx.status = "expired";
            return status("expired");
        }
        tx.status = "true".equals(p.get("allow")) ? "confirmed" : "denied";
        return ok();
    }

    // ---- helpers ----

    private Client sessionClient(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("session") && sessions.containsKey(kv[1])) {
                    return clients.get(sessions.get(kv[1]));
                }
            }
        }
        return null;
    }

    private Client known(String clientId) {
        Client c = clients.get(clientId == null ? lastClient : clientId);
        if (c == null) {
            throw new Refused(404, "unknown client " + clientId);
        }
        return c;
    }

    static Map<String, String> form(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    static void merge(JSONObject into, JSONObject fields) throws Exception {
        if (fields != null) {
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                into.put(key, fields.get(key));
            }
        }
    }

    static boolean verify(PublicKey key, byte[] data, String signature) {
        try {
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update(data);
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    static JSONObject status(String status) throws Exception {
        return new JSONObject().put("status", status);
    }

    static JSONObject ok() throws Exception {
        return status("ok");
    }

    static String date(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    static byte[] random(int n) {
        byte[] bytes = new byte[n];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    static String digits(int n) {
        StringBuilder s = new StringBuilder();
        while (s.length() < n) {
            s.append(RANDOM.nextInt(10));
        }
        return s.toString();
    }

    static byte[] sha256(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(data);
    }

    static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    static String hex(byte[] data) {
        StringBuilder s = new StringBuilder();
        for (byte b : data) {
            s.append(String.format("%02x", b & 255));
        }
        return s.toString();
    }

    static String base32(byte[] data) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        StringBuilder s = new StringBuilder();
        int buffer = 0;
        int bits = 0;
        for (byte b : data) {
            buffer = (buffer << 8) | (b & 255);
            bits += 8;
            while (bits >= 5) {
                s.append(alphabet.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        if (bits > 0) {
            s.append(alphabet.charAt((buffer << (5 - bits)) & 31));
        }
        return s.toString();
    }
}
