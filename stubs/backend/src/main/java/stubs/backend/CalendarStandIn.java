// Stand-in for the server's calendars and schedules, kept in memory: each user's calendars (a default one made on first use, and those shared with them), schedules with their attendees' answers and one record per participant in the participant's calendar; the calendar helper's notices (invites, answers, deletions, shares, reminders when due) go to the users through ChatStandIn.
package stubs.backend;

import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CalendarStandIn {

    static final String HELPER = "CALENDAR_HELPER";

    /** The end date of a schedule that repeats with no end. */
    static final long NO_END_DATE = 20991231;

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");

    static class Calendar {
        String id = newId();
        String ownerId;
        String summary;
        String color = "#1A98FF";
        long createTime = System.currentTimeMillis();
        long refreshTime;
        /** user id -> role (admin, viewer, anonymous) */
        Map<String, String> shares = new LinkedHashMap<>();
    }

    static class Schedule {
        String id = newId();
        String ownerId;
        String summary;
        boolean fullTime;
        LocalDate beginDate;
        int beginTime;
        long endDate;
        int endTime;
        int spanDays;
        String repeatType;
        long remindBeforeSeconds;
        boolean disabled;
        long createTime = System.currentTimeMillis();
        long modifyTime = createTime;
        /** attendee user id -> init, accepted, all_accepted, pending or rejected */
        Map<String, String> attendees = new LinkedHashMap<>();
        /** the occurrences already reminded of */
        Set<LocalDate> reminded = new HashSet<>();

        boolean remind() {
            return remindBeforeSeconds >= 0;
        }
    }

    /** A participant's copy of a schedule, in one of the participant's calendars. */
    static class Record {
        String id = newId();
        String scheduleId;
        String userId;
        String calendarId;
        long refreshTime;
    }

    private final BackendStandIn backend;

    private final Map<String, Calendar> calendars = new LinkedHashMap<>();

    private final Map<String, Schedule> schedules = new LinkedHashMap<>();

    private final List<Record> records = new ArrayList<>();

    /** What changed gets a stamp bigger than every earlier one, so "changed since" never misses it. */
    private long lastStamp;

    CalendarStandIn(BackendStandIn backend) {
        this.backend = backend;
    }

    /** calendars (GET: changed since refresh_time), schedules (GET: changed since refresh_time in calendar_ids), schedules/{id} (GET), schedules/{id}/status (POST: the user's answer) */
    synchronized Object route(String method, String[] s, Map<String, String> q, JsonObject body, BackendStandIn.User user) {
        long since = parse(q.get("refresh_time"), -1);
        if ("GET".equals(method) && s.length == 1 && "calendars".equals(s[0])) {
            defaultCalendar(user.id);
            List<Map<String, Object>> changed = new ArrayList<>();
            for (Calendar calendar : calendars.values()) {
                if (visible(calendar, user.id) && calendar.refreshTime > since) {
                    changed.add(calendarJson(calendar));
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("refresh_time", lastStamp);
            result.put("calendars", page(changed, q));
            return BackendStandIn.ok(result);
        }
        if ("GET".equals(method) && s.length == 1 && "schedules".equals(s[0])) {
            List<String> calendarIds = null == q.get("calendar_ids") ? null : Arrays.asList(q.get("calendar_ids").split(","));
            List<Record> changed = new ArrayList<>();
            for (Record record : records) {
                if (visible(calendars.get(record.calendarId), user.id) && (null == calendarIds || calendarIds.contains(record.calendarId)) && record.refreshTime > since) {
                    changed.add(record);
                }
            }
            changed.sort(Comparator.comparingLong(record -> record.refreshTime));
            List<Map<String, Object>> found = new ArrayList<>();
            changed.forEach(record -> found.add(scheduleJson(record)));
            return BackendStandIn.ok(page(found, q));
        }
        if (s.length < 2 || !"schedules".equals(s[0])) {
            return null;
        }
        Record record = find(s[1], q.get("type"), user.id);
        if (null == record) {
            return BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "schedule not found");
        }
        if ("GET".equals(method) && s.length == 2) {
            return BackendStandIn.ok(scheduleJson(record));
        }
        if ("POST".equals(method) && s.length == 3 && "status".equals(s[2])) {
            Schedule schedule = schedules.get(record.scheduleId);
            String status = null == body ? null : BackendStandIn.string(body, "status");
            if (schedule.disabled) {
                return BackendStandIn.status(BackendStandIn.STATUS_NOT_FOUND, "schedule deleted");
            }
            if (!user.id.equals(record.userId) || !schedule.attendees.containsKey(user.id) || null == status) {
                return BackendStandIn.status(400, "only an attendee answers an invite");
            }
            schedule.attendees.put(user.id, status);
            touch(schedule);
            if ("rejected".equals(status)) {
                notice(schedule, "schedule_reject", "reject", user.id, schedule.ownerId, null);
            }
            return BackendStandIn.ok(scheduleJson(record));
        }
        return null;
    }

    /**
     * A schedule in the owner's default calendar, as the owner's client creates it (repeatType none,
     * daily, workday, weekly, monthly or yearly; remindBeforeSeconds -1 for no reminder); each
     * attendee gets a copy in their own calendar and the invite. Its id.
     */
    public synchronized String addSchedule(String ownerId, String summary, LocalDateTime begin, LocalDateTime end, boolean fullTime,
                                           String repeatType, long remindBeforeSeconds, String... attendeeIds) {
        Schedule schedule = new Schedule();
        schedule.ownerId = ownerId;
        schedule.summary = summary;
        schedule.fullTime = fullTime;
        schedule.beginDate = begin.toLocalDate();
        schedule.beginTime = begin.getHour() * 100 + begin.getMinute();
        schedule.endTime = end.getHour() * 100 + end.getMinute();
        schedule.spanDays = (int) ChronoUnit.DAYS.between(begin.toLocalDate(), end.toLocalDate());
        schedule.repeatType = repeatType;
        schedule.endDate = "none".equals(repeatType) ? date(end.toLocalDate()) : NO_END_DATE;
        schedule.remindBeforeSeconds = remindBeforeSeconds;
        schedules.put(schedule.id, schedule);
        addRecord(schedule, ownerId);
        for (String attendeeId : attendeeIds) {
            schedule.attendees.put(attendeeId, "init");
            addRecord(schedule, attendeeId);
            notice(schedule, "schedule_invite", "add", ownerId, attendeeId, null);
        }
        touch(schedule);
        return schedule.id;
    }

    /** The operator deletes the schedule: it stays, disabled, and the other participants are told. */
    public synchronized void deleteSchedule(String operatorId, String scheduleId) {
        Schedule schedule = schedules.get(scheduleId);
        schedule.disabled = true;
        touch(schedule);
        for (String userId : participants(schedule)) {
            if (!userId.equals(operatorId)) {
                notice(schedule, "schedule_delete", "delete", operatorId, userId, null);
            }
        }
    }

    /** The owner shares their default calendar with the user in the role, who is told; the calendar's id. */
    public synchronized String shareCalendar(String ownerId, String userId, String role) {
        Calendar calendar = defaultCalendar(ownerId);
        calendar.shares.put(userId, role);
        calendar.refreshTime = stamp();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("operation", "calendar_share");
        body.put("summary", calendar.summary);
        body.put("color", calendar.color);
        body.put("description", "");
        body.put("owner", person(ownerId));
        backend.chats.send(HELPER, userId, "user", "CALENDAR_NOTICE", body);
        return calendar.id;
    }

    /** The schedule as its owner's client puts it in a shared-schedule card. */
    public synchronized Map<String, Object> scheduleItem(String scheduleId) {
        for (Record record : records) {
            if (record.scheduleId.equals(scheduleId) && record.userId.equals(schedules.get(scheduleId).ownerId)) {
                return scheduleJson(record);
            }
        }
        return null;
    }

    public synchronized String attendeeStatus(String scheduleId, String userId) {
        return schedules.get(scheduleId).attendees.get(userId);
    }

    /**
     * Sends the reminders that are due: an occurrence is reminded once, from its remind time (all-day
     * ones count from 9:00) until it begins, to the participants who haven't turned it down.
     */
    synchronized void remindDue() {
        LocalDateTime now = LocalDateTime.now();
        for (Schedule schedule : schedules.values()) {
            if (schedule.disabled || !schedule.remind()) {
                continue;
            }
            for (LocalDate day : occurrences(schedule, now.toLocalDate().plusDays(8))) {
                LocalDateTime start = schedule.fullTime ? day.plusDays(1).atStartOfDay() : day.atTime(schedule.beginTime / 100, schedule.beginTime % 100);
                LocalDateTime remindAt = (schedule.fullTime ? day.atTime(9, 0) : start).minusSeconds(schedule.remindBeforeSeconds);
                if (!remindAt.isAfter(now) && now.isBefore(start) && schedule.reminded.add(day)) {
                    for (String userId : participants(schedule)) {
                        if (!"rejected".equals(schedule.attendees.get(userId))) {
                            notice(schedule, "schedule_remind", "update", schedule.ownerId, userId, day);
                        }
                    }
                }
            }
        }
    }

    /** The days the schedule happens on, up to the day given and its end date. */
    private static List<LocalDate> occurrences(Schedule schedule, LocalDate until) {
        List<LocalDate> days = new ArrayList<>();
        for (int k = 0; ; k++) {
            LocalDate day;
            switch (schedule.repeatType) {
                case "daily":
                case "workday":
                    day = schedule.beginDate.plusDays(k);
                    break;
                case "weekly":
                    day = schedule.beginDate.plusWeeks(k);
                    break;
                case "monthly":
                    day = schedule.beginDate.plusMonths(k);
                    break;
                case "yearly":
                    day = schedule.beginDate.plusYears(k);
                    break;
                default:
                    day = 0 == k ? schedule.beginDate : null;
            }
            if (null == day || day.isAfter(until) || date(day) > schedule.endDate) {
                return days;
            }
            boolean weekend = DayOfWeek.SATURDAY == day.getDayOfWeek() || DayOfWeek.SUNDAY == day.getDayOfWeek();
            if (!"workday".equals(schedule.repeatType) || !weekend) {
                days.add(day);
            }
        }
    }

    private Calendar defaultCalendar(String userId) {
        for (Calendar calendar : calendars.values()) {
            if (calendar.ownerId.equals(userId)) {
                return calendar;
            }
        }
        Calendar calendar = new Calendar();
        calendar.ownerId = userId;
        calendar.summary = backend.users.get(userId).name;
        calendar.refreshTime = stamp();
        calendars.put(calendar.id, calendar);
        return calendar;
    }

    private void addRecord(Schedule schedule, String userId) {
        Record record = new Record();
        record.scheduleId = schedule.id;
        record.userId = userId;
        record.calendarId = defaultCalendar(userId).id;
        records.add(record);
    }

    /** The user's own copy of the schedule ("schedule_id"), or a copy by its id ("id"), that the user may see. */
    private Record find(String id, String type, String userId) {
        for (Record record : records) {
            boolean own = "id".equals(type) ? record.id.equals(id) : record.scheduleId.equals(id) && record.userId.equals(userId);
            if (own && visible(calendars.get(record.calendarId), userId)) {
                return record;
            }
        }
        return null;
    }

    private List<String> participants(Schedule schedule) {
        List<String> userIds = new ArrayList<>();
        userIds.add(schedule.ownerId);
        userIds.addAll(schedule.attendees.keySet());
        return userIds;
    }

    private void touch(Schedule schedule) {
        schedule.modifyTime = System.currentTimeMillis();
        for (Record record : records) {
            if (record.scheduleId.equals(schedule.id)) {
                record.refreshTime = stamp();
            }
        }
    }

    private long stamp() {
        lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
        return lastStamp;
    }

    private static boolean visible(Calendar calendar, String userId) {
        return null != calendar && (calendar.ownerId.equals(userId) || calendar.shares.containsKey(userId));
    }

    /** A SCHEDULE_NOTICE of the calendar helper to the user; noticeDay is the reminded occurrence. */
    private void notice(Schedule schedule, String operation, String opsType, String operatorId, String toUserId, LocalDate noticeDay) {
        Map<String, Object> body = scheduleFields(schedule);
        body.put("operation", operation);
        body.put("ops_type", opsType);
        body.put("schedule_id", schedule.id);
        body.put("notice_date", null == noticeDay ? 0 : date(noticeDay));
        body.put("changes", new ArrayList<>());
        body.put("operator", person(operatorId));
        backend.chats.send(HELPER, toUserId, "user", "SCHEDULE_NOTICE", body);
    }

    /** The fields that a schedule's JSON and its notices share. */
    private Map<String, Object> scheduleFields(Schedule schedule) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("summary", schedule.summary);
        json.put("description", "");
        json.put("location", "");
        json.put("full_time", schedule.fullTime);
        json.put("begin_date", date(schedule.beginDate));
        json.put("begin_time", schedule.beginTime);
        json.put("end_date", schedule.endDate);
        json.put("end_time", schedule.endTime);
        json.put("span_days", schedule.spanDays);
        json.put("repeat_type", schedule.repeatType);
        Map<String, Object> reminder = new LinkedHashMap<>();
        reminder.put("remind", schedule.remind());
        reminder.put("remind_before_seconds", Math.max(0, schedule.remindBeforeSeconds));
        json.put("reminder", reminder);
        json.put("owner", person(schedule.ownerId));
        json.put("creator", person(schedule.ownerId));
        List<Map<String, Object>> attendees = new ArrayList<>();
        schedule.attendees.forEach((userId, status) -> {
            Map<String, Object> attendee = person(userId);
            attendee.put("id", schedule.id);
            attendee.put("status", status);
            attendees.add(attendee);
        });
        json.put("attendees", attendees);
        json.put("attachments", new ArrayList<>());
        return json;
    }

    private Map<String, Object> scheduleJson(Record record) {
        Schedule schedule = schedules.get(record.scheduleId);
        boolean owner = record.userId.equals(schedule.ownerId);
        Map<String, Object> json = scheduleFields(schedule);
        json.put("id", record.id);
        json.put("schedule_id", schedule.id);
        json.put("calendar_id", record.calendarId);
        json.put("user_id", record.userId);
        json.put("status", owner ? "all_accepted" : schedule.attendees.get(record.userId));
        json.put("schedule_role", owner ? "creator" : "attendee");
        json.put("disabled", schedule.disabled);
        json.put("create_time", schedule.createTime);
        json.put("modify_time", schedule.modifyTime);
        json.put("excludes", new ArrayList<>());
        json.put("refresh_time", record.refreshTime);
        List<LocalDate> next = occurrences(schedule, LocalDate.now().plusYears(1));
        next.removeIf(day -> day.isBefore(LocalDate.now()));
        json.put("url_begin_time", "none".equals(schedule.repeatType) || next.isEmpty() ? -1 : date(next.get(0)));
        return json;
    }

    private Map<String, Object> calendarJson(Calendar calendar) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("calendar_id", calendar.id);
        json.put("domain_id", "szient");
        json.put("summary", calendar.summary);
        json.put("color", calendar.color);
        json.put("description", "");
        json.put("create_time", calendar.createTime);
        json.put("modify_time", calendar.refreshTime);
        json.put("disabled", false);
        json.put("owner", person(calendar.ownerId));
        List<Map<String, Object>> shares = new ArrayList<>();
        calendar.shares.forEach((userId, role) -> {
            Map<String, Object> share = person(userId);
            share.put("calendar_id", calendar.id);
            share.put("role", role);
            share.put("disabled", false);
            shares.add(share);
        });
        json.put("shares", shares);
        return json;
    }

    private Map<String, Object> person(String userId) {
        BackendStandIn.User user = backend.users.get(userId);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("user_id", user.id);
        json.put("domain_id", user.domainId);
        json.put("username", user.username);
        json.put("name", user.name);
        json.put("avatar", user.avatar);
        return json;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> found, Map<String, String> q) {
        int skip = (int) Math.min(found.size(), parse(q.get("skip"), 0));
        return new ArrayList<>(found.subList(skip, (int) Math.min(found.size(), skip + parse(q.get("limit"), 50))));
    }

    private static long date(LocalDate day) {
        return Long.parseLong(day.format(DATE));
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static long parse(String value, long defaultValue) {
        try {
            return null == value ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
