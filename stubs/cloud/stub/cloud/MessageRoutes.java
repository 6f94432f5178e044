/*
 * Part of the cloud stand-in (see CloudStandIn): the message paths of the user and device
 * services, as com.velrivik.tsmart.cloud.TSmartMessage calls them, answered from Messages.
 * Lists take pageNum/pageSize and an optional status (0 unread, 1 read); family and device lists
 * an optional familyId/deviceId (none: all of the caller's). Deletes take ids, comma-joined or a
 * JSON array. The loopback endpoint POST /stub/messages/system {account, title, content, url}
 * makes a system message, as the cloud's operators would.
 */
package stub.cloud;

import com.velrivik.tsmart.cloud.HttpUrl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stub.cloud.CloudStandIn.Refused;
import stub.cloud.CloudStandIn.Request;
import stub.cloud.Messages.Message;
import stub.cloud.Store.Account;

public final class MessageRoutes {
    private MessageRoutes() {
    }

    public static void register(CloudStandIn cloud) {
        Store store = cloud.store;
        Messages messages = cloud.messages;

        cloud.route(HttpUrl.SYSTEM_MESSAGE_LIST, r -> page(messages.of(store.caller(r).userId, Messages.SYSTEM, status(r)), r));
        cloud.route(HttpUrl.SYSTEM_MESSAGE_UNREAD_LIST, r -> page(messages.of(store.caller(r).userId, Messages.SYSTEM, m -> !m.isRead), r));
        cloud.route(HttpUrl.FAMILY_MESSAGE_LIST, r -> page(messages.of(store.caller(r).userId, Messages.FAMILY,
                status(r).and(same(r.text("familyId"), m -> m.familyId))), r));
        cloud.route(HttpUrl.DEVICE_MESSAGE_LIST, r -> page(messages.of(store.caller(r).userId, Messages.DEVICE,
                status(r).and(same(r.text("deviceId"), m -> m.deviceId))), r));

        cloud.route(HttpUrl.SYSTEM_MESSAGE_ALL_READ, r -> count("read", messages.markRead(store.caller(r).userId, Messages.SYSTEM, m -> true)));
        cloud.route(HttpUrl.FAMILY_MESSAGE_ALL_READED, r -> count("read", messages.markRead(store.caller(r).userId, Messages.FAMILY,
                same(r.text("familyId"), m -> m.familyId))));
        cloud.route(HttpUrl.DEVICE_MESSAGE_ALL_READED, r -> count("read", messages.markRead(store.caller(r).userId, Messages.DEVICE,
                same(r.text("deviceId"), m -> m.deviceId))));

        cloud.route(HttpUrl.SYSTEM_MESSAGE_DELETE, r -> count("deleted", messages.delete(store.caller(r).userId, Messages.SYSTEM, ids(r))));
        cloud.route(HttpUrl.FAMILY_MESSAGE_DELETE, r -> count("deleted", messages.delete(store.caller(r).userId, Messages.FAMILY, ids(r))));
        cloud.route(HttpUrl.DEVICE_MESSAGE_DELETE, r -> count("deleted", messages.delete(store.caller(r).userId, Messages.DEVICE, ids(r))));

        cloud.route("/stub/messages/system", r -> {
            Account a = store.find(r.required("account"));
            if (a == null) {
                throw new Refused(CloudStandIn.STATUS_NOT_FOUND, "no account " + r.text("account"));
            }
            return messages.system(a.userId, r.required("title"), r.text("content"), r.text("url")).id;
        });
    }

    /** The SDK parses a change's answer as a JSON object. */
    private static Map<String, Object> count(String name, int count) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(name, count);
        return data;
    }

    /** status 0: unread only, 1: read only, none: all. */
    private static Predicate<Message> status(Request r) {
        int status = r.number("status", -1);
        return status == 0 ? m -> !m.isRead : status == 1 ? m -> m.isRead : m -> true;
    }

    /** Those of the named family or device; all when none is named. */
    private static Predicate<Message> same(String wanted, java.util.function.Function<Message, String> field) {
        return wanted == null || wanted.isEmpty() ? m -> true : m -> wanted.equals(field.apply(m));
    }

    private static List<String> ids(Request r) {
        String ids = r.required("ids").replaceAll("[\\[\\]\"\\s]", "");
        if (ids.isEmpty()) {
            throw new Refused(CloudStandIn.STATUS_BAD_PARAM, "ids is required");
        }
        return Arrays.asList(ids.split(","));
    }

    /** One page as HttpPageDataCallback parses it: total of all, rows of the page asked for. */
    private static Map<String, Object> page(List<Message> all, Request r) {
        int size = Math.max(1, r.number("pageSize", 20));
        int from = Math.max(0, (r.number("pageNum", 1) - 1) * size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", all.size());
        data.put("rows", new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
        return data;
    }
}
