// Stand-in for the server's pinned messages: pins per chat kept in memory; an unpin keeps the record as disabled so that syncs since a time see it. Each pin and unpin is noticed to the chat's other side as an IM message (body type PIN / UNPIN).
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PinsStandIn {

    private static final String USER_TYPE = "USER";

    private final List<Map<String, Object>> pins = new ArrayList<>();

    private final Gson gson = new Gson();

    private final BackendStandIn backend;

    PinsStandIn(BackendStandIn backend) {
        this.backend = backend;
    }

    /** pins (GET: owner, type, begin, skip, limit), pins (POST: the pin request), pins/{id} (DELETE: owner, type) */
    synchronized Object route(String method, String[] s, Map<String, String> q, JsonObject body, BackendStandIn.User user) {
        if (s.length == 1 && "GET".equals(method)) {
            return list(q, user);
        }
        if (s.length == 1 && "POST".equals(method)) {
            return pin(body, user);
        }
        if (s.length == 2 && "DELETE".equals(method)) {
            return unpin(s[1], q.get("owner"), q.get("type"), user);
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
        notice("PIN", pin, user);
        return BackendStandIn.ok(pin);
    }

    private Object unpin(String pinId, String ownerId, String ownerType, BackendStandIn.User user) {
        for (Map<String, Object> pin : pins) {
            if (pinId.equals(pin.get("id")) && sameChat(pin, ownerId, ownerType, user.id)) {
                pin.put("disabled", true);
                pin.put("modify_time", System.currentTimeMillis());
                notice("UNPIN", pin, user);
                return BackendStandIn.status(BackendStandIn.STATUS_OK, "ok");
            }
        }
        return BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "pin not found");
    }

    /** Tells the chat's other side (the peer of a one-to-one chat, the discussion's members) of the operator's pin or unpin. */
    private void notice(String bodyType, Map<String, Object> pin, BackendStandIn.User operator) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("pin_id", pin.get("id"));
        body.put("pin_code", pin.get("pin_code"));
        body.put("delivery_id", pin.get("delivery_id"));
        body.put("operator_id", operator.id);
        body.put("operator_name", operator.name);
        body.put("operator_type", USER_TYPE);
        body.put("operator_domain", operator.domainId);
        body.put("operator_avatar", operator.avatar);
        boolean userChat = USER_TYPE.equals(pin.get("owner_type"));
        String to = userChat && !operator.id.equals(pin.get("requester_id")) ? (String) pin.get("requester_id") : (String) pin.get("owner_id");
        backend.chats.send(operator.id, to, (String) pin.get("owner_type"), bodyType, body);
    }

    /** The user pins a message of a chat (ownerType "USER" with the peer's id, or "DISCUSSION" with its id), as his client does; the pin. */
    public synchronized Map<String, Object> pin(String userId, String ownerId, String ownerType, Map<String, Object> message) {
        JsonObject request = gson.toJsonTree(message).getAsJsonObject();
        request.addProperty("owner_id", ownerId);
        request.addProperty("owner_type", ownerType);
        BackendStandIn.User source = backend.users.get(message.get("from"));
        request.addProperty("source_id", source.id);
        request.addProperty("source_type", USER_TYPE);
        request.addProperty("source_domain", source.domainId);
        request.addProperty("source_name", source.name);
        request.addProperty("source_avatar", source.avatar);
        return (Map<String, Object>) ((Map<String, Object>) pin(request, backend.users.get(userId))).get("result");
    }

    /** The user unpins the pin, as his client does. */
    public synchronized void unpin(String userId, String pinId, String ownerId, String ownerType) {
        unpin(pinId, ownerId, ownerType, backend.users.get(userId));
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
