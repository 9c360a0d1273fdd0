// Stand-in for the server's face films: each user's latest film kept in memory; the first one needs the user's encrypted password.
package stubs.backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FaceBioStandIn {

    static final int STATUS_FACE_FILM_INVALID = 10012;
    static final int STATUS_FACE_NOT_MATCHED = 214430;

    /** user id -> the latest face film (base64 photo) */
    private final Map<String, String> films = new HashMap<>();

    public synchronized String filmOf(String userId) {
        return films.get(userId);
    }

    /** The user's face film, as the face film screen sets it. */
    public synchronized void putFilm(String userId, String film) {
        films.put(userId, film);
    }

    /** The face logs the user in: equal bytes to the film stand in for a match. */
    synchronized boolean matches(String userId, String face) {
        return null != face && face.equals(films.get(userId));
    }

    /** face-bio/films (POST); password: the user's login password, null when none was set. */
    synchronized Object setFilm(JsonObject body, BackendStandIn.User user, String password) {
        String film = BackendStandIn.string(body, "face_id");
        if (null == film || film.isEmpty() || !films.containsKey(user.id) && !encrypted(user.username, null == password ? "" : password).equals(BackendStandIn.string(body, "password"))) {
            return BackendStandIn.status(STATUS_FACE_FILM_INVALID, "face film missing or password wrong");
        }
        films.put(user.id, film);
        return BackendStandIn.ok(new HashMap<>());
    }

    /** The password as the app encrypts it: AES/CBC with the first 16 hex digits of the login name's md5 as key and iv, in base64. */
    private static String encrypted(String username, String password) {
        byte[] key = BackendStandIn.md5(username.getBytes(StandardCharsets.UTF_8)).substring(0, 16).getBytes(StandardCharsets.UTF_8);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return Base64.getEncoder().encodeToString(cipher.doFinal(password.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
