/*
 * Part of the cloud stand-in (see CloudStandIn): the messages kept per account, standing in for
 * the cloud's message centre and its push service. Three kinds, as MessageListActivity numbers
 * them: system (1000), family (1001) and device fault records (1002), each with its read state.
 *
 * Other parts of the stand-in make them through the public methods:
 *   system(userId, title, content, url)                       a notice of the service
 *   family(userId, familyId, title, text, inviteId)           someone invited the user (inviteId
 *                                                              set: the app asks accept/refuse)
 *                                                              or changed the family (null)
 *   device(userId, deviceId, productId, title, text)          a device reported a fault
 *                                                              (deviceReport does it for the
 *                                                              gateway's fault code reports)
 * Each made message is pushed to the account as a notice on the MQTT topic tsmart/push/{userId},
 * in the shape com.velrivik.tsmart.TSmartPush reads, through the running stub.mqtt.MqttBroker.
 */
package stub.cloud;

import com.google.gson.JsonObject;

import com.velrivik.tsmart.AppMqtt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import stub.mqtt.MqttBroker;

public class Messages {
    public static final int SYSTEM = 1000, FAMILY = 1001, DEVICE = 1002;
    /** msgType of a push notice, as PushManager reads it. */
    public static final int PUSH_FAMILY = 0, PUSH_DEVICE = 1, PUSH_SYSTEM = 2;
    /** The gateway's data point that holds the boiler's fault code (0: none). */
    public static final String FAULT_POINT = "PARAM_ID_BOILER_FAULT_CODE";

    /** One message as the app's MessageEntity parses it, plus its owner and kind. */
    public static class Message {
        public String id;
        public String title;
        public String content;
        public String text;
        public String msgType;
        public boolean isRead;
        public String deviceId;
        public String familyId;
        public String time;
        public String url;
        transient String userId;
        transient int kind;
    }

    private final AtomicLong lastId = new AtomicLong(5000);
    private final List<Message> messages = new ArrayList<>();
    /** The notices sent, newest last: {userId, payload}. */
    public final List<String[]> pushed = new ArrayList<>();
    public synchronized Message system(String userId, String title, String content, String url) {
        Message m = make(userId, SYSTEM, title, null);
        m.content = content;
        m.url = url;
        push(m, PUSH_SYSTEM, m.id, null, content);
        return m;
    }

    public synchronized Message family(String userId, String familyId, String title, String text, String inviteId) {
        Message m = make(userId, FAMILY, title, text);
        m.familyId = familyId;
        // Only an invitation carries an id: PushManager opens the accept/refuse dialog for it.
        push(m, PUSH_FAMILY, inviteId, null, text);
        return m;
    }

    public synchronized Message device(String userId, String deviceId, String productId, String title, String text) {
        Message m = make(userId, DEVICE, title, text);
        m.deviceId = deviceId;
        push(m, PUSH_DEVICE, deviceId, productId, text);
        return m;
    }

    private Message make(String userId, int kind, String title, String text) {
        Message m = new Message();
        m.id = String.valueOf(lastId.incrementAndGet());
        m.userId = userId;
        m.kind = kind;
        m.msgType = String.valueOf(kind);
        m.title = title;
        m.text = text;
        m.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        messages.add(m);
        CloudStandIn.log("message " + m.id + " (" + kind + ") for " + userId + ": " + title);
        return m;
    }

    /** The messages of one account and kind that pass the filter, newest first. */
    public synchronized List<Message> of(String userId, int kind, Predicate<Message> filter) {
        List<Message> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message m = messages.get(i);
            if (m.userId.equals(userId) && m.kind == kind && filter.test(m)) {
                list.add(m);
            }
        }
        return list;
    }

    /** How many messages of the kind the account has not read. */
    public synchronized int unread(String userId, int kind) {
        return of(userId, kind, m -> !m.isRead).size();
    }

    /** Marks read those that pass the filter; how many changed. */
    public synchronized int markRead(String userId, int kind, Predicate<Message> filter) {
        int changed = 0;
        for (Message m : of(userId, kind, filter)) {
            changed += m.isRead ? 0 : 1;
            m.isRead = true;
        }
        return changed;
    }

    /** Deletes the account's messages of the kind with these ids; how many went. */
    public synchronized int delete(String userId, int kind, Collection<String> ids) {
        List<Message> gone = of(userId, kind, m -> ids.contains(m.id));
        messages.removeAll(gone);
        return gone.size();
    }

    /**
     * A device's report as the broker records it (before it is applied): a boiler fault code
     * turning non-zero makes a fault record for every member of the device's family.
     */
    public void deviceReport(CloudStandIn cloud, Devices.Device device, Map<String, String> values) {
        String code = values.get(FAULT_POINT);
        String before;
        synchronized (cloud.devices) {
            Devices.Point point = device.points.get(FAULT_POINT);
            before = point == null ? null : point.value;
        }
        if (code == null || "0".equals(code) || code.equals(before) || device.familyId == null) {
            return;
        }
        List<String> members;
        synchronized (cloud.families) {
            members = new ArrayList<>(cloud.families.family(device.familyId).members.keySet());
        }
        for (String userId : members) {
            device(userId, device.id, device.productId, "Boiler fault", "Fault code " + code);
        }
    }

    private void push(Message m, int pushType, String id, String productId, String summary) {
        JsonObject extra = new JsonObject();
        extra.addProperty("id", id);
        extra.addProperty("msgType", String.valueOf(pushType));
        extra.addProperty("time", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date()));
        extra.addProperty("productId", productId);
        extra.addProperty("url", m.url);
        JsonObject notice = new JsonObject();
        notice.addProperty("type", "notification");
        notice.addProperty("messageId", m.id);
        notice.addProperty("title", m.title);
        notice.addProperty("summary", summary);
        notice.add("extra", extra);
        pushed.add(new String[]{m.userId, notice.toString()});
        MqttBroker broker = MqttBroker.running();
        if (broker == null) {
            CloudStandIn.log("no MQTT broker running: notice " + m.id + " not pushed");
            return;
        }
        broker.publish(String.format(AppMqtt.TOPIC_PUSH, m.userId), notice.toString());
    }
}
