// Stand-in for the server's device keys: one RSA key pair per device (before login) or per user
// device, made on first request and kept in memory; the public key goes to the app, which encrypts
// the signatures of signed requests and of domain auths with it. It also answers the domain auths of
// web pages, from the access keys and secrets of the domain's apps.
package stubs.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class DeviceKeysStandIn {

    /** "devices/<id>" or "users/<id>" -> key pair */
    private final Map<String, KeyPair> keys = new HashMap<>();

    /** an app's access key -> its access secret */
    private final Map<String, String> appSecrets = new HashMap<>();

    synchronized void addApp(String accessKey, String accessSecret) {
        appSecrets.put(accessKey, accessSecret);
    }

    /** devices/{id}/public-key, users/{id}/public-key (GET) */
    synchronized Object route(String owner, String id) {
        Map<String, Object> json = new HashMap<>();
        json.put("public_key", Base64.getEncoder().encodeToString(keyPair(owner, id).getPublic().getEncoded()));
        return BackendStandIn.ok(json);
    }

    /**
     * domain-auth (owner "devices", id the device), user/domain-auth (owner "users", id the user) (POST):
     * the signature is the hmac (keyed by user, device and domain) of the sha1 of the app's secret, nonce
     * and timestamp, encrypted with the public key; the answer signs the hmac of it, nonce and timestamp
     * with the private key.
     */
    synchronized Object domainAuth(String owner, String id, JsonObject body) {
        try {
            return signedDomainAuth(owner, id, body);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return new BackendStandIn.Reply(403, BackendStandIn.status(403, "signature wrong"));
        }
    }

    private Object signedDomainAuth(String owner, String id, JsonObject body) throws GeneralSecurityException {
        String secret = appSecrets.get(BackendStandIn.string(body, "access_key"));
        String nonce = BackendStandIn.string(body, "nonce");
        String timestamp = BackendStandIn.string(body, "timestamp");
        String signature = BackendStandIn.string(body, "signature");
        if (null == secret || null == nonce || null == timestamp || null == signature) {
            return new BackendStandIn.Reply(403, BackendStandIn.status(403, "access key unknown"));
        }
        String hmacKey = ("users".equals(owner) ? id : "") + BackendStandIn.string(body, "device_id") + BackendStandIn.string(body, "domain_id");
        String expected = hmacSha1Hex(hmacKey, sorted(secret, nonce, timestamp), true);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair(owner, id).getPrivate());
        String sent = new String(cipher.doFinal(HexFormat.of().parseHex(signature)), StandardCharsets.UTF_8);
        if (!expected.equals(sent)) {
            return new BackendStandIn.Reply(403, BackendStandIn.status(403, "signature wrong"));
        }
        cipher.init(Cipher.ENCRYPT_MODE, keyPair(owner, id).getPrivate());
        Map<String, Object> json = new HashMap<>();
        json.put("signature", HexFormat.of().formatHex(cipher.doFinal(HexFormat.of().parseHex(hmacSha1Hex(hmacKey, sorted(sent, nonce, timestamp), false)))));
        json.put("timestamp", Long.parseLong(timestamp));
        json.put("nonce", nonce);
        return BackendStandIn.ok(json);
    }

    private static String sorted(String... parts) {
        return Arrays.stream(parts).sorted().collect(Collectors.joining());
    }

    /** The hmac sha1 hex of the content; of the sha1 hex of it when hashFirst. */
    private static String hmacSha1Hex(String key, String content, boolean hashFirst) throws GeneralSecurityException {
        if (hashFirst) {
            content = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(content.getBytes(StandardCharsets.UTF_8)));
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return HexFormat.of().formatHex(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }

    private KeyPair keyPair(String owner, String id) {
        return keys.computeIfAbsent(owner + "/" + id, k -> {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                return generator.generateKeyPair();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
