// Stand-in for the server's pinned messages: pins per chat kept in memory; an unpin keeps the record as disabled so that syncs since a time see it.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class PinsStandIn {

    private static final String USER_TYPE = "USER";

    private final List<Map<String, Object>> pins = new ArrayList<>();

    private final Gson gson = new Gson();

    /** pins (GET: owner, type, begin, skip, limit), pins (POST: the pin request), pins/{id} (DELETE: owner, type) */
    synchronized Object route(String method, String[] s, Map<String, String> q, JsonObject body, BackendStandIn.User user) {
        if (s.length == 1 && "GET".equals(method)) {
            return list(q, user);
        }
        if (s.length == 1 && "POST".equals(method)) {
            return pin(body, user);
        }
        if (s.length == 2 && "DELETE".equals(method)) {
            for (Map<String, Object> pin : pins) {
                if (s[1].equals(pin.get("id")) && sameChat(pin, q.get("owner"), q.get("type"), user.id)) {
                    pin.put("disabled", true);
                    pin.put("modify_time", System.currentTimeMillis());
                    return BackendStandIn.status(BackendStandIn.STATUS_OK, "ok");
                }
            }
            return BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "pin not found");
        }
        return BackendStandIn.status(400, "bad pin request");
    }

    private Object list(Map<String, String> q, BackendStandIn.User user) {
        long begin = parse(q.get("begin"), -1);
        int skip = (int) parse(q.get("skip"), 0);
        int limit = (int) parse(q.get("limit"), 100);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> pin : pins) {
            if (sameChat(pin, q.get("owner"), q.get("type"), user.id) && (long) pin.get("modify_time") >= begin) {
                found.add(pin);
            }
        }
        found.sort((p1, p2) -> Long.compare((long) p2.get("pin_time"), (long) p1.get("pin_time")));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("total_count", found.size());
        result.put("records", found.subList(Math.min(skip, found.size()), Math.min(skip + limit, found.size())));
        return BackendStandIn.ok(result);
    }

    private Object pin(JsonObject body, BackendStandIn.User user) {
        if (null == body || !body.has("owner_id") || !body.has("delivery_id")) {
            return BackendStandIn.status(400, "owner_id or delivery_id missing");
        }
        Map<String, Object> request = gson.fromJson(body, Map.class);
        String ownerId = (String) request.get("owner_id");
        String ownerType = (String) request.get("owner_type");
        Map<String, Object> pin = null;
        for (Map<String, Object> each : pins) {
            if (request.get("delivery_id").equals(each.get("delivery_id")) && sameChat(each, ownerId, ownerType, user.id)) {
                pin = each;
            }
        }
        long now = System.currentTimeMillis();
        if (null == pin) {
            pin = new LinkedHashMap<>();
            pin.put("id", UUID.randomUUID().toString());
            pin.put("pin_code", UUID.randomUUID().toString().substring(0, 8));
            pin.put("create_time", now);
            pins.add(pin);
        }
        pin.put("owner_id", ownerId);
        pin.put("owner_type", ownerType);
        pin.put("requester_id", user.id);
        for (String key : new String[]{"delivery_id", "source_domain", "source_type", "source_id", "source_name", "source_avatar", "body", "body_type", "body_string"}) {
            pin.put(key, request.get(key));
        }
        pin.put("delivery_time", body.has("delivery_time") ? body.get("delivery_time").getAsLong() : 0L);
        pin.put("operator_domain", user.domainId);
        pin.put("operator_type", USER_TYPE);
        pin.put("operator_id", user.id);
        pin.put("operator_name", user.name);
        pin.put("pin_time", now);
        pin.put("modify_time", now);
        pin.put("disabled", false);
        return BackendStandIn.ok(pin);
    }

    /** A one-to-one chat is owned by the peer on each side; a discussion by its id. */
    private static boolean sameChat(Map<String, Object> pin, String ownerId, String ownerType, String userId) {
        if (!USER_TYPE.equals(ownerType)) {
            return ownerType != null && ownerType.equals(pin.get("owner_type")) && ownerId != null && ownerId.equals(pin.get("owner_id"));
        }
        if (!USER_TYPE.equals(pin.get("owner_type"))) {
            return false;
        }
        return (userId.equals(pin.get("requester_id")) && pin.get("owner_id").equals(ownerId))
                || (userId.equals(pin.get("owner_id")) && pin.get("requester_id").equals(ownerId));
    }

    private static long parse(String value, long defaultValue) {
        try {
            return null == value ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
