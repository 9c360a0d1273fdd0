// Stand-in for the server's user tokens and tickets handed to H5 apps: each issue is a fresh random value kept in memory with its user.
package stubs.backend;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class UserTicketsStandIn {

    /** token or ticket -> user id */
    private final Map<String, String> issued = new HashMap<>();

    /** user/tokens, user/tickets (POST) */
    synchronized Object route(String kind, BackendStandIn.User user) {
        String value = ("tokens".equals(kind) ? "ut-" : "tk-") + UUID.randomUUID();
        issued.put(value, user.id);
        Map<String, Object> json = new HashMap<>();
        json.put("tokens".equals(kind) ? "user_token" : "user_ticket", value);
        return BackendStandIn.ok(json);
    }

    synchronized String userIdOf(String ticket) {
        return issued.get(ticket);
    }
}
