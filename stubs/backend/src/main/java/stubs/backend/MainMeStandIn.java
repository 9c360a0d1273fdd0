// Stand-in for the server's parts that the main screen and the "me" page use: org apps, to-do tasks, member (points) centre members, personal QR cards and the user's avatar, kept in memory.
package stubs.backend;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MainMeStandIn {

    static final long QRCODE_LIFE = 3600L * 1000;

    private final BackendStandIn backend;

    /** org code -> app id -> the app as the server gives it, in the order added */
    private final Map<String, Map<String, Map<String, Object>>> apps = new HashMap<>();

    /** org code -> to-do tasks, newest first */
    private final Map<String, List<Map<String, Object>>> tasks = new HashMap<>();

    /** org code -> the org's settings (VPN routes, member centre token and channel) */
    private final Map<String, Map<String, Object>> orgSettings = new HashMap<>();

    /** org code -> ids of the users the member centre knows */
    private final Map<String, Set<String>> members = new HashMap<>();

    MainMeStandIn(BackendStandIn backend) {
        this.backend = backend;
    }

    /** The answer for a logged-in request, null when the path is not one of these. */
    synchronized Object route(String method, String[] s, Map<String, String> q, JsonObject body, BackendStandIn.User user) {
        if ("POST".equals(method) && 1 == s.length && "user".equals(s[0])) {
            if (null == body || !body.has("avatar")) {
                return BackendStandIn.status(400, "avatar missing");
            }
            user.avatar = body.get("avatar").getAsString();
            user.modifyTime = System.currentTimeMillis();
            return BackendStandIn.status(BackendStandIn.STATUS_OK, "ok");
        }
        if ("GET".equals(method) && 1 == s.length && "apps".equals(s[0])) {
            return BackendStandIn.ok(new ArrayList<>(apps.getOrDefault(q.get("org_code"), new HashMap<>()).values()));
        }
        if ("GET".equals(method) && 2 == s.length && "apps".equals(s[0])) {
            Map<String, Object> app = apps.getOrDefault(q.get("org_code"), new HashMap<>()).get(s[1]);
            return null == app ? BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "app not found") : BackendStandIn.ok(app);
        }
        if ("GET".equals(method) && 3 == s.length && "users".equals(s[0]) && "qrcode".equals(s[2])) {
            BackendStandIn.User owner = backend.users.get(s[1]);
            if (null == owner) {
                return BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "user not found");
            }
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("content", "szient://user?user_id=" + owner.id + "&domain_id=" + owner.domainId + "&by=" + user.id);
            card.put("expire_time", System.currentTimeMillis() + QRCODE_LIFE);
            return BackendStandIn.ok(card);
        }
        if ("POST".equals(method) && 4 == s.length && "szient".equals(s[0]) && "organizations".equals(s[1]) && "tasks".equals(s[3])) {
            List<Map<String, Object>> orgTasks = tasks.getOrDefault(s[2], new ArrayList<>());
            int skip = null != body && body.has("skip") ? body.get("skip").getAsInt() : 0;
            int limit = null != body && body.has("limit") ? body.get("limit").getAsInt() : orgTasks.size();
            return BackendStandIn.ok(orgTasks.subList(Math.min(skip, orgTasks.size()), Math.min(skip + limit, orgTasks.size())));
        }
        if ("GET".equals(method) && 3 == s.length && "organizations".equals(s[0]) && "settings".equals(s[2])) {
            Map<String, Object> settings = new LinkedHashMap<>(orgSettings.getOrDefault(s[1], new HashMap<>()));
            settings.put("org_code", s[1]);
            return BackendStandIn.ok(settings);
        }
        return null;
    }

    /** The member (points) centre, signed by the org's channel instead of a user's token. */
    synchronized Object memberCentreRoute(String method, String[] s, Map<String, String> q) {
        if ("GET".equals(method) && 4 == s.length && "organizations".equals(s[0]) && "members".equals(s[2]) && "basic".equals(s[3])) {
            String userId = q.get("user_id");
            Object token = orgSettings.getOrDefault(s[1], new HashMap<>()).getOrDefault("my_integral_token", "");
            if (!md5(token + q.get("timestamp") + q.get("nonce") + q.get("channel_id")).equals(q.get("signature"))) {
                return BackendStandIn.status(403, "signature wrong");
            }
            if (!members.getOrDefault(s[1], new HashSet<>()).contains(userId)) {
                return BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "member not found");
            }
            Map<String, Object> member = new LinkedHashMap<>();
            member.put("user_id", userId);
            member.put("org_code", s[1]);
            return BackendStandIn.ok(member);
        }
        if ("GET".equals(method) && 4 == s.length && "organizations".equals(s[0]) && "members".equals(s[2]) && "detail".equals(s[3])) {
            if (!members.getOrDefault(s[1], new HashSet<>()).contains(q.get("user_id"))) {
                return BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "member not found");
            }
            // the member's level, then its points: the wallet's bonus points
            long points = (long) backend.wallet.accountOf(q.get("user_id")).get("bonus_points");
            Map<String, Object> level = new LinkedHashMap<>();
            level.put("icon_url", "");
            level.put("keep_level_growth", 0);
            level.put("name", points < 1000 ? "普通会员" : "钻石会员");
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("level", level);
            detail.put("points", java.util.Collections.singletonMap("total_points", points));
            detail.put("profit_url", "");
            return BackendStandIn.ok(detail);
        }
        return null;
    }

    /** A light app of the org, opened at entryUrl. */
    public synchronized void addApp(String orgCode, String appId, String name, String entryUrl) {
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("app_id", appId);
        app.put("app_name", name);
        app.put("app_type", "light");
        app.put("app_entry_point", entryUrl);
        apps.computeIfAbsent(orgCode, code -> new LinkedHashMap<>()).put(appId, app);
    }

    public synchronized void addTask(String orgCode, String title, String appUrl) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("id", String.valueOf(tasks.getOrDefault(orgCode, new ArrayList<>()).size() + 1));
        task.put("task_title", title);
        task.put("org_code", orgCode);
        task.put("app_url", appUrl);
        task.put("apply_time", System.currentTimeMillis());
        tasks.computeIfAbsent(orgCode, code -> new ArrayList<>()).add(0, task);
    }

    /** Sets one of the org's settings, e.g. "vpn_settings" or "my_integral_token". */
    public synchronized void setOrgSetting(String orgCode, String key, Object value) {
        orgSettings.computeIfAbsent(orgCode, code -> new HashMap<>()).put(key, value);
    }

    /** The member centre gets to know the user of the phone. */
    public synchronized void addMember(String orgCode, String phone) {
        members.computeIfAbsent(orgCode, code -> new HashSet<>()).add(userOf(phone).id);
    }

    /** A user of the phone (real name on record) who belongs to no org. */
    public void addUser(String phone, String name) {
        backend.addUser("szient", phone, name, "440300199202020000");
    }

    /** The role level (L1 … L4) of the phone's user in the org. */
    public void setEmployeeLevel(String orgCode, String phone, String level) {
        String userId = userOf(phone).id;
        synchronized (backend.employees) {
            for (BackendStandIn.Employee employee : backend.employees) {
                if (employee.userId.equals(userId) && employee.orgCode.equals(orgCode)) {
                    employee.level = level;
                }
            }
        }
    }

    /** Whether a file of that name was uploaded to the media centre. */
    public boolean hasMediaNamed(String name) {
        return backend.medias.values().stream().anyMatch(media -> name.equals(media.name));
    }

    public String getAvatar(String phone) {
        return userOf(phone).avatar;
    }

    private static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private BackendStandIn.User userOf(String phone) {
        return backend.users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().orElseThrow(IllegalArgumentException::new);
    }
}
