// Stand-in for the server's wallet: coin accounts, pay passwords, bound mobiles and red envelopes, kept in memory.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WalletStandIn {

    static final int STATUS_PASSWORD_WRONG = 207006;
    static final int STATUS_PASSWORD_NOT_SET = 207007;
    static final int STATUS_BALANCE_NOT_ENOUGH = 207010;
    static final int STATUS_CAPTCHA_INVALID = 207020;
    static final int STATUS_ENVELOPE_EXPIRED = 207040;
    static final int STATUS_ENVELOPE_NOT_FOR_YOU = 207041;
    static final int STATUS_ENVELOPE_GRABBED_OUT = 207042;
    static final int STATUS_ENVELOPE_ALREADY_GRABBED = 207043;

    static final long ENVELOPE_LIFETIME = 24L * 3600 * 1000;

    static class Account {
        long fortunes;
        long bonusPoints;
        String mobile;
        String password;
    }

    static class Envelope {
        String id;
        String senderId;
        String senderDomainId;
        String rule;
        long amount;
        int count;
        String receiverId;
        String receiverType;
        String remark;
        long createTime = System.currentTimeMillis();
        List<Long> shares = new ArrayList<>();
        List<Map<String, Object>> grabbed = new ArrayList<>();
    }

    private final BackendStandIn standIn;

    private final Map<String, Account> accounts = new HashMap<>();

    /** captcha key -> {user id, mobile} */
    private final Map<String, String[]> captchaKeys = new HashMap<>();

    private final Map<String, Envelope> envelopes = new HashMap<>();

    /** domain id -> whether its admin lets envelopes go to many discussions at once */
    private final Map<String, Boolean> massEnabled = new HashMap<>();

    private final SecureRandom random = new SecureRandom();

    WalletStandIn(BackendStandIn standIn) {
        this.standIn = standIn;
    }

    /** wallet/account, wallet/envelopes[/discussions], wallet/envelopes/given|received, wallet/envelopes/{id}[/grab], wallet/secure-codes[/verify], wallet/mobile, wallet/password[/reset], wallet/transactions (pay; GET: income and expenses) */
    synchronized Object route(String method, String[] s, JsonObject body, BackendStandIn.User user) {
        String p = String.join("/", s);
        Account account = accounts.computeIfAbsent(user.id, id -> new Account());
        if ("GET".equals(method) && "wallet/account".equals(p)) {
            Map<String, Object> json = accountJson(account);
            json.put("mass_enabled", massEnabled.getOrDefault(user.domainId, false));
            return BackendStandIn.ok(json);
        }
        if ("POST".equals(method) && "wallet/envelopes".equals(p)) {
            return give(user, account, body);
        }
        if ("POST".equals(method) && "wallet/envelopes/discussions".equals(p)) {
            return giveDiscussions(user, account, body);
        }
        if ("POST".equals(method) && s.length == 4 && "envelopes".equals(s[1]) && "grab".equals(s[3])) {
            return grab(user, account, s[2]);
        }
        if ("GET".equals(method) && ("wallet/envelopes/given".equals(p) || "wallet/envelopes/received".equals(p) || "wallet/transactions".equals(p))) {
            return BackendStandIn.ok(records(user, s[s.length - 1]));
        }
        if ("GET".equals(method) && s.length == 3 && "envelopes".equals(s[1])) {
            Envelope envelope = envelopes.get(s[2]);
            return null == envelope ? BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "红包不存在") : BackendStandIn.ok(envelopeJson(envelope));
        }
        if ("POST".equals(method) && "wallet/secure-codes".equals(p)) {
            String mobile = string(body, "mobile");
            if (null == mobile || mobile.isEmpty()) {
                return BackendStandIn.status(400, "mobile missing");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            standIn.secureCodes.put(mobile, code);
            System.out.println("Wallet secure code for " + mobile + ": " + code);
            return BackendStandIn.status(BackendStandIn.STATUS_OK, "ok");
        }
        if ("POST".equals(method) && "wallet/secure-codes/verify".equals(p)) {
            String mobile = string(body, "mobile");
            String issued = null == mobile ? null : standIn.secureCodes.get(mobile);
            if (null == issued || !issued.equals(string(body, "code"))) {
                return BackendStandIn.status(BackendStandIn.STATUS_SECURE_CODE_WRONG, "验证码错误");
            }
            standIn.secureCodes.remove(mobile);
            String captchaKey = UUID.randomUUID().toString().replace("-", "");
            captchaKeys.put(captchaKey, new String[]{user.id, mobile});
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("captcha_key", captchaKey);
            return BackendStandIn.ok(result);
        }
        if ("POST".equals(method) && "wallet/mobile".equals(p)) {
            Object refused = checkPassword(account, string(body, "password"));
            if (null != refused) {
                return refused;
            }
            String[] captcha = takeCaptcha(user, string(body, "captcha_key"));
            if (null == captcha) {
                return BackendStandIn.status(STATUS_CAPTCHA_INVALID, "验证已失效");
            }
            account.mobile = captcha[1];
            return BackendStandIn.status(BackendStandIn.STATUS_OK, "ok");
        }
        if ("POST".equals(method) && "wallet/password/reset".equals(p)) {
            String[] captcha = takeCaptcha(user, string(body, "captcha_key"));
            String newPassword = string(body, "new_password");
            if (null == captcha) {
                return BackendStandIn.status(STATUS_CAPTCHA_INVALID, "验证已失效");
            }
            if (null == newPassword || newPassword.isEmpty()) {
                return BackendStandIn.status(400, "new_password missing");
            }
            account.mobile = captcha[1];
            account.password = newPassword;
            return BackendStandIn.status(BackendStandIn.STATUS_OK, "ok");
        }
        if ("POST".equals(method) && "wallet/password".equals(p)) {
            Object refused = checkPassword(account, string(body, "original_password"));
            String newPassword = string(body, "new_password");
            if (null != refused) {
                return refused;
            }
            if (null == newPassword || newPassword.isEmpty()) {
                return BackendStandIn.status(400, "new_password missing");
            }
            account.password = newPassword;
            return BackendStandIn.status(BackendStandIn.STATUS_OK, "ok");
        }
        if ("POST".equals(method) && "wallet/transactions".equals(p)) {
            Object refused = checkPassword(account, string(body, "password"));
            if (null != refused) {
                return refused;
            }
            long amount = null == body || !body.has("amount") ? 0 : body.get("amount").getAsLong();
            if (amount < 0 || amount > account.fortunes) {
                return BackendStandIn.status(STATUS_BALANCE_NOT_ENOUGH, "余额不足");
            }
            account.fortunes -= amount;
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("transaction_id", UUID.randomUUID().toString().replace("-", ""));
            result.put("amount", amount);
            result.put("fortunes", account.fortunes);
            return BackendStandIn.ok(result);
        }
        return new BackendStandIn.Reply(404, BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "no such wallet call"));
    }

    /** Sets the user's bound mobile and pay password, as binding the mobile in the app does. */
    public synchronized void setPayPassword(String userId, String mobile, String password) {
        Account account = accounts.computeIfAbsent(userId, id -> new Account());
        account.mobile = mobile;
        account.password = password;
    }

    /** What the user's own client does to give an envelope to a user or a discussion and post it there; the envelope's id. */
    public synchronized String give(String userId, String to, String toType, String rule, long totalMoney, int count, String remark) {
        Account account = accounts.computeIfAbsent(userId, id -> new Account());
        JsonObject body = new JsonObject();
        body.addProperty("password", account.password);
        body.addProperty("rule", rule);
        body.addProperty("total_money", totalMoney);
        body.addProperty("total_num", count);
        body.addProperty("remark", remark);
        if (null != checkGive(account, body, 1)) {
            return null;
        }
        Envelope envelope = newEnvelope(standIn.users.get(userId), body, to, toType);
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("transaction_id", envelope.id);
        message.put("envelop_type", rule);
        message.put("envelop_remark", remark);
        standIn.chats.send(userId, to, toType, "RED_ENVELOP", message);
        return envelope.id;
    }

    /** What the user's own client does to grab the envelope; the status of the answer. */
    public synchronized int grab(String userId, String envelopeId) {
        BackendStandIn.User user = standIn.users.get(userId);
        return (int) ((Map<?, ?>) grab(user, accounts.computeIfAbsent(userId, id -> new Account()), envelopeId)).get("status");
    }

    /** The user's account as the client reads it, with its pay password. */
    public synchronized Map<String, Object> accountOf(String userId) {
        Account account = accounts.computeIfAbsent(userId, id -> new Account());
        Map<String, Object> json = accountJson(account);
        json.put("password", account.password);
        return json;
    }

    /** What the organisation's admin does to credit coins (in hundredths) to the user's account. */
    public synchronized void creditByAdmin(String userId, long fortunes) {
        accounts.computeIfAbsent(userId, id -> new Account()).fortunes += fortunes;
    }

    /** The organisation's setting, made by its admin: whether its users may give envelopes to many discussions at once. */
    public synchronized void setMassEnabled(String domainId, boolean enabled) {
        massEnabled.put(domainId, enabled);
    }

    public synchronized void setBonusPoints(String userId, long points) {
        accounts.computeIfAbsent(userId, id -> new Account()).bonusPoints = points;
    }

    /** Moves the envelope's giving back by the given time, as if it had waited that long. */
    public synchronized void age(String envelopeId, long millis) {
        envelopes.get(envelopeId).createTime -= millis;
    }

    private Object give(BackendStandIn.User user, Account account, JsonObject body) {
        Object refused = checkGive(account, body, 1);
        if (null != refused) {
            return refused;
        }
        Envelope envelope = newEnvelope(user, body, string(body, "to"), string(body, "to_type"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("transaction_id", envelope.id);
        return BackendStandIn.ok(result);
    }

    private Object giveDiscussions(BackendStandIn.User user, Account account, JsonObject body) {
        List<JsonObject> receivers = new ArrayList<>();
        if (null != body && body.has("receivers") && body.get("receivers").isJsonArray()) {
            for (JsonElement receiver : body.getAsJsonArray("receivers")) {
                receivers.add(receiver.getAsJsonObject());
            }
        }
        if (receivers.isEmpty()) {
            return BackendStandIn.status(400, "receivers missing");
        }
        Object refused = checkGive(account, body, receivers.size());
        if (null != refused) {
            return refused;
        }
        List<Map<String, Object>> results = new ArrayList<>();
        for (JsonObject receiver : receivers) {
            Envelope envelope = newEnvelope(user, body, string(receiver, "to"), "discussion");
            Map<String, Object> receiverJson = new LinkedHashMap<>();
            receiverJson.put("to", envelope.receiverId);
            receiverJson.put("domain_id", string(receiver, "domain_id"));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("transaction_id", envelope.id);
            result.put("receiver", receiverJson);
            results.add(result);
        }
        return BackendStandIn.ok(results);
    }

    /** Checks the password, the split and the balance for times envelopes of the body's total, and takes the money. */
    private Object checkGive(Account account, JsonObject body, int times) {
        Object refused = checkPassword(account, string(body, "password"));
        if (null != refused) {
            return refused;
        }
        long total = null == body || !body.has("total_money") ? 0 : body.get("total_money").getAsLong();
        int count = null == body || !body.has("total_num") ? 0 : body.get("total_num").getAsInt();
        if (count < 1 || total < count) {
            return BackendStandIn.status(400, "每个红包至少0.01");
        }
        if (total * times > account.fortunes) {
            return BackendStandIn.status(STATUS_BALANCE_NOT_ENOUGH, "余额不足");
        }
        account.fortunes -= total * times;
        return null;
    }

    private Envelope newEnvelope(BackendStandIn.User user, JsonObject body, String receiverId, String receiverType) {
        Envelope envelope = new Envelope();
        envelope.id = UUID.randomUUID().toString().replace("-", "");
        envelope.senderId = user.id;
        envelope.senderDomainId = user.domainId;
        envelope.rule = string(body, "rule");
        envelope.amount = body.get("total_money").getAsLong();
        envelope.count = body.get("total_num").getAsInt();
        envelope.receiverId = receiverId;
        envelope.receiverType = null == receiverType ? "user" : receiverType.toLowerCase();
        envelope.remark = string(body, "remark");
        long left = envelope.amount;
        for (int i = envelope.count; i > 0; i--) {
            long share;
            if (1 == i) {
                share = left;
            } else if ("RANDOM".equals(envelope.rule)) {
                // at least 0.01 stays for each of the others; at most twice the mean of what is left
                long max = Math.min(left - (i - 1), 2 * left / i);
                share = 1 + (max > 1 ? (long) (random.nextDouble() * (max - 1)) : 0);
            } else {
                share = envelope.amount / envelope.count;
            }
            envelope.shares.add(share);
            left -= share;
        }
        envelopes.put(envelope.id, envelope);
        return envelope;
    }

    private Object grab(BackendStandIn.User user, Account account, String envelopeId) {
        Envelope envelope = envelopes.get(envelopeId);
        if (null == envelope) {
            return BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "红包不存在");
        }
        for (Map<String, Object> grabbed : envelope.grabbed) {
            if (user.id.equals(grabbed.get("user_id"))) {
                return BackendStandIn.status(STATUS_ENVELOPE_ALREADY_GRABBED, "已经领取过该红包");
            }
        }
        if (isExpired(envelope)) {
            return BackendStandIn.status(STATUS_ENVELOPE_EXPIRED, "红包已过期");
        }
        boolean discussion = "discussion".equals(envelope.receiverType);
        if (!discussion && !user.id.equals(envelope.receiverId)) {
            return BackendStandIn.status(STATUS_ENVELOPE_NOT_FOR_YOU, "该红包不是发给你的");
        }
        if (envelope.shares.isEmpty()) {
            return BackendStandIn.status(STATUS_ENVELOPE_GRABBED_OUT, "红包已被领完");
        }
        long amount = envelope.shares.remove(0);
        account.fortunes += amount;
        Map<String, Object> grabbed = new LinkedHashMap<>();
        grabbed.put("user_id", user.id);
        grabbed.put("domain_id", user.domainId);
        grabbed.put("grab_time", System.currentTimeMillis());
        grabbed.put("amount", amount);
        grabbed.put("optimum", false);
        envelope.grabbed.add(grabbed);
        markOptimum(envelope);
        // the giver's client hears of the grab, in the chat the envelope was given in
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("operation", "RED_ENVELOPE");
        notice.put("envelop_ops", "GRAB");
        notice.put("envelop_id", envelope.id);
        notice.put("envelop_operator_id", user.id);
        notice.put("envelop_operator_domain", user.domainId);
        notice.put("transaction_user_id", envelope.senderId);
        notice.put("transaction_domain_id", envelope.senderDomainId);
        notice.put("conversation_id", envelope.receiverId);
        notice.put("conversation_type", envelope.receiverType);
        notice.put("last_envelop", envelope.shares.isEmpty());
        standIn.chats.send(user.id, envelope.senderId, "user", "NOTICE", notice);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("amount", amount);
        return BackendStandIn.ok(result);
    }

    /**
     * The user's envelopes, newest first: the given ones, the received ones (with the amount the user got), or both as the
     * wallet's income and expenses (transactions: a given one's amount out, a received one's share in).
     */
    private List<Map<String, Object>> records(BackendStandIn.User user, String kind) {
        List<Envelope> newestFirst = new ArrayList<>(envelopes.values());
        newestFirst.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        List<Map<String, Object>> records = new ArrayList<>();
        for (Envelope envelope : newestFirst) {
            if (!"received".equals(kind) && user.id.equals(envelope.senderId)) {
                Map<String, Object> json = envelopeJson(envelope);
                json.put("direction", "OUT");
                json.put("time", envelope.createTime);
                records.add(json);
            }
            for (Map<String, Object> grabbed : envelope.grabbed) {
                if (!"given".equals(kind) && user.id.equals(grabbed.get("user_id"))) {
                    Map<String, Object> json = envelopeJson(envelope);
                    json.put("direction", "IN");
                    json.put("amount", grabbed.get("amount"));
                    json.put("time", grabbed.get("grab_time"));
                    records.add(json);
                }
            }
        }
        return records;
    }

    /** Once a random envelope is grabbed out, its largest share is the best luck. */
    private void markOptimum(Envelope envelope) {
        if (!"RANDOM".equals(envelope.rule) || !envelope.shares.isEmpty() || envelope.grabbed.size() < 2) {
            return;
        }
        Map<String, Object> best = envelope.grabbed.get(0);
        for (Map<String, Object> grabbed : envelope.grabbed) {
            if ((long) grabbed.get("amount") > (long) best.get("amount")) {
                best = grabbed;
            }
        }
        best.put("optimum", true);
    }

    /** Past its lifetime an envelope is expired, and what is left of it goes back to the sender. */
    private boolean isExpired(Envelope envelope) {
        if (System.currentTimeMillis() - envelope.createTime < ENVELOPE_LIFETIME) {
            return false;
        }
        long left = 0;
        for (long share : envelope.shares) {
            left += share;
        }
        envelope.shares.clear();
        accounts.computeIfAbsent(envelope.senderId, id -> new Account()).fortunes += left;
        return true;
    }

    private Object checkPassword(Account account, String password) {
        if (null == account.password) {
            return BackendStandIn.status(STATUS_PASSWORD_NOT_SET, "未设置支付密码");
        }
        if (!account.password.equals(password)) {
            return BackendStandIn.status(STATUS_PASSWORD_WRONG, "支付密码错误");
        }
        return null;
    }

    private String[] takeCaptcha(BackendStandIn.User user, String captchaKey) {
        String[] captcha = null == captchaKey ? null : captchaKeys.get(captchaKey);
        if (null == captcha || !user.id.equals(captcha[0])) {
            return null;
        }
        captchaKeys.remove(captchaKey);
        return captcha;
    }

    private Map<String, Object> accountJson(Account account) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("fortunes", account.fortunes);
        json.put("bonus_points", account.bonusPoints);
        json.put("mobile", account.mobile);
        return json;
    }

    private Map<String, Object> envelopeJson(Envelope envelope) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("transaction_id", envelope.id);
        json.put("rule", envelope.rule);
        json.put("amount", envelope.amount);
        json.put("count", envelope.count);
        json.put("sender_id", envelope.senderId);
        json.put("sender_domain_id", envelope.senderDomainId);
        json.put("receiver_id", envelope.receiverId);
        json.put("receiver_type", envelope.receiverType);
        json.put("remark", envelope.remark);
        json.put("expired", isExpired(envelope));
        json.put("grabbed_list", envelope.grabbed);
        return json;
    }

    private static String string(JsonObject body, String key) {
        return null == body || !body.has(key) || body.get(key).isJsonNull() ? null : body.get(key).getAsString();
    }
}
