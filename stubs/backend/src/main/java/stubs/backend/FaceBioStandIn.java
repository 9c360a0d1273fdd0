// Stand-in for the server's face films: each user's latest film kept in memory; the first one needs the user's encrypted password.
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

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

    /** face-bio/films (POST) */
    synchronized Object setFilm(JsonObject body, BackendStandIn.User user) {
        String film = BackendStandIn.string(body, "face_id");
        if (null == film || film.isEmpty() || !films.containsKey(user.id) && null == BackendStandIn.string(body, "password")) {
            return BackendStandIn.status(STATUS_FACE_FILM_INVALID, "face film or password missing");
        }
        films.put(user.id, film);
        return BackendStandIn.ok(new HashMap<>());
    }
}
