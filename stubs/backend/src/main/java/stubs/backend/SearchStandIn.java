// Stand-in for the server's employee search: it searches the employees of the organisations that the asking user belongs to,
// by name or by the name's pinyin.
package stubs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchStandIn {

    private final BackendStandIn backend;

    SearchStandIn(BackendStandIn backend) {
        this.backend = backend;
    }

    /** employees/search?key=&type=name|pinyin (GET) */
    Object route(Map<String, String> q, BackendStandIn.User user) {
        String key = q.get("key");
        if (null == key || key.isEmpty()) {
            return BackendStandIn.status(400, "key missing");
        }
        boolean pinyin = "pinyin".equals(q.get("type"));
        List<String> orgCodes = new ArrayList<>();
        for (BackendStandIn.Employee employee : backend.employeesOf(user.id)) {
            orgCodes.add(employee.orgCode);
        }
        List<Object> result = new ArrayList<>();
        synchronized (backend.employees) {
            for (BackendStandIn.Employee employee : backend.employees) {
                String target = pinyin ? employee.pinyin : employee.name;
                if (orgCodes.contains(employee.orgCode) && null != target
                        && target.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT))) {
                    Map<String, Object> json = new LinkedHashMap<>();
                    json.put("user_id", employee.userId);
                    json.put("org_code", employee.orgCode);
                    json.put("name", employee.name);
                    json.put("level", employee.level);
                    json.put("status", employee.status);
                    json.put("email", employee.email);
                    result.add(json);
                }
            }
        }
        return BackendStandIn.ok(result);
    }

    /** A new colleague in the seeded organisation, as its admin would add one. */
    public void addColleague(String name, String pinyin, String email) {
        BackendStandIn.User user = backend.addUser("szient", null, name, null);
        BackendStandIn.Employee employee = backend.addEmployee(user, backend.orgs.get("SZ0001"), "1", "activated");
        employee.pinyin = pinyin;
        employee.email = email;
    }
}
