// Stand-in for the server's bings: the bings posted, the replies, confirmations and undo events in each, and what each user is handed of them (IM, offline pull, load-more and roaming), kept in memory.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BingStandIn {

    static final String BING_TYPE = "bing";

    static class Bing {
        String id;
        String sponsorId;
        String domainId;
        Map<String, Object> message;
        /** the sponsor first, then the members */
        Set<String> userIds = new LinkedHashSet<>();
        Set<String> confirmed = new LinkedHashSet<>();
        /** replies, confirm notices and undo events, in time order */
        List<Map<String, Object>> messages = new ArrayList<>();
    }

    private final BackendStandIn standIn;

    private final List<Bing> bings = new ArrayList<>();

    /** user id -> every message handed to that user (bings, replies, notices, events), in time order */
    private final Map<String, List<Map<String, Object>>> inboxes = new LinkedHashMap<>();

    /** user id -> delivery ids (a bing's: its bing id) that the user has read */
    private final Map<String, Set<String>> readIds = new LinkedHashMap<>();

    private final Gson gson = new Gson();

    private long lastTime;

    BingStandIn(BackendStandIn standIn) {
        this.standIn = standIn;
    }

    /** bings (POST: post, GET: load more), bings/{id}/ops (POST), roaming-messages of a bing, messages sent over IM into a bing (POST), urls/parse (a link of a new bing) */
    synchronized Object route(String method, String[] s, Map<String, String> q, JsonObject body, BackendStandIn.User user) {
        if (s.length == 1 && "bings".equals(s[0]) && "POST".equals(method)) {
            return post(user, gson.fromJson(body, Map.class));
        }
        if (s.length == 1 && "bings".equals(s[0]) && "GET".equals(method)) {
            long end = parse(q.get("end"), Long.MAX_VALUE);
            long begin = parse(q.get("begin"), -1);
            return page(messagesOf(user.id, m -> isBing(m) && time(m) < end && time(m) >= begin), (int) parse(q.get("limit"), 10), true, user.id);
        }
        if (s.length == 3 && "bings".equals(s[0]) && "ops".equals(s[2]) && "POST".equals(method)) {
            Bing bing = find(s[1]);
            if (null == bing || !bing.userIds.contains(user.id)) {
                return BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "bing not found");
            }
            if (!"completed".equals(null == body || !body.has("ops") ? null : body.get("ops").getAsString())) {
                return BackendStandIn.status(400, "unsupported ops");
            }
            confirm(user.id, bing.id);
            return BackendStandIn.status(BackendStandIn.STATUS_OK, "ok");
        }
        if (s.length == 1 && "roaming-messages".equals(s[0])) {
            Bing bing = find(q.get("id"));
            if (null == bing || !bing.userIds.contains(user.id)) {
                return BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "bing not found");
            }
            long begin = parse(q.get("begin"), -1);
            long end = parse(q.get("end"), -1);
            List<String> types = types(q.get("include_types"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> message : bing.messages) {
                if (time(message) > begin && (-1 == end || time(message) < end) && (null == types || types.contains(message.get("body_type")))) {
                    found.add(message);
                }
            }
            return page(found, (int) parse(q.get("limit"), 100), "last_in".equals(q.get("sort")), user.id);
        }
        if (s.length == 2 && "urls".equals(s[0]) && "parse".equals(s[1]) && "GET".equals(method)) {
            return parseUrl(q.get("url"));
        }
        if (s.length == 1 && "messages".equals(s[0]) && "POST".equals(method)) {
            imMessage(user.id, gson.fromJson(body, Map.class));
            return BackendStandIn.status(BackendStandIn.STATUS_OK, "ok");
        }
        return BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "no such bing endpoint");
    }

    /**
     * The user's page of pushed (offline) messages since begin: the chats' page with what the user
     * was handed of bings after begin, oldest first, with the read state of each.
     */
    synchronized Object withBingMessages(Object chatPage, Map<String, String> q, BackendStandIn.User user) {
        long begin = parse(q.get("begin"), -1);
        List<String> types = types(q.get("include_types"));
        List<Map<String, Object>> found = messagesOf(user.id, m -> time(m) > begin && (null == types || types.contains(m.get("body_type"))));
        if (chatPage instanceof Map && ((Map<String, Object>) chatPage).get("result") instanceof Map) {
            found.addAll((List<Map<String, Object>>) ((Map<String, Object>) ((Map<String, Object>) chatPage).get("result")).get("messages"));
        }
        return page(found, (int) parse(q.get("limit"), 100), false, user.id);
    }

    /** The bing posted by the user (the body of a post request): handed to the sponsor and each member. */
    synchronized Object post(BackendStandIn.User user, Map<String, Object> request) {
        List<Map<String, Object>> members = null == request ? null : (List<Map<String, Object>>) request.get("members");
        Map<String, Object> body = null == request ? null : (Map<String, Object>) request.get("body");
        boolean voice = null != request && "BING_VOICE".equals(request.get("type"));
        Object content = null == body ? null : body.get(voice ? "media_id" : "content");
        if (null == members || members.isEmpty() || null == content || "".equals(content)) {
            return BackendStandIn.status(400, "members and content are required");
        }
        Bing bing = new Bing();
        bing.id = UUID.randomUUID().toString().replace("-", "");
        bing.sponsorId = user.id;
        bing.domainId = user.domainId;
        bing.userIds.add(user.id);
        for (Map<String, Object> member : members) {
            bing.userIds.add((String) member.get("user_id"));
        }
        Map<String, Object> messageBody = new LinkedHashMap<>(body);
        messageBody.put("bing_id", bing.id);
        messageBody.put("members", members);
        messageBody.put("hyperlinks", null == request.get("hyperlinks") ? new ArrayList<>() : request.get("hyperlinks"));
        messageBody.put("attachments", null == request.get("attachments") ? new ArrayList<>() : request.get("attachments"));
        String to = (String) request.get("to");
        if (null == to) {
            to = 1 == members.size() ? (String) members.get(0).get("user_id") : user.id;
        }
        bing.message = envelope(user, to, null == request.get("to_type") ? "user" : ((String) request.get("to_type")).toLowerCase(), (String) request.get("type"), messageBody);
        bings.add(bing);
        hand(bing, bing.message);
        read(user.id, bing.id);
        return BackendStandIn.ok(bing.message);
    }

    /** Reads the page at the url: its title and description make the link; a page that can't be read is an error. */
    private Object parseUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            if (200 != connection.getResponseCode()) {
                return BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "page not found");
            }
            String page;
            try (InputStream in = connection.getInputStream()) {
                page = new String(in.readNBytes(64 * 1024), StandardCharsets.UTF_8);
            }
            Matcher title = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(page);
            Matcher description = Pattern.compile("<meta\\s+name=\"description\"\\s+content=\"(.*?)\"", Pattern.CASE_INSENSITIVE).matcher(page);
            Map<String, Object> link = new LinkedHashMap<>();
            link.put("url", url);
            link.put("title", title.find() ? title.group(1).trim() : url);
            link.put("summary", description.find() ? description.group(1) : "");
            return BackendStandIn.ok(link);
        } catch (IOException | IllegalArgumentException e) {
            return BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "page not reachable: " + e.getMessage());
        }
    }

    /** The user confirms the bing: a confirm notice goes to everyone in it, once. */
    public synchronized void confirm(String userId, String bingId) {
        Bing bing = find(bingId);
        read(userId, bingId);
        if (!bing.confirmed.add(userId)) {
            return;
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("operation", "COMPLETED");
        body.put("bing_id", bing.id);
        body.put("operator", userId);
        addToBing(bing, envelope(standIn.users.get(userId), bing.id, BING_TYPE, "NOTICE", body));
    }

    /** A message sent over IM into a bing (a reply, an undo event of replies): kept in the bing and handed to everyone in it. */
    public synchronized void imMessage(String userId, Map<String, Object> message) {
        Bing bing = find((String) message.get("to"));
        if (null == bing || !bing.userIds.contains(userId)) {
            return;
        }
        Map<String, Object> kept = new LinkedHashMap<>(message);
        kept.put("delivery_time", nextTime());
        read(userId, (String) kept.get("delivery_id"));
        addToBing(bing, kept);
    }

    /** The user's reply text in the bing, as the app sends it over IM; its delivery id. */
    public String reply(String userId, String bingId, String text) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("content", text);
        Map<String, Object> message = envelope(standIn.users.get(userId), bingId, BING_TYPE, "TEXT", body);
        imMessage(userId, message);
        return (String) message.get("delivery_id");
    }

    /** The user takes back a reply of theirs, as the app sends it over IM. */
    public void undo(String userId, String bingId, String replyId) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("operation", "UNDO");
        body.put("env_ids", List.of(replyId));
        imMessage(userId, envelope(standIn.users.get(userId), bingId, BING_TYPE, "EVENT", body));
    }

    /** The user posts a text bing to the members (user ids); its bing id. */
    public String postText(String userId, String text, String... memberIds) {
        List<Map<String, Object>> members = new ArrayList<>();
        for (String memberId : memberIds) {
            BackendStandIn.User member = standIn.users.get(memberId);
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("user_id", member.id);
            json.put("domain_id", member.domainId);
            json.put("name", member.name);
            members.add(json);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("content", text);
        body.put("my_name", standIn.users.get(userId).name);
        Map<String, Object> request = new LinkedHashMap<>();
        request.put("type", "BING_TEXT");
        request.put("members", members);
        request.put("body", body);
        Map<String, Object> posted = (Map<String, Object>) ((Map<String, Object>) post(standIn.users.get(userId), request)).get("result");
        return (String) ((Map<String, Object>) posted.get("body")).get("bing_id");
    }

    /** A colleague with this phone and name (real-name checked, in the first organisation); their user id. */
    public String addColleague(String phone, String name) {
        BackendStandIn.User user = standIn.addUser("szient", phone, name, "4403001990" + phone.substring(phone.length() - 8));
        BackendStandIn.Org org = standIn.orgs.values().iterator().next();
        standIn.addEmployee(user, org, "1", "activated");
        user.activatedOrgCode = org.orgCode;
        return user.id;
    }

    public String userIdOf(String phone) {
        return standIn.users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().get().id;
    }

    /** What the user has been handed so far: bings, replies, notices and events. */
    public synchronized List<Map<String, Object>> messagesOf(String userId) {
        return messagesOf(userId, m -> true);
    }

    public synchronized Set<String> confirmedBy(String bingId) {
        return new LinkedHashSet<>(find(bingId).confirmed);
    }

    private List<Map<String, Object>> messagesOf(String userId, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> message : inboxes.getOrDefault(userId, new ArrayList<>())) {
            if (filter.test(message)) {
                found.add(message);
            }
        }
        return found;
    }

    private void addToBing(Bing bing, Map<String, Object> message) {
        bing.messages.add(message);
        hand(bing, message);
    }

    private void hand(Bing bing, Map<String, Object> message) {
        for (String userId : bing.userIds) {
            inboxes.computeIfAbsent(userId, id -> new ArrayList<>()).add(message);
        }
    }

    private void read(String userId, String id) {
        readIds.computeIfAbsent(userId, key -> new LinkedHashSet<>()).add(id);
    }

    /** A page: {messages, receipts: {read id: READ or UNREAD for this user}}; newest first or oldest first. */
    private Object page(List<Map<String, Object>> found, int limit, boolean newestFirst, String userId) {
        List<Map<String, Object>> sorted = new ArrayList<>(found);
        sorted.sort((m1, m2) -> newestFirst ? Long.compare(time(m2), time(m1)) : Long.compare(time(m1), time(m2)));
        List<Map<String, Object>> messages = sorted.subList(0, Math.min(limit, sorted.size()));
        Map<String, Object> receipts = new LinkedHashMap<>();
        Set<String> read = readIds.getOrDefault(userId, new LinkedHashSet<>());
        for (Map<String, Object> message : messages) {
            String id = isBing(message) ? (String) ((Map<String, Object>) message.get("body")).get("bing_id") : (String) message.get("delivery_id");
            receipts.put(id, read.contains(id) ? "READ" : "UNREAD");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("messages", new ArrayList<>(messages));
        result.put("receipts", receipts);
        return BackendStandIn.ok(result);
    }

    private Map<String, Object> envelope(BackendStandIn.User from, String to, String toType, String bodyType, Map<String, Object> body) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("delivery_id", UUID.randomUUID().toString());
        message.put("delivery_time", nextTime());
        message.put("from", from.id);
        message.put("from_type", "user");
        message.put("from_domain", from.domainId);
        message.put("to", to);
        message.put("to_type", toType);
        message.put("to_domain", from.domainId);
        message.put("body_type", bodyType);
        message.put("body", body);
        return message;
    }

    /** Delivery times go up by at least 1 ms, so that pages by time keep every message apart. */
    private long nextTime() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return lastTime;
    }

    private Bing find(String bingId) {
        for (Bing bing : bings) {
            if (bing.id.equals(bingId)) {
                return bing;
            }
        }
        return null;
    }

    private static boolean isBing(Map<String, Object> message) {
        return String.valueOf(message.get("body_type")).startsWith("BING_");
    }

    private static long time(Map<String, Object> message) {
        return ((Number) message.get("delivery_time")).longValue();
    }

    private static List<String> types(String includeTypes) {
        return null == includeTypes ? null : Arrays.asList(includeTypes.split(","));
    }

    private static long parse(String value, long defaultValue) {
        try {
            return null == value ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
