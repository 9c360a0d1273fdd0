// Stand-in for the app's backend server: a small HTTP server on localhost that keeps users, organisations, secure codes, tokens and media files in memory.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendStandIn {

    public static final int DEFAULT_PORT = 18080;

    static final int STATUS_OK = 0;
    static final int STATUS_SECURE_CODE_WRONG = 201003;
    static final int STATUS_TICKET_INVALID = 201010;
    static final int STATUS_NO_BOUND_PHONE = 201064;
    static final int STATUS_PHONE_NOT_AUTHENTICATED = 214438;
    static final int STATUS_PASSWORD_WRONG = 201001;
    static final int STATUS_NOT_FOUND = 404;
    static final int STATUS_TOKEN_INVALID = 401;

    static final long TOKEN_LIFE = 7L * 24 * 3600 * 1000;

    static class User {
        String id;
        String domainId;
        String username;
        String name;
        String phone;
        String idCard;
        String avatar = "";
        String signature = "";
        String activatedOrgCode;
        long createTime = System.currentTimeMillis();
        long modifyTime = createTime;
        Map<String, Object> deviceSettings = new HashMap<>();
    }

    static class Org {
        String id;
        String orgCode;
        String domainId;
        String name;
        String ownerId;
        long createTime = System.currentTimeMillis();
        /** its business registration: a new one is registered when it is made, its capital yet to be paid in */
        long registeredTime = createTime;
        String registeredCapital = "0";
        String registeredStatus = "存续";
    }

    static class Employee {
        String userId;
        String orgCode;
        String name;
        String level;
        String status;
        String pinyin;
        String email;
    }

    static class Token {
        String accessToken;
        String refreshToken;
        String userId;
        long issuedTime;
        long expireTime;
    }

    final Map<String, User> users = new ConcurrentHashMap<>();
    final Map<String, Org> orgs = new ConcurrentHashMap<>();
    final List<Employee> employees = new ArrayList<>();
    /** phone -> code issued and not used yet */
    final Map<String, String> secureCodes = new ConcurrentHashMap<>();
    /** tif ticket (from the face check in the WeChat mini program) -> user id */
    final Map<String, String> tifTickets = new ConcurrentHashMap<>();
    /** pin id -> user id waiting for a phone to be bound */
    final Map<String, String> pins = new ConcurrentHashMap<>();
    final Map<String, Token> tokens = new ConcurrentHashMap<>();
    final List<Map<String, Object>> widgets = new ArrayList<>();
    /** media id -> media; a linked media id maps to the same media */
    final Map<String, Media> medias = new ConcurrentHashMap<>();
    /** md5 digest of the bytes -> media id */
    final Map<String, String> mediaIdsByDigest = new ConcurrentHashMap<>();

    /** uploaded behaviour logs and install logs, as the client sent them */
    final List<Object> behaviorLogs = new ArrayList<>();
    final List<Object> installLogs = new ArrayList<>();

    static class Media {
        String name;
        String digest;
        byte[] bytes;
    }

    public final DocsStandIn docs = new DocsStandIn();
    public final PinsStandIn pinnedMessages = new PinsStandIn(this);

    public final WalletStandIn wallet = new WalletStandIn(this);

    public final FavoritesStandIn favorites = new FavoritesStandIn(this);

    final DomainSettingsStandIn domainSettings = new DomainSettingsStandIn();

    final UserTicketsStandIn userTickets = new UserTicketsStandIn();

    public final BingStandIn bings = new BingStandIn(this);
    public final SearchStandIn search = new SearchStandIn(this);
    final DeviceKeysStandIn deviceKeys = new DeviceKeysStandIn();

    public final ChatStandIn chats = new ChatStandIn(this);
    public final MainMeStandIn mainMe = new MainMeStandIn(this);
    public final RegistrationStandIn registration = new RegistrationStandIn(this);
    public final CalendarStandIn calendars = new CalendarStandIn(this);
    final TranslateStandIn translate = new TranslateStandIn();
    public final MeetingStandIn meetings = new MeetingStandIn(this);
    public final FaceBioStandIn faceBio = new FaceBioStandIn();

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendStandIn standIn = start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + standIn.getPort() + "/");
    }

    /** Starts on 127.0.0.1 at the port (0 = a free port); stop() ends it. */
    public static BackendStandIn start(int port) throws IOException {
        BackendStandIn standIn = new BackendStandIn();
        standIn.seed();
        standIn.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        standIn.server.createContext("/", standIn::handle);
        standIn.server.start();
        standIn.domainSettings.meetingUrl = "http://127.0.0.1:" + standIn.getPort() + "/meeting/";
        return standIn;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void seed() {
        User user = addUser("szient", "13800000000", "张三", "440300199001011234");
        Org org = new Org();
        org.id = "org-1";
        org.orgCode = "SZ0001";
        org.domainId = "szient";
        org.name = "深圳示例科技有限公司";
        org.ownerId = user.id;
        org.registeredTime = 1262304000000L;
        org.registeredCapital = "1000万元";
        orgs.put(org.orgCode, org);
        addEmployee(user, org, "1", "activated");
        user.activatedOrgCode = org.orgCode;
        domainSettings.seed(org.domainId);
        addWidget(org.domainId, "szient", "local://szient/index.html#/home");
    }

    /** A widget whose release is a package (a zip holding <property>/index.html) kept as a media. */
    void addWidget(String domainId, String property, String entry) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + property + "</title></head>"
                + "<body><div id=\"route\"></div><script>function show(){document.getElementById('route').textContent=location.hash;}"
                + "window.onhashchange=show;show();</script></body></html>";
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry(property + "/index.html"));
            out.write(html.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String mediaId = storeMedia(property + ".zip", zip.toByteArray());
        long now = System.currentTimeMillis();
        String widgetId = UUID.randomUUID().toString();
        Map<String, Object> release = new LinkedHashMap<>();
        release.put("release_id", UUID.randomUUID().toString());
        release.put("widget_id", widgetId);
        release.put("name", property);
        release.put("widget_platforms", List.of("android"));
        release.put("widget_entry", entry);
        release.put("widget_pkg", mediaId);
        release.put("disabled", false);
        release.put("create_time", now);
        release.put("modify_time", now);
        Map<String, Object> widget = new LinkedHashMap<>();
        widget.put("widget_id", widgetId);
        widget.put("domain_id", domainId);
        widget.put("property", property);
        widget.put("name", property);
        widget.put("disabled", false);
        widget.put("create_time", now);
        widget.put("modify_time", now);
        widget.put("releases", List.of(release));
        synchronized (widgets) {
            widgets.add(widget);
        }
    }

    /** Keeps the bytes under a new media id; their md5 digest then names that media. */
    public String storeMedia(String name, byte[] bytes) {
        String digest = md5(bytes);
        Media media = new Media();
        media.name = name;
        media.digest = digest;
        media.bytes = bytes;
        String mediaId = UUID.randomUUID().toString().replace("-", "");
        medias.put(mediaId, media);
        mediaIdsByDigest.put(digest, mediaId);
        return mediaId;
    }

    User addUser(String domainId, String phone, String name, String idCard) {
        User user = new User();
        user.id = UUID.randomUUID().toString().replace("-", "");
        user.domainId = domainId;
        user.username = null == phone ? user.id : phone;
        user.name = name;
        user.phone = phone;
        user.idCard = idCard;
        users.put(user.id, user);
        return user;
    }

    Employee addEmployee(User user, Org org, String level, String status) {
        Employee employee = new Employee();
        employee.userId = user.id;
        employee.orgCode = org.orgCode;
        employee.name = user.name;
        employee.level = level;
        employee.status = status;
        synchronized (employees) {
            employees.add(employee);
        }
        return employee;
    }

    /** The WeChat mini program's face check: a ticket for the person with this id card (a new user when unknown). */
    public synchronized String issueTifTicket(String name, String idCard) {
        User user = users.values().stream().filter(u -> idCard.equals(u.idCard)).findFirst().orElse(null);
        if (null == user) {
            user = addUser("szient", null, name, idCard);
        }
        String ticket = "tif-" + UUID.randomUUID();
        tifTickets.put(ticket, user.id);
        return ticket;
    }

    /** The code "sent" by SMS to this phone, if one is waiting. */
    public String getIssuedSecureCode(String phone) {
        return secureCodes.get(phone);
    }

    /** An app of the domain, whose pages authorise with its access key and secret. */
    public void addDomainApp(String accessKey, String accessSecret) {
        deviceKeys.addApp(accessKey, accessSecret);
    }

    /** How many behaviour logs the app has uploaded. */
    public int getUploadedBehaviorLogCount() {
        synchronized (behaviorLogs) {
            return behaviorLogs.size();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String method = exchange.getRequestMethod();
            byte[] raw = readBytes(exchange);
            JsonObject body = parseJson(raw);
            String[] segments = path.replaceAll("^/+|/+$", "").split("/");
            Object answer = route(method, segments, query, body, raw);
            if (answer instanceof byte[]) {
                sendBytes(exchange, (byte[]) answer);
            } else if (answer instanceof Reply) {
                send(exchange, ((Reply) answer).httpStatus, ((Reply) answer).body);
            } else {
                send(exchange, 200, answer);
            }
        } catch (Exception e) {
            send(exchange, 500, status(500, String.valueOf(e.getMessage())));
        }
    }

    static class Reply {
        final int httpStatus;
        final Object body;

        Reply(int httpStatus, Object body) {
            this.httpStatus = httpStatus;
            this.body = body;
        }
    }

    private Object route(String method, String[] s, Map<String, String> q, JsonObject body, byte[] raw) {
        String p = String.join("/", s);
        if ("POST".equals(method) && "token".equals(p)) {
            return login(body);
        }
        if ("POST".equals(method) && "szient/secure-codes".equals(p)) {
            return issueSecureCode(body);
        }
        if ("POST".equals(method) && "szient/secure-codes/verify".equals(p)) {
            return verifySecureCode(body);
        }
        if ("GET".equals(method) && s.length == 3 && "domains".equals(s[0]) && "widgets".equals(s[2])) {
            return widgets(s[1]);
        }
        if ("GET".equals(method) && s.length == 3 && "devices".equals(s[0]) && "public-key".equals(s[2])) {
            return deviceKeys.route(s[0], s[1]);
        }
        if ("POST".equals(method) && "domain-auth".equals(p)) {
            return deviceKeys.domainAuth("devices", string(body, "device_id"), body);
        }
        if ("GET".equals(method) && "szient/employees".equals(p)) {
            return orgsAndEmployees(q.get("client_id"), true);
        }
        // media downloads are open: widget packages are fetched before anyone logs in
        if ("GET".equals(method) && s.length == 2 && "medias".equals(s[0])) {
            Media media = medias.get(s[1]);
            return null == media ? new Reply(404, status(STATUS_NOT_FOUND, "media not found")) : media.bytes;
        }

        if ("GET".equals(method) && s.length == 3 && "domains".equals(s[0]) && "settings".equals(s[2])) {
            return domainSettings.route(s[1]);
        }
        Object registering = registration.routeOpen(method, p, q, body);
        if (null != registering) {
            return registering;
        }

        if (s.length == 3 && "translate".equals(s[0])) {
            return translate.route(method, s, q, raw);
        }
        if ("POST".equals(method) && "client-release-logs".equals(p)) {
            synchronized (installLogs) {
                installLogs.add(gson.fromJson(body, Map.class));
            }
            return status(STATUS_OK, "ok");
        }

        if (s.length >= 2 && "meeting".equals(s[0]) && "meetings".equals(s[1])) {
            return meetings.route(method, s, q, raw);
        }
        // signed by the device, not the login: an ad service of plain answers, there are no ads
        if ("GET".equals(method) && s.length == 3 && "organizations".equals(s[0]) && "advertisements".equals(s[2])) {
            return orgs.containsKey(s[1]) ? ok(new ArrayList<>()) : status(STATUS_NOT_FOUND, "组织不存在");
        }
        if ("POST".equals(method) && "advertisements/events".equals(p)) {
            return status(STATUS_OK, "ok");
        }
        // an installed package is known when it is one this server holds (by its md5)
        if ("GET".equals(method) && "apk-verify-info".equals(s[0]) && s.length <= 2) {
            return s.length == 2 && mediaIdsByDigest.containsKey(s[1]) ? status(STATUS_OK, "ok") : status(STATUS_NOT_FOUND, "未知的安装包");
        }
        Object memberCentreAnswer = mainMe.memberCentreRoute(method, s, q);
        if (null != memberCentreAnswer) {
            return memberCentreAnswer;
        }
        User user = authorize(q.get("access_token"));
        if (null == user) {
            return new Reply(401, status(STATUS_TOKEN_INVALID, "access token invalid"));
        }
        Object mainMeAnswer = mainMe.route(method, s, q, body, user);
        if (null != mainMeAnswer) {
            return mainMeAnswer;
        }
        if (s.length >= 3 && "docs".equals(s[0])) {
            return docs.route(method, s, q, body, user.id);
        }
        if ("organizations".equals(s[0])) {
            return registration.routeOrgs(method, p, body, user);
        }
        if ("POST".equals(method) && ("user/tokens".equals(p) || "user/tickets".equals(p))) {
            return userTickets.route(s[1], user);
        }
        if (s.length >= 3 && "users".equals(s[0]) && "favorites".equals(s[2])) {
            return favorites.route(method, s, q, body, user);
        }
        if ("GET".equals(method) && "employees/search".equals(p)) {
            return search.route(q, user);
        }
        if (s.length >= 2 && "wallet".equals(s[0])) {
            return wallet.route(method, s, body, user);
        }
        if ("bings".equals(s[0]) || "urls/parse".equals(p) || "roaming-messages".equals(p) && BingStandIn.BING_TYPE.equals(q.get("type")) || "messages".equals(p) && null != body && BingStandIn.BING_TYPE.equals(string(body, "to_type"))) {
            return bings.route(method, s, q, body, user);
        }
        if ("GET".equals(method) && s.length == 3 && "users".equals(s[0]) && "messages".equals(s[2])) {
            return bings.withBingMessages(chats.route(method, s, q, body, user), q, user);
        }
        if (s.length <= 2 && "pins".equals(s[0])) {
            return pinnedMessages.route(method, s, q, body, user);
        }
        if ("GET".equals(method) && s.length == 3 && "users".equals(s[0]) && "public-key".equals(s[2])) {
            return deviceKeys.route(s[0], s[1]);
        }
        if ("DELETE".equals(method) && s.length == 4 && "users".equals(s[0]) && user.id.equals(s[1]) && "devices".equals(s[2])) {
            // the device leaves the user: no more pushes to it, and its login ends
            user.deviceSettings = new HashMap<>();
            tokens.remove(q.get("access_token"));
            return status(STATUS_OK, "ok");
        }
        if ("POST".equals(method) && "user/domain-auth".equals(p)) {
            return deviceKeys.domainAuth("users", user.id, body);
        }
        if ("POST".equals(method) && "face-bio/films".equals(p)) {
            return faceBio.setFilm(body, user, registration.passwordOf(user));
        }
        calendars.remindDue();
        Object calendarAnswer = calendars.route(method, s, q, body, user);
        if (null != calendarAnswer) {
            return calendarAnswer;
        }
        Object chatAnswer = chats.route(method, s, q, body, user);
        if (null != chatAnswer) {
            return chatAnswer;
        }
        if ("GET".equals(method) && "user".equals(p)) {
            return ok(userJson(user));
        }
        if ("POST".equals(method) && "behavior-logs".equals(p)) {
            if (null == body || !body.has("logs") || !body.get("logs").isJsonArray()) {
                return status(400, "logs missing");
            }
            synchronized (behaviorLogs) {
                body.getAsJsonArray("logs").forEach(log -> behaviorLogs.add(gson.fromJson(log, Map.class)));
            }
            return status(STATUS_OK, "ok");
        }
        if ("POST".equals(method) && "medias".equals(p)) {
            String mediaId = storeMedia(q.get("name"), raw);
            return ok(mediaJson(mediaId, medias.get(mediaId)));
        }
        if (s.length == 3 && "medias".equals(s[0]) && "info".equals(s[2]) && "GET".equals(method)) {
            String mediaId = "digest".equals(q.get("type")) ? mediaIdsByDigest.get(s[1]) : s[1];
            Media media = null == mediaId ? null : medias.get(mediaId);
            return null == media ? status(STATUS_NOT_FOUND, "media not found") : ok(mediaJson(mediaId, media));
        }
        if (s.length == 3 && "medias".equals(s[0]) && "link".equals(s[2]) && "POST".equals(method)) {
            Media media = medias.get(s[1]);
            if (null == media) {
                return status(STATUS_NOT_FOUND, "media not found");
            }
            String linkedId = UUID.randomUUID().toString().replace("-", "");
            medias.put(linkedId, media);
            return ok(mediaJson(linkedId, media));
        }
        if (s.length == 3 && "users".equals(s[0]) && "organizations".equals(s[2]) && "GET".equals(method)) {
            if (!user.id.equals(s[1])) {
                return status(STATUS_NOT_FOUND, "user not found");
            }
            return orgsAndEmployees(user.id, Boolean.parseBoolean(q.get("employees")));
        }
        if (s.length == 3 && "users".equals(s[0]) && "device-settings".equals(s[2]) && "POST".equals(method)) {
            if (!user.id.equals(s[1])) {
                return status(STATUS_NOT_FOUND, "user not found");
            }
            user.deviceSettings = gson.fromJson(body, Map.class);
            return status(STATUS_OK, "ok");
        }
        if (s.length >= 3 && "szient".equals(s[0]) && "users".equals(s[1])) {
            if (!user.id.equals(s[2])) {
                return status(STATUS_NOT_FOUND, "user not found");
            }
            if (s.length == 3 && "POST".equals(method)) {
                return updateUserInfo(user, body);
            }
            if (s.length == 4 && "check".equals(s[3]) && "POST".equals(method)) {
                return checkUser(user, body);
            }
            if (s.length == 4 && "organizations".equals(s[3]) && "GET".equals(method)) {
                return userOrgList(user);
            }
            if (s.length == 5 && "organizations".equals(s[3]) && "activated".equals(s[4]) && "GET".equals(method)) {
                return activatedOrg(user);
            }
        }
        return new Reply(404, status(STATUS_NOT_FOUND, "no such endpoint: " + method + " /" + p));
    }

    /** grant_type "security_code": client_id = phone, client_secret = code, scope = the pin id that binds the phone; "tif_ticket": client_id = ticket; "password" and "face_bio": client_id = phone, client_secret = the password or the face photo. */
    private Object login(JsonObject body) {
        String grantType = string(body, "grant_type");
        String clientId = string(body, "client_id");
        String secret = string(body, "client_secret");
        User user;
        if ("security_code".equals(grantType)) {
            String issued = null == clientId ? null : secureCodes.get(clientId);
            if (null == issued || !issued.equals(secret)) {
                return status(STATUS_SECURE_CODE_WRONG, "验证码错误");
            }
            secureCodes.remove(clientId);
            String pinId = string(body, "scope");
            String pinUserId = null == pinId ? null : pins.remove(pinId);
            if (null != pinUserId) {
                user = users.get(pinUserId);
                user.phone = clientId;
                user.username = clientId;
                user.modifyTime = System.currentTimeMillis();
            } else {
                user = findByPhone(clientId);
            }
            if (null == user) {
                return status(STATUS_PHONE_NOT_AUTHENTICATED, "手机号未实名认证");
            }
        } else if ("tif_ticket".equals(grantType)) {
            String userId = null == clientId ? null : tifTickets.remove(clientId);
            if (null == userId) {
                return status(STATUS_TICKET_INVALID, "ticket 无效或已过期");
            }
            user = users.get(userId);
            if (null == user.phone) {
                String pinId = UUID.randomUUID().toString();
                pins.put(pinId, user.id);
                Map<String, Object> response = status(STATUS_NO_BOUND_PHONE, "未绑定手机号");
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("mobile", "");
                result.put("pin_id", pinId);
                response.put("result", result);
                return response;
            }
        } else if ("password".equals(grantType) || "face_bio".equals(grantType)) {
            user = null == clientId ? null : findByPhone(clientId);
            if ("password".equals(grantType) && (null == user || null == secret || !secret.equals(registration.passwordOf(user)))) {
                return status(STATUS_PASSWORD_WRONG, "用户名或密码错误");
            }
            if ("face_bio".equals(grantType) && (null == user || !faceBio.matches(user.id, secret))) {
                return status(FaceBioStandIn.STATUS_FACE_NOT_MATCHED, "人脸比对不通过");
            }
        } else {
            return status(400, "unsupported grant_type: " + grantType);
        }
        return issueToken(user);
    }

    /** A new login token of the user, as the token endpoint answers it. */
    Object issueToken(User user) {
        Token token = new Token();
        token.accessToken = UUID.randomUUID().toString();
        token.refreshToken = UUID.randomUUID().toString();
        token.userId = user.id;
        token.issuedTime = System.currentTimeMillis();
        token.expireTime = token.issuedTime + TOKEN_LIFE;
        tokens.put(token.accessToken, token);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("access_token", token.accessToken);
        result.put("refresh_token", token.refreshToken);
        result.put("client_id", user.id);
        result.put("domain_id", user.domainId);
        result.put("issued_time", token.issuedTime);
        result.put("expire_time", token.expireTime);
        result.put("mobile", user.phone);
        result.put("need_init_pwd", null == registration.passwordOf(user));
        return ok(result);
    }

    private Object issueSecureCode(JsonObject body) {
        String recipient = string(body, "recipient");
        if (null == recipient || recipient.isEmpty()) {
            return status(400, "recipient missing");
        }
        User user = findByPhone(recipient);
        if (null == user && pins.isEmpty()) {
            return status(STATUS_PHONE_NOT_AUTHENTICATED, "手机号未实名认证");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        secureCodes.put(recipient, code);
        System.out.println("Secure code for " + recipient + ": " + code);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("username", null == user ? recipient : user.username);
        result.put("name", null == user ? "" : user.name);
        return ok(result);
    }

    private Object verifySecureCode(JsonObject body) {
        String issued = secureCodes.get(String.valueOf(string(body, "recipient")));
        if (null == issued || !issued.equals(string(body, "code"))) {
            return status(STATUS_SECURE_CODE_WRONG, "验证码错误");
        }
        return status(STATUS_OK, "ok");
    }

    private Object updateUserInfo(User user, JsonObject body) {
        String name = string(body, "name");
        String idCard = string(body, "id_card");
        if (null == name || name.isEmpty() || null == idCard || idCard.isEmpty()) {
            return status(400, "name and id_card are required");
        }
        user.name = name;
        user.idCard = idCard;
        user.modifyTime = System.currentTimeMillis();
        synchronized (employees) {
            for (Employee employee : employees) {
                if (employee.userId.equals(user.id)) {
                    employee.name = name;
                }
            }
        }
        return ok(szientUserJson(user));
    }

    private Object checkUser(User user, JsonObject body) {
        String checkId = string(body, "check_id");
        if (!"tif_ticket".equals(string(body, "type")) || null == checkId || !user.id.equals(tifTickets.get(checkId))) {
            return status(STATUS_TICKET_INVALID, "人脸核验与当前用户不符");
        }
        tifTickets.remove(checkId);
        return status(STATUS_OK, "ok");
    }

    private Object orgsAndEmployees(String userId, boolean withEmployees) {
        if (null == userId || !users.containsKey(userId)) {
            return status(STATUS_NOT_FOUND, "user not found");
        }
        List<Object> result = new ArrayList<>();
        for (Employee employee : employeesOf(userId)) {
            Org org = orgs.get(employee.orgCode);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("org", orgJson(org));
            item.put("employee", employeeJson(employee));
            if (withEmployees) {
                List<Object> members = new ArrayList<>();
                synchronized (employees) {
                    for (Employee member : employees) {
                        if (member.orgCode.equals(org.orgCode)) {
                            members.add(employeeJson(member));
                        }
                    }
                }
                item.put("employees", members);
            }
            result.add(item);
        }
        return ok(result);
    }

    private Object userOrgList(User user) {
        List<Object> result = new ArrayList<>();
        for (Employee employee : employeesOf(user.id)) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("org", orgJson(orgs.get(employee.orgCode)));
            item.put("employee", employeeJson(employee));
            result.add(item);
        }
        return ok(result);
    }

    private Object activatedOrg(User user) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Employee employee : employeesOf(user.id)) {
            if (employee.orgCode.equals(user.activatedOrgCode)) {
                result.put("org", orgJson(orgs.get(employee.orgCode)));
                result.put("employee", employeeJson(employee));
            }
        }
        return ok(result);
    }

    private Object widgets(String domainId) {
        List<Object> records = new ArrayList<>();
        synchronized (widgets) {
            for (Map<String, Object> widget : widgets) {
                if (domainId.equals(widget.get("domain_id"))) {
                    records.add(widget);
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("records", records);
        return ok(result);
    }

    List<Employee> employeesOf(String userId) {
        List<Employee> list = new ArrayList<>();
        synchronized (employees) {
            for (Employee employee : employees) {
                if (employee.userId.equals(userId)) {
                    list.add(employee);
                }
            }
        }
        return list;
    }

    User findByPhone(String phone) {
        return users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().orElse(null);
    }

    /** The user whom the user ticket was issued to, null for none. */
    User userOfTicket(String ticket) {
        String userId = null == ticket ? null : userTickets.userIdOf(ticket);
        return null == userId ? null : users.get(userId);
    }

    private User authorize(String accessToken) {
        Token token = null == accessToken ? null : tokens.get(accessToken);
        if (null == token || token.expireTime < System.currentTimeMillis()) {
            return null;
        }
        return users.get(token.userId);
    }

    Map<String, Object> userJson(User user) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("user_id", user.id);
        json.put("domain_id", user.domainId);
        json.put("username", user.username);
        json.put("name", user.name);
        json.put("phone", user.phone);
        json.put("avatar", user.avatar);
        json.put("signature", user.signature);
        json.put("id_card", user.idCard);
        json.put("create_time", user.createTime);
        json.put("modify_time", user.modifyTime);
        return json;
    }

    private Map<String, Object> szientUserJson(User user) {
        Map<String, Object> userId = new LinkedHashMap<>();
        userId.put("domain_id", user.domainId);
        userId.put("id", user.id);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("user_id", userId);
        json.put("username", user.username);
        json.put("name", user.name);
        json.put("phone", user.phone);
        json.put("create_time", user.createTime);
        json.put("modify_time", user.modifyTime);
        return json;
    }

    private Map<String, Object> mediaJson(String mediaId, Media media) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", mediaId);
        json.put("name", media.name);
        json.put("digest", media.digest);
        json.put("size", media.bytes.length);
        return json;
    }

    Map<String, Object> orgJson(Org org) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", org.id);
        json.put("org_code", org.orgCode);
        json.put("domain_id", org.domainId);
        json.put("name", org.name);
        json.put("owner_id", org.ownerId);
        json.put("create_time", org.createTime);
        json.put("registered_time", org.registeredTime);
        json.put("registered_capital", org.registeredCapital);
        json.put("registered_status", org.registeredStatus);
        return json;
    }

    Map<String, Object> employeeJson(Employee employee) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("user_id", employee.userId);
        json.put("org_code", employee.orgCode);
        json.put("name", employee.name);
        json.put("level", employee.level);
        json.put("status", employee.status);
        json.put("mobile", users.get(employee.userId).phone);
        json.put("domain_id", users.get(employee.userId).domainId);
        json.put("positions", List.of(Map.of("path", "/" + orgs.get(employee.orgCode).id + "/")));
        return json;
    }

    static Map<String, Object> status(int status, String message) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("status", status);
        json.put("message", message);
        return json;
    }

    static Map<String, Object> ok(Object result) {
        Map<String, Object> json = status(STATUS_OK, "ok");
        json.put("result", result);
        return json;
    }

    static String string(JsonObject body, String key) {
        return null == body || !body.has(key) || body.get(key).isJsonNull() ? null : body.get(key).getAsString();
    }

    private static byte[] readBytes(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static JsonObject parseJson(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8);
        if (text.isBlank()) {
            return null;
        }
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder builder = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (null == rawQuery) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            query.put(key, value);
        }
        return query;
    }

    private void sendBytes(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void send(HttpExchange exchange, int httpStatus, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(httpStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
