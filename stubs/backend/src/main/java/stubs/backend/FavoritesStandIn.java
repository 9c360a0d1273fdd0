// Stand-in for the server's favorites: each user's favorites and tags kept in memory; a delete keeps the record as disabled so that syncs since a time see it.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class FavoritesStandIn {

    static final int STATUS_OVER_LIMIT = 201053;

    private final BackendStandIn standIn;

    private final List<Map<String, Object>> favorites = new ArrayList<>();

    private final Gson gson = new Gson();

    /** modify times only grow, so a sync since a time misses no change made in the same millisecond */
    private long lastModifyTime;

    FavoritesStandIn(BackendStandIn standIn) {
        this.standIn = standIn;
    }

    /** users/{id}/favorites (GET skip, limit, refresh_time; POST), users/{id}/favorites/{usage|tags} (GET), users/{id}/favorites/deletion (POST), users/{id}/favorites/{fav id} (POST tags) */
    synchronized Object route(String method, String[] s, Map<String, String> q, JsonObject body, BackendStandIn.User user) {
        if (!user.id.equals(s[1])) {
            return BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "user not found");
        }
        if (s.length == 3 && "GET".equals(method)) {
            return list(user.id, parse(q.get("skip"), 0), parse(q.get("limit"), 20), parse(q.get("refresh_time"), 0));
        }
        if (s.length == 3 && "POST".equals(method)) {
            return add(user, body);
        }
        if (s.length == 4 && "GET".equals(method) && "usage".equals(s[3])) {
            Map<String, Object> usage = new LinkedHashMap<>();
            usage.put("cost", usedCost(user.id));
            usage.put("tags", tags(user.id));
            return BackendStandIn.ok(usage);
        }
        if (s.length == 4 && "GET".equals(method) && "tags".equals(s[3])) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("domain_id", user.domainId);
            result.put("user_id", user.id);
            result.put("tags", tags(user.id));
            return BackendStandIn.ok(result);
        }
        if (s.length == 4 && "POST".equals(method) && "deletion".equals(s[3])) {
            if (null == body || !body.has("favorites_ids")) {
                return BackendStandIn.status(400, "favorites_ids missing");
            }
            body.getAsJsonArray("favorites_ids").forEach(id -> deleteFavorite(user.id, id.getAsString()));
            return BackendStandIn.status(BackendStandIn.STATUS_OK, "ok");
        }
        if (s.length == 4 && "POST".equals(method)) {
            Map<String, Object> favorite = find(user.id, s[3]);
            if (null == favorite || null == body || !body.has("tags")) {
                return BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "favorite not found");
            }
            favorite.put("tags", gson.fromJson(body.get("tags"), List.class));
            favorite.put("modify_time", nextModifyTime());
            return BackendStandIn.ok(favorite);
        }
        return BackendStandIn.status(400, "bad favorites request");
    }

    /** The changes after refreshTime, oldest first, a page of them: the live ones updated, the deleted ones by id. */
    private Object list(String userId, long skip, long limit, long refreshTime) {
        List<Map<String, Object>> changed = new ArrayList<>();
        long lastTimestamp = refreshTime;
        for (Map<String, Object> favorite : favorites) {
            long modifyTime = (long) favorite.get("modify_time");
            if (userId.equals(favorite.get("owner_id")) && modifyTime > refreshTime) {
                changed.add(favorite);
                lastTimestamp = Math.max(lastTimestamp, modifyTime);
            }
        }
        changed.sort((f1, f2) -> Long.compare((long) f1.get("modify_time"), (long) f2.get("modify_time")));
        List<Map<String, Object>> updated = new ArrayList<>();
        List<Object> deleted = new ArrayList<>();
        for (Map<String, Object> favorite : changed.subList((int) Math.min(skip, changed.size()), (int) Math.min(skip + limit, changed.size()))) {
            if ((boolean) favorite.get("disabled")) {
                deleted.add(favorite.get("id"));
            } else {
                updated.add(favorite);
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("last_timestamp", lastTimestamp);
        result.put("total_count", live(userId).size());
        result.put("updated_list", updated);
        result.put("deleted_list", deleted);
        return BackendStandIn.ok(result);
    }

    private Object add(BackendStandIn.User user, JsonObject body) {
        if (null == body || !body.has("body_type") || !body.has("body") || !body.get("body").isJsonObject()) {
            return BackendStandIn.status(400, "body missing");
        }
        Map<String, Object> request = gson.fromJson(body, Map.class);
        List<String> mediaIds = null == request.get("media_ids") ? new ArrayList<>() : (List<String>) request.get("media_ids");
        long cost = body.get("body").toString().length();
        for (String mediaId : mediaIds) {
            BackendStandIn.Media media = standIn.medias.get(mediaId);
            cost += null == media ? 0 : media.bytes.length;
        }
        long costLimit = body.has("cost_limit") ? body.get("cost_limit").getAsLong() : -1;
        if (0 <= costLimit && usedCost(user.id) + cost > costLimit) {
            return BackendStandIn.status(STATUS_OVER_LIMIT, "favorites over limit");
        }
        Map<String, Object> favorite = new LinkedHashMap<>();
        favorite.put("id", UUID.randomUUID().toString().replace("-", ""));
        favorite.put("domain_id", user.domainId);
        favorite.put("owner_id", user.id);
        favorite.put("delivery_time", body.has("delivery_time") ? body.get("delivery_time").getAsLong() : 0L);
        for (String key : new String[]{"delivery_id", "source_id", "source_type", "source_domain", "source_name", "body_type", "body"}) {
            favorite.put(key, request.get(key));
        }
        favorite.put("body_string", bodyString((Map<String, Object>) request.get("body")));
        favorite.put("tags", null == request.get("tags") ? new ArrayList<>() : request.get("tags"));
        favorite.put("cost", cost);
        favorite.put("media_ids", mediaIds);
        favorite.put("disabled", false);
        favorite.put("modify_time", nextModifyTime());
        favorites.add(favorite);
        return BackendStandIn.ok(favorite);
    }

    /** Another device of the user favorites a message; the id of the new favorite. */
    public synchronized String addFavorite(String userId, String bodyType, Map<String, Object> body, List<String> tags) {
        BackendStandIn.User user = standIn.users.get(userId);
        JsonObject request = new JsonObject();
        request.addProperty("delivery_id", UUID.randomUUID().toString());
        request.addProperty("delivery_time", System.currentTimeMillis());
        request.addProperty("source_id", userId);
        request.addProperty("source_type", "USER");
        request.addProperty("source_domain", user.domainId);
        request.addProperty("source_name", user.name);
        request.addProperty("body_type", bodyType);
        request.add("body", gson.toJsonTree(body));
        request.add("tags", gson.toJsonTree(tags));
        return (String) ((Map<String, Object>) ((Map<String, Object>) add(user, request)).get("result")).get("id");
    }

    /** Another device of the user deletes a favorite. */
    public synchronized void deleteFavorite(String userId, String favoriteId) {
        Map<String, Object> favorite = find(userId, favoriteId);
        if (null != favorite && !(boolean) favorite.get("disabled")) {
            favorite.put("disabled", true);
            favorite.put("modify_time", nextModifyTime());
        }
    }

    private Map<String, Object> find(String userId, String favoriteId) {
        for (Map<String, Object> favorite : favorites) {
            if (favoriteId.equals(favorite.get("id")) && userId.equals(favorite.get("owner_id"))) {
                return favorite;
            }
        }
        return null;
    }

    private List<Map<String, Object>> live(String userId) {
        List<Map<String, Object>> live = new ArrayList<>();
        for (Map<String, Object> favorite : favorites) {
            if (userId.equals(favorite.get("owner_id")) && !(boolean) favorite.get("disabled")) {
                live.add(favorite);
            }
        }
        return live;
    }

    private long usedCost(String userId) {
        long cost = 0;
        for (Map<String, Object> favorite : live(userId)) {
            cost += (long) favorite.get("cost");
        }
        return cost;
    }

    private List<String> tags(String userId) {
        Set<String> tags = new LinkedHashSet<>();
        for (Map<String, Object> favorite : live(userId)) {
            tags.addAll((List<String>) favorite.get("tags"));
        }
        return new ArrayList<>(tags);
    }

    /** The text the body is found by: its content, file name or shared title. */
    private static String bodyString(Map<String, Object> body) {
        Object shared = body.get("share_message");
        Object text = body.containsKey("content") ? body.get("content") : body.containsKey("name") ? body.get("name")
                : shared instanceof Map ? ((Map<?, ?>) shared).get("title") : null;
        return null == text ? "" : text.toString();
    }

    private long nextModifyTime() {
        lastModifyTime = Math.max(System.currentTimeMillis(), lastModifyTime + 1);
        return lastModifyTime;
    }

    private static long parse(String value, long defaultValue) {
        try {
            return null == value ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
