// Stand-in for the server's device keys: one RSA key pair per device (before login) or per user
// device, made on first request and kept in memory; the public key goes to the app, which encrypts
// the signatures of signed requests and of domain auths with it.
package stubs.backend;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

class DeviceKeysStandIn {

    /** "devices/<id>" or "users/<id>" -> key pair */
    private final Map<String, KeyPair> keys = new HashMap<>();

    /** devices/{id}/public-key, users/{id}/public-key (GET) */
    synchronized Object route(String owner, String id) {
        KeyPair pair = keys.computeIfAbsent(owner + "/" + id, k -> {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(1024);
                return generator.generateKeyPair();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        });
        Map<String, Object> json = new HashMap<>();
        json.put("public_key", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        return BackendStandIn.ok(json);
    }
}
