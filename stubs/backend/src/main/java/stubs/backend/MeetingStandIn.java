// Stand-in for the meeting server that the meeting module talks to (the domain's zoom_meeting_url): meetings kept in memory, made
// at once (started) or reserved (waiting), started by their organizer, joined, given participants and ended; the end is sent to
// the participants as a MEETING notice. Writes need the user ticket of the asking user; a lookup is open, a join without one is a guest's.
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MeetingStandIn {

    static final int HOST_MISMATCH = 50001;
    static final int MEETING_CLOSE = 50002;

    private final BackendStandIn backend;

    /** meeting number -> meeting, with the keys of the module's meeting info */
    private final Map<String, Map<String, Object>> meetings = new LinkedHashMap<>();

    private long nextNo = 800000001;

    MeetingStandIn(BackendStandIn backend) {
        this.backend = backend;
    }

    /**
     * meeting/meetings (POST: a new one), meeting/meetings/query (POST: those of the numbers), meeting/meetings/{no} (GET),
     * meeting/meetings/{no}/start|join|end (POST), meeting/meetings/{id or no}/participants (POST)
     */
    synchronized Object route(String method, String[] s, Map<String, String> q, byte[] raw) {
        JsonElement body = 0 == raw.length ? new JsonObject() : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
        BackendStandIn.User user = backend.userOfTicket(q.get("ticket"));
        if ("POST".equals(method) && s.length == 2) {
            return null == user ? BackendStandIn.status(BackendStandIn.STATUS_TICKET_INVALID, "ticket invalid") : BackendStandIn.ok(create(body.getAsJsonObject(), user));
        }
        if ("POST".equals(method) && s.length == 3 && "query".equals(s[2])) {
            List<Object> found = new ArrayList<>();
            for (JsonElement no : body.getAsJsonObject().getAsJsonArray("meeting_nos")) {
                if (meetings.containsKey(no.getAsString())) {
                    found.add(meetings.get(no.getAsString()));
                }
            }
            return BackendStandIn.ok(found);
        }
        Map<String, Object> meeting = find(s.length > 2 ? s[2] : null);
        if (null == meeting) {
            return BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "meeting not found");
        }
        if ("GET".equals(method) && s.length == 3) {
            return BackendStandIn.ok(meeting);
        }
        if (!"POST".equals(method) || s.length != 4) {
            return null;
        }
        boolean closed = "End".equals(meeting.get("status")) || "Cancel".equals(meeting.get("status"));
        if ("join".equals(s[3])) {
            if (closed) {
                return BackendStandIn.status(MEETING_CLOSE, "会议已关闭");
            }
            addPart(meeting, null == user ? null : user.id, null == user ? string(body.getAsJsonObject(), "userName") : user.name);
            return BackendStandIn.ok(meeting);
        }
        if (null == user) {
            return BackendStandIn.status(BackendStandIn.STATUS_TICKET_INVALID, "ticket invalid");
        }
        if ("participants".equals(s[3])) {
            for (JsonElement part : body.getAsJsonArray()) {
                addPart(meeting, string(part.getAsJsonObject(), "participantId"), string(part.getAsJsonObject(), "participantName"));
            }
            return BackendStandIn.ok(meeting);
        }
        if (!user.id.equals(meeting.get("organizerId"))) {
            return BackendStandIn.status(HOST_MISMATCH, "主持人验证不通过");
        }
        if (closed) {
            return BackendStandIn.status(MEETING_CLOSE, "会议已关闭");
        }
        if ("start".equals(s[3]) && "Waiting".equals(meeting.get("status"))) {
            meeting.put("status", "Started");
            meeting.put("startTime", System.currentTimeMillis());
        } else if ("end".equals(s[3])) {
            end((String) meeting.get("meetingNo"));
        }
        return BackendStandIn.ok(meeting);
    }

    /** A meeting of the user: type 1 starts now, type 2 waits for its reserved start. */
    private Map<String, Object> create(JsonObject body, BackendStandIn.User user) {
        Map<String, Object> meeting = new LinkedHashMap<>();
        String no = String.valueOf(nextNo++);
        int type = body.has("meetingType") ? body.get("meetingType").getAsInt() : 1;
        meeting.put("meetingId", UUID.randomUUID().toString().replace("-", ""));
        meeting.put("meetingType", type);
        meeting.put("meetingNo", no);
        meeting.put("meetingName", null == string(body, "meetingName") ? user.name + "的会议" : string(body, "meetingName"));
        meeting.put("organizerId", user.id);
        meeting.put("organizerName", user.name);
        meeting.put("capacity", body.has("capacity") ? body.get("capacity").getAsInt() : 100);
        meeting.put("status", 1 == type ? "Started" : "Waiting");
        meeting.put("startTime", 1 == type ? System.currentTimeMillis() : 0);
        meeting.put("endTime", 0);
        meeting.put("reserveStartTime", body.has("reserveStartTime") ? body.get("reserveStartTime").getAsLong() : 0);
        meeting.put("reserveEndTime", body.has("reserveEndTime") ? body.get("reserveEndTime").getAsLong() : 0);
        meeting.put("tenantId", string(body, "orgCode"));
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("discussion_id", string(body, "discussionId"));
        meeting.put("params", params);
        meeting.put("parts", new ArrayList<Map<String, Object>>());
        addPart(meeting, user.id, user.name);
        meetings.put(no, meeting);
        return meeting;
    }

    /** A meeting of that user in the organisation, as their meeting module makes it: type 1 started, 2 reserved from an hour on. */
    public synchronized Map<String, Object> create(String organizerId, int type, String orgCode) {
        JsonObject body = new JsonObject();
        body.addProperty("meetingType", type);
        body.addProperty("orgCode", orgCode);
        body.addProperty("reserveStartTime", 2 == type ? System.currentTimeMillis() + 3600_000 : 0);
        body.addProperty("reserveEndTime", 2 == type ? System.currentTimeMillis() + 7200_000 : 0);
        return create(body, backend.users.get(organizerId));
    }

    /** Ends the meeting and tells each participant with a user of its end. */
    public synchronized void end(String meetingNo) {
        Map<String, Object> meeting = meetings.get(meetingNo);
        meeting.put("status", "End");
        meeting.put("endTime", System.currentTimeMillis());
        for (Map<String, Object> part : parts(meeting)) {
            if (null != part.get("participantId")) {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("meeting_id", meeting.get("meetingId"));
                backend.chats.send("meeting_helper", (String) part.get("participantId"), "user", "MEETING", body);
            }
        }
    }

    /** The meeting of this number, as the server keeps it. */
    public synchronized Map<String, Object> meeting(String meetingNo) {
        return meetings.get(meetingNo);
    }

    /** The numbers of the meetings, oldest first. */
    public synchronized List<String> meetingNos() {
        return new ArrayList<>(meetings.keySet());
    }

    private Map<String, Object> find(String idOrNo) {
        for (Map<String, Object> meeting : meetings.values()) {
            if (meeting.get("meetingNo").equals(idOrNo) || meeting.get("meetingId").equals(idOrNo)) {
                return meeting;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> parts(Map<String, Object> meeting) {
        return (List<Map<String, Object>>) meeting.get("parts");
    }

    private static void addPart(Map<String, Object> meeting, String userId, String name) {
        for (Map<String, Object> part : parts(meeting)) {
            if (null != userId && userId.equals(part.get("participantId"))) {
                return;
            }
        }
        Map<String, Object> part = new LinkedHashMap<>();
        part.put("participantId", userId);
        part.put("participantName", name);
        part.put("participantAccount", name);
        parts(meeting).add(part);
    }

    private static String string(JsonObject body, String key) {
        return BackendStandIn.string(body, key);
    }
}
