// Stand-in for the server's doc center: volumes of files and folders per owner code, kept in memory, with what is trashed and shared.
package stubs.backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DocsStandIn {

    static final long EXPIRING_WINDOW = 48L * 3600 * 1000;

    static class Doc {
        String id;
        String ownerCode;
        String parentId;
        String name;
        boolean dir;
        String mediaId;
        long size;
        long modifyTime;
        long expiredTime;
        long shareTime;
        boolean trashed;
        String creatorId;
    }

    private final List<Doc> docs = new ArrayList<>();

    /** docs/volumes/{owner}/{items|trash|shares|expiring}, docs/volumes/{owner}/items (POST) */
    synchronized Object route(String method, String[] s, Map<String, String> q, JsonObject body, String userId) {
        if (s.length == 4 && "volumes".equals(s[1]) && "GET".equals(method)) {
            return BackendStandIn.ok(list(s[2], s[3], q.get("parent_id"), userId));
        }
        if (s.length == 4 && "volumes".equals(s[1]) && "items".equals(s[3]) && "POST".equals(method)) {
            return create(s[2], body, userId);
        }
        return BackendStandIn.status(400, "bad doc request");
    }

    private List<Map<String, Object>> list(String ownerCode, String list, String parentId, String userId) {
        long now = System.currentTimeMillis();
        List<Map<String, Object>> result = new ArrayList<>();
        for (Doc doc : docs) {
            if (!doc.ownerCode.equals(ownerCode)) {
                continue;
            }
            boolean match;
            switch (list) {
                case "items": match = !doc.trashed && doc.parentId.equals(null == parentId ? "" : parentId); break;
                case "trash": match = doc.trashed; break;
                case "shares": match = !doc.trashed && 0 < doc.shareTime && userId.equals(doc.creatorId); break;
                case "expiring": match = !doc.trashed && 0 < doc.expiredTime && doc.expiredTime < now + EXPIRING_WINDOW; break;
                default: match = false;
            }
            if (match) {
                result.add(json(doc));
            }
        }
        return result;
    }

    private Object create(String ownerCode, JsonObject body, String userId) {
        String name = null == body || !body.has("name") ? "" : body.get("name").getAsString().trim();
        if (name.isEmpty()) {
            return BackendStandIn.status(400, "name missing");
        }
        Doc doc = new Doc();
        doc.id = UUID.randomUUID().toString().replace("-", "");
        doc.ownerCode = ownerCode;
        doc.parentId = body.has("parent_id") && !body.get("parent_id").isJsonNull() ? body.get("parent_id").getAsString() : "";
        doc.name = name;
        doc.dir = body.has("is_dir") && body.get("is_dir").getAsBoolean();
        doc.mediaId = body.has("media_id") && !body.get("media_id").isJsonNull() ? body.get("media_id").getAsString() : null;
        doc.size = body.has("size") ? body.get("size").getAsLong() : 0;
        doc.expiredTime = body.has("expired_time") ? body.get("expired_time").getAsLong() : 0;
        doc.modifyTime = System.currentTimeMillis();
        doc.creatorId = userId;
        if (!doc.parentId.isEmpty() && null == find(doc.parentId)) {
            return BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "folder not found");
        }
        docs.add(doc);
        return BackendStandIn.ok(json(doc));
    }

    /** Another member of the volume puts a file into its root; the id of the new doc. */
    public synchronized String addDoc(String ownerCode, String name, String mediaId, long size) {
        JsonObject body = new JsonObject();
        body.addProperty("name", name);
        body.addProperty("media_id", mediaId);
        body.addProperty("size", size);
        return (String) ((Map<String, Object>) ((Map<String, Object>) create(ownerCode, body, "other")).get("result")).get("id");
    }

    private Doc find(String id) {
        for (Doc doc : docs) {
            if (doc.id.equals(id)) {
                return doc;
            }
        }
        return null;
    }

    private static Map<String, Object> json(Doc doc) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", doc.id);
        map.put("name", doc.name);
        map.put("is_dir", doc.dir);
        map.put("parent_id", doc.parentId);
        map.put("owner_code", doc.ownerCode);
        map.put("media_id", doc.mediaId);
        map.put("size", doc.size);
        map.put("modify_time", doc.modifyTime);
        map.put("expired_time", doc.expiredTime);
        map.put("share_time", doc.shareTime);
        return map;
    }
}
