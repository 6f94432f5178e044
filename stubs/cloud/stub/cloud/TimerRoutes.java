/*
 * Part of the cloud stand-in (see CloudStandIn): the timers (device tasks) the cloud keeps,
 * standing in for its task service. A timer is kept per device as the app sends it: the device
 * (deviceId: the uid the app passes, or a cloud id), name (the app sends the cron expression
 * there), attributeList (the data points to send, a JSON array of {i, t, v}) and status (0 on,
 * 1 off). The list answers them in the shape of the app's TaskEntity: {id, deviceId, cron,
 * command, enable}. The caller must be a member of the device's family. Editing or deleting a
 * timer that is gone is refused with STATUS_TASK_GONE, the status the app takes for "deleted".
 *
 * The timer screen also makes the time condition of a linkage (scene): a condition is kept per
 * family as sent (uid, linkageId, conditionType, triggerType, pointName, inputValue: the cron,
 * compare), added with its new {id} as answer and edited by its conditionId (the condition as
 * answer; one that is gone: STATUS_TASK_GONE). The caller must be a member of the family.
 */
package stub.cloud;

import com.velrivik.tsmart.cloud.HttpUrl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import stub.cloud.Devices.Device;

public final class TimerRoutes {
    public static final int STATUS_TASK_GONE = 200304;

    /** One timer as the app sent it. */
    public static final class Timer {
        public final String id;
        public final String deviceId;
        public String name;
        public String attributeList;
        public int status;

        Timer(String id, String deviceId) {
            this.id = id;
            this.deviceId = deviceId;
        }
    }

    private final AtomicLong lastId = new AtomicLong(500);
    private final Map<String, Timer> timers = new LinkedHashMap<>();
    /** Linkage conditions by id: the request's fields as sent. */
    private final Map<String, Map<String, String>> conditions = new LinkedHashMap<>();

    private TimerRoutes() {
    }

    public static void register(CloudStandIn cloud) {
        TimerRoutes t = new TimerRoutes();
        cloud.route(HttpUrl.FAMILY_DEVICE_TASK_LIST, r -> {
            String deviceId = r.required("deviceId");
            member(cloud, r, deviceId);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Timer timer : t.of(deviceId)) {
                rows.add(json(timer));
            }
            return rows;
        });
        cloud.route(HttpUrl.FAMILY_DEVICE_TASK_SAVE, r -> {
            String deviceId = r.required("deviceId");
            member(cloud, r, deviceId);
            Timer timer = new Timer(String.valueOf(t.lastId.incrementAndGet()), deviceId);
            synchronized (t) {
                set(timer, r);
                t.timers.put(timer.id, timer);
            }
            return json(timer);
        });
        cloud.route(HttpUrl.FAMILY_DEVICE_TASK_EDIT, r -> {
            Timer timer = t.timer(cloud, r);
            synchronized (t) {
                set(timer, r);
            }
            return json(timer);
        });
        cloud.route(HttpUrl.FAMILY_DEVICE_TASK_DELETE, r -> {
            Timer timer = t.timer(cloud, r);
            synchronized (t) {
                t.timers.remove(timer.id);
            }
            return json(timer);
        });
        cloud.route(HttpUrl.SCENE_LINKAGE_ADD_LINKAGE_CONDITION, r -> {
            String familyId = cloud.families.familyOf(cloud.store.caller(r).userId, r.required("familyId")).id;
            Map<String, String> condition = new LinkedHashMap<>();
            condition.put("id", String.valueOf(t.lastId.incrementAndGet()));
            condition.put("familyId", familyId);
            synchronized (t) {
                setCondition(condition, r, "uid", "linkageId");
                t.conditions.put(condition.get("id"), condition);
            }
            return Map.of("id", condition.get("id"));
        });
        cloud.route(HttpUrl.SCENE_LINKAGE_EDIT_LINKAGE_CONDITION, r -> {
            String familyId = cloud.families.familyOf(cloud.store.caller(r).userId, r.required("familyId")).id;
            synchronized (t) {
                Map<String, String> condition = t.conditions.get(r.required("conditionId"));
                if (condition == null || !condition.get("familyId").equals(familyId)) {
                    throw new CloudStandIn.Refused(STATUS_TASK_GONE, "the condition has been deleted");
                }
                setCondition(condition, r);
                return new LinkedHashMap<>(condition);
            }
        });
    }

    private static void setCondition(Map<String, String> condition, CloudStandIn.Request r, String... more) {
        for (String name : new String[]{"conditionType", "triggerType", "pointName", "inputValue", "compare"}) {
            condition.put(name, r.text(name));
        }
        for (String name : more) {
            condition.put(name, r.text(name));
        }
    }

    /** The timers of a device (as the app names it), oldest first. */
    public synchronized List<Timer> of(String deviceId) {
        List<Timer> list = new ArrayList<>();
        for (Timer timer : timers.values()) {
            if (timer.deviceId.equalsIgnoreCase(deviceId)) {
                list.add(timer);
            }
        }
        return list;
    }

    /** The request's timer (deviceTaskId), if the caller may use its device. */
    private Timer timer(CloudStandIn cloud, CloudStandIn.Request r) {
        Timer timer;
        synchronized (this) {
            timer = timers.get(r.required("deviceTaskId"));
        }
        if (timer == null) {
            throw new CloudStandIn.Refused(STATUS_TASK_GONE, "the timer has been deleted");
        }
        member(cloud, r, timer.deviceId);
        return timer;
    }

    private static void set(Timer timer, CloudStandIn.Request r) {
        timer.name = r.required("name");
        timer.attributeList = r.text("attributeList");
        timer.status = r.number("status", timer.status);
    }

    /** The device of a uid or cloud id, if the caller is a member of its family. */
    private static Device member(CloudStandIn cloud, CloudStandIn.Request r, String deviceId) {
        Device device = cloud.devices.find(deviceId, null);
        if (device == null) {
            device = cloud.devices.device(deviceId);
        }
        if (device.familyId == null) {
            throw new CloudStandIn.Refused(CloudStandIn.STATUS_NOT_FOUND, "device " + deviceId + " is not bound");
        }
        cloud.families.familyOf(cloud.store.caller(r).userId, device.familyId);
        return device;
    }

    private static Map<String, Object> json(Timer timer) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", timer.id);
        json.put("deviceId", timer.deviceId);
        json.put("cron", timer.name);
        json.put("command", timer.attributeList);
        json.put("enable", timer.status);
        return json;
    }
}
