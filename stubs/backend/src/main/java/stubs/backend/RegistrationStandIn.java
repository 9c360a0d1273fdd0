// Stand-in for the server's registration by phone, organisation search, apply and create, and the accounts' face login switch: kept in memory with the users and organisations of BackendStandIn.
package stubs.backend;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stubs.backend.BackendStandIn.ok;
import static stubs.backend.BackendStandIn.status;
import static stubs.backend.BackendStandIn.string;

public class RegistrationStandIn {

    static final int STATUS_PIN_CODE_INVALID = 201012;
    static final int STATUS_ORG_EXISTS = 202001;
    static final int STATUS_ALREADY_MEMBER = 202002;

    private final BackendStandIn backend;
    private final SecureRandom random = new SecureRandom();
    /** pin code given for a checked SMS code -> the phone */
    private final Map<String, String> pinCodes = new ConcurrentHashMap<>();
    /** user id -> password set at registration */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** user id -> {face login on, face login agreement signed} */
    private final Map<String, boolean[]> faceBio = new ConcurrentHashMap<>();

    RegistrationStandIn(BackendStandIn backend) {
        this.backend = backend;
    }

    /** The account's face login switch, as the user sets it up in the app (the other side of the account login screen). */
    public void setFaceBio(String phone, boolean enabled, boolean agreementSigned) {
        faceBio.put(backend.findByPhone(phone).id, new boolean[]{enabled, agreementSigned});
    }

    /** The password the phone's user registered with, null when none. */
    public String getPassword(String phone) {
        BackendStandIn.User user = backend.findByPhone(phone);
        return null == user ? null : passwords.get(user.id);
    }

    /** The password the phone's user set, as registering does. */
    public void setPassword(String phone, String password) {
        passwords.put(backend.findByPhone(phone).id, password);
    }

    /** The password the user set, null when none. */
    String passwordOf(BackendStandIn.User user) {
        return passwords.get(user.id);
    }

    /** A user who registered the phone elsewhere (the web register page), with no real name on record yet. */
    public void addPhoneUser(String phone, String name) {
        backend.addUser("szient", phone, name, null);
    }

    /** The id card on record for the phone's user. */
    public String getIdCard(String phone) {
        return backend.findByPhone(phone).idCard;
    }

    /** Calls made before login; null when the path is none of them. */
    Object routeOpen(String method, String p, Map<String, String> q, JsonObject body) {
        if ("POST".equals(method) && "secure-codes".equals(p)) {
            return issueCode(body);
        }
        if ("POST".equals(method) && "pre-registries".equals(p)) {
            return checkCode(body);
        }
        if ("POST".equals(method) && "registries".equals(p)) {
            return register(body);
        }
        if ("GET".equals(method) && "face-bio/status".equals(p)) {
            return faceBioStatus(q.get("username"));
        }
        return null;
    }

    /** organizations/… of the logged-in user */
    Object routeOrgs(String method, String p, JsonObject body, BackendStandIn.User user) {
        if (!"POST".equals(method)) {
            return status(BackendStandIn.STATUS_NOT_FOUND, "no such endpoint: " + method + " /" + p);
        }
        switch (p) {
            case "organizations/queries":
                return search(String.valueOf(string(body, "query")));
            case "organizations/counts":
                return count(string(body, "id"));
            case "organizations/applications":
                return apply(user, body);
            case "organizations":
                return create(user, string(body, "name"));
            default:
                return status(BackendStandIn.STATUS_NOT_FOUND, "no such endpoint: POST /" + p);
        }
    }

    private Object issueCode(JsonObject body) {
        String recipient = string(body, "recipient");
        if (null == recipient || recipient.isEmpty()) {
            return status(400, "recipient missing");
        }
        int bit = null == string(body, "bit") ? 6 : body.get("bit").getAsInt();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < bit; i++) {
            code.append(random.nextInt(10));
        }
        backend.secureCodes.put(recipient, code.toString());
        System.out.println("Secure code for " + recipient + ": " + code);
        return status(BackendStandIn.STATUS_OK, "ok");
    }

    /** The code right: a pin code for the next step, and the phone's user ({} when the phone is new). */
    private Object checkCode(JsonObject body) {
        String phone = string(body, "username");
        String issued = null == phone ? null : backend.secureCodes.get(phone);
        if (null == issued || !issued.equals(string(body, "secure_code"))) {
            return status(BackendStandIn.STATUS_SECURE_CODE_WRONG, "验证码错误");
        }
        backend.secureCodes.remove(phone);
        String pinCode = UUID.randomUUID().toString();
        pinCodes.put(pinCode, phone);
        BackendStandIn.User user = backend.findByPhone(phone);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("pin_code", pinCode);
        result.put("user", null == user ? new LinkedHashMap<>() : backend.userJson(user));
        return ok(result);
    }

    /** A new phone becomes a user; a known one gets its password set. Either way the device logs in. */
    private Object register(JsonObject body) {
        String phone = pinCodes.remove(String.valueOf(string(body, "pin_code")));
        if (null == phone || !phone.equals(string(body, "username"))) {
            return status(STATUS_PIN_CODE_INVALID, "pin code 无效");
        }
        BackendStandIn.User user = backend.findByPhone(phone);
        if (null == user) {
            String domainId = string(body, "domain_id");
            user = backend.addUser(null == domainId ? "szient" : domainId, phone, string(body, "name"), null);
        }
        passwords.put(user.id, String.valueOf(string(body, "password")));
        return backend.issueToken(user);
    }

    private Object faceBioStatus(String username) {
        BackendStandIn.User user = backend.users.values().stream()
                .filter(u -> null != username && (username.equals(u.username) || username.equals(u.phone))).findFirst().orElse(null);
        if (null == user) {
            return status(BackendStandIn.STATUS_NOT_FOUND, "用户不存在");
        }
        boolean[] state = faceBio.getOrDefault(user.id, new boolean[]{false, false});
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("enabled", state[0]);
        result.put("biological_auth_enable", state[1]);
        result.put("ticket", UUID.randomUUID().toString());
        return ok(result);
    }

    private Object search(String query) {
        List<Object> result = new ArrayList<>();
        for (BackendStandIn.Org org : backend.orgs.values()) {
            if (org.name.contains(query)) {
                BackendStandIn.User owner = backend.users.get(org.ownerId);
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("id", org.id);
                item.put("name", org.name);
                item.put("org_code", org.orgCode);
                item.put("owner_name", null == owner ? "" : owner.name);
                result.add(item);
            }
        }
        return ok(result);
    }

    private Object count(String orgCode) {
        if (null == orgCode || !backend.orgs.containsKey(orgCode)) {
            return status(BackendStandIn.STATUS_NOT_FOUND, "组织不存在");
        }
        long count;
        synchronized (backend.employees) {
            count = backend.employees.stream().filter(e -> e.orgCode.equals(orgCode)).count();
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("employee_count", count);
        return ok(result);
    }

    /** The user applies to join: an employee waiting to be confirmed, under the name given. */
    private Object apply(BackendStandIn.User user, JsonObject body) {
        BackendStandIn.Org org = backend.orgs.get(String.valueOf(string(body, "companyCode")));
        if (null == org) {
            return status(BackendStandIn.STATUS_NOT_FOUND, "组织不存在");
        }
        synchronized (backend.employees) {
            if (backend.employees.stream().anyMatch(e -> e.orgCode.equals(org.orgCode) && e.userId.equals(user.id))) {
                return status(STATUS_ALREADY_MEMBER, "已申请或已加入该组织");
            }
        }
        backend.addEmployee(user, org, "L1", "confirming");
        String name = string(body, "name");
        synchronized (backend.employees) {
            backend.employees.get(backend.employees.size() - 1).name = null == name || name.isEmpty() ? user.name : name;
        }
        return status(BackendStandIn.STATUS_OK, "ok");
    }

    /** A new organisation owned by the user, who is its first, activated member. */
    private synchronized Object create(BackendStandIn.User user, String name) {
        if (null == name || name.trim().isEmpty()) {
            return status(400, "name missing");
        }
        if (backend.orgs.values().stream().anyMatch(o -> o.name.equals(name))) {
            return status(STATUS_ORG_EXISTS, "组织已存在");
        }
        BackendStandIn.Org org = new BackendStandIn.Org();
        org.id = UUID.randomUUID().toString();
        org.orgCode = String.format("SZ%04d", backend.orgs.size() + 1);
        org.domainId = user.domainId;
        org.name = name;
        org.ownerId = user.id;
        backend.orgs.put(org.orgCode, org);
        backend.addEmployee(user, org, "L4", "activated");
        if (null == user.activatedOrgCode) {
            user.activatedOrgCode = org.orgCode;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("org_code", org.orgCode);
        result.put("name", org.name);
        return ok(result);
    }
}
