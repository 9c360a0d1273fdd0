// Stand-in for the IM server's messages, the discussions and the contacts: every message handed over is kept in memory, so what one user sends to another user or to a discussion the others fetch, as pushed (offline) or chat (roaming) messages; other users' profiles, the organisations they share, and friendships.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ChatStandIn {

    private final BackendStandIn backend;

    ChatStandIn(BackendStandIn backend) {
        this.backend = backend;
    }

    private final List<Map<String, Object>> messages = new ArrayList<>();

    /** discussion id -> discussion (id, domain_id, name, avatar, org_code, members) */
    private final Map<String, Map<String, Object>> discussions = new LinkedHashMap<>();

    /** user id -> ids of the user's friends */
    private final Map<String, Set<String>> friends = new LinkedHashMap<>();

    private final Gson gson = new Gson();

    /** messages (POST: the message), roaming-messages (GET: a chat's page), users/{id}/messages (GET: the user's since begin), another user's profile and shared organisations, users/{id}/friends (GET, DELETE one), discussions/{id} (GET) */
    synchronized Object route(String method, String[] s, Map<String, String> q, JsonObject body, BackendStandIn.User user) {
        if ("POST".equals(method) && s.length == 1 && "messages".equals(s[0])) {
            if (null == body || !user.id.equals(string(body, "from"))) {
                return BackendStandIn.status(400, "a message is sent by its sender");
            }
            Map<String, Object> message = gson.fromJson(body, Map.class);
            if ("discussion".equalsIgnoreCase(string(body, "to_type")) && !sentTo(message, user.id)) {
                return BackendStandIn.status(403, "not a member of the discussion");
            }
            messages.add(message);
            return BackendStandIn.status(BackendStandIn.STATUS_OK, "ok");
        }
        if ("GET".equals(method) && s.length == 1 && "roaming-messages".equals(s[0])) {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> message : messages) {
                if (inChat(message, q.get("type"), q.get("id"), user.id) && inTime(message, q) && ofTypes(message, q.get("include_types"))) {
                    found.add(message);
                }
            }
            int limit = (int) parse(q.get("limit"), 20);
            boolean lastIn = "last_in".equalsIgnoreCase(q.get("sort"));
            return page(lastIn ? found.subList(Math.max(0, found.size() - limit), found.size()) : found.subList(0, Math.min(limit, found.size())));
        }
        if ("GET".equals(method) && s.length == 3 && "users".equals(s[0]) && "messages".equals(s[2])) {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> message : messages) {
                if (!user.id.equals(message.get("from")) && sentTo(message, user.id) && inTime(message, q) && ofTypes(message, q.get("include_types"))) {
                    found.add(message);
                }
            }
            return page(found.subList(0, Math.min((int) parse(q.get("limit"), 100), found.size())));
        }
        if (s.length >= 2 && "users".equals(s[0]) && !user.id.equals(s[1])) {
            return otherUser(method, s, user);
        }
        if (s.length == 3 && "users".equals(s[0]) && "friends".equals(s[2]) && "GET".equals(method)) {
            return BackendStandIn.ok(new ArrayList<>(friendsOf(user.id)));
        }
        if (s.length == 4 && "users".equals(s[0]) && "friends".equals(s[2]) && "DELETE".equals(method)) {
            friendsOf(user.id).remove(s[3]);
            friendsOf(s[3]).remove(user.id);
            return BackendStandIn.status(BackendStandIn.STATUS_OK, "ok");
        }
        if ("GET".equals(method) && s.length == 2 && "discussions".equals(s[0])) {
            Map<String, Object> discussion = discussions.get(s[1]);
            return null == discussion ? BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "discussion not found") : BackendStandIn.ok(discussion);
        }
        return null;
    }

    /** A user of the seeded organisation with this phone, its agent there (level L2); its id. */
    public String addUser(String phone, String name) {
        BackendStandIn.User user = backend.addUser("szient", phone, name, null);
        backend.addEmployee(user, backend.orgs.get("SZ0001"), "L2", "activated");
        return user.id;
    }

    /** Another user: users/{id} (GET) its profile, users/{id}/organizations (GET) the organisations it shares with the user, with its employee in each. */
    private Object otherUser(String method, String[] s, BackendStandIn.User user) {
        BackendStandIn.User other = backend.users.get(s[1]);
        if (null == other || !"GET".equals(method)) {
            return BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "user not found");
        }
        if (s.length == 2) {
            return BackendStandIn.ok(backend.userJson(other));
        }
        if (s.length != 3 || !"organizations".equals(s[2])) {
            return null;
        }
        List<Object> result = new ArrayList<>();
        synchronized (backend.employees) {
            for (BackendStandIn.Employee employee : backend.employees) {
                if (employee.userId.equals(other.id) && backend.employees.stream().anyMatch(e -> e.userId.equals(user.id) && e.orgCode.equals(employee.orgCode))) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("org", backend.orgJson(backend.orgs.get(employee.orgCode)));
                    item.put("employee", backend.employeeJson(employee));
                    result.add(item);
                }
            }
        }
        return BackendStandIn.ok(result);
    }

    private Set<String> friendsOf(String userId) {
        return friends.computeIfAbsent(userId, id -> new LinkedHashSet<>());
    }

    /** Makes the two users friends, as the server's add-friend page does. */
    public synchronized void addFriends(String userId, String otherId) {
        friendsOf(userId).add(otherId);
        friendsOf(otherId).add(userId);
    }

    /** Keeps the bytes as a media (such as the file of merged messages); its id. */
    public String storeMedia(String name, byte[] bytes) {
        return backend.storeMedia(name, bytes);
    }

    public String userIdOf(String phone) {
        for (BackendStandIn.User user : backend.users.values()) {
            if (phone.equals(user.phone)) {
                return user.id;
            }
        }
        return null;
    }

    /** A discussion of the members, as made by one of them; its id. */
    public synchronized String addDiscussion(String name, String... memberIds) {
        Map<String, Object> discussion = new LinkedHashMap<>();
        String id = UUID.randomUUID().toString().replace("-", "");
        discussion.put("id", id);
        discussion.put("domain_id", "szient");
        discussion.put("name", name);
        discussion.put("avatar", "");
        discussion.put("members", new ArrayList<>(Arrays.asList(memberIds)));
        discussions.put(id, discussion);
        return id;
    }

    /** The member leaves the discussion (or is removed by its owner). */
    public synchronized void removeMember(String discussionId, String userId) {
        ((List<?>) discussions.get(discussionId).get("members")).remove(userId);
    }

    /** A message from the user to a user ("user") or a discussion ("discussion"), as its client hands it over. */
    public synchronized Map<String, Object> send(String fromUserId, String to, String toType, String bodyType, Map<String, Object> body) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("delivery_id", UUID.randomUUID().toString());
        message.put("delivery_time", System.currentTimeMillis());
        message.put("from", fromUserId);
        message.put("from_type", "user");
        message.put("from_domain", "szient");
        message.put("to", to);
        message.put("to_type", toType);
        message.put("to_domain", "szient");
        message.put("body_type", bodyType);
        message.put("body", body);
        messages.add(message);
        return message;
    }

    /** The messages the user handed over, oldest first. */
    public synchronized List<Map<String, Object>> sentBy(String userId) {
        List<Map<String, Object>> sent = new ArrayList<>();
        for (Map<String, Object> message : messages) {
            if (userId.equals(message.get("from"))) {
                sent.add(message);
            }
        }
        return sent;
    }

    private boolean sentTo(Map<String, Object> message, String userId) {
        if ("discussion".equalsIgnoreCase((String) message.get("to_type"))) {
            Map<String, Object> discussion = discussions.get(message.get("to"));
            return null != discussion && ((List<?>) discussion.get("members")).contains(userId);
        }
        return "user".equalsIgnoreCase((String) message.get("to_type")) && userId.equals(message.get("to"));
    }

    /** A one-to-one chat holds what either side sent the other; a discussion or a bing what was sent to it. */
    private static boolean inChat(Map<String, Object> message, String type, String id, String userId) {
        if (null == id || !String.valueOf(type).equals(message.get("to_type"))) {
            return false;
        }
        if (!"user".equals(type)) {
            return id.equals(message.get("to"));
        }
        return (userId.equals(message.get("from")) && id.equals(message.get("to"))) || (id.equals(message.get("from")) && userId.equals(message.get("to")));
    }

    private static boolean inTime(Map<String, Object> message, Map<String, String> q) {
        long time = ((Number) message.get("delivery_time")).longValue();
        long begin = parse(q.get("begin"), -1);
        long end = parse(q.get("end"), -1);
        return (-1 == begin || time > begin) && (-1 == end || time < end);
    }

    private static boolean ofTypes(Map<String, Object> message, String includeTypes) {
        return null == includeTypes || Arrays.asList(includeTypes.split(",")).contains(String.valueOf(message.get("body_type")));
    }

    private static Object page(List<Map<String, Object>> found) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("messages", new ArrayList<>(found));
        return BackendStandIn.ok(result);
    }

    private static String string(JsonObject body, String key) {
        return !body.has(key) || body.get(key).isJsonNull() ? null : body.get(key).getAsString();
    }

    private static long parse(String value, long defaultValue) {
        try {
            return null == value ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
